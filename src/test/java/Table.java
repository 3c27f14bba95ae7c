import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

import static org.junit.Assert.assertTrue;

//A server and three clients on a free block of local ports, as the README starts them
class Table {

   /**
    * each server takes the next block of ten ports, so no test reuses one an earlier test had
    * open.
    */
   static int base=11000;
   FortyFivesServer server;
   FortyFivesClient clients[]=new FortyFivesClient[4];
   FortyFivesClient.ClientThread threads[]=new FortyFivesClient.ClientThread[4];

   Table() throws Exception
   {
      server=server();
      //every port holds a 1 and Ann's name a 2: only the port's last digit says who a client is
      String names[]={"","Ann2","Bob","Cat"};
      for(int n=1;n<=3;n++)
      {
         // client n connects to port base+n.
         clients[n]=new FortyFivesClient(names[n],"NA","127.0.0.1",base+n);
         // t1 is read right after each client is made; press puts the saved value back before
         // acting for that client.
         threads[n]=FortyFivesClient.t1;
         final FortyFivesClient c=clients[n];
         // waiting for the host's name lets the clients join one at a time, in order.
         waitFor(() -> c.lname4.getText().equals("Host"));
      }
      // Ann's board showing Cat means all three have joined.
      waitFor(() -> clients[1].lname3.getText().equals("Cat"));
   }

   //a server on the next free block of ports, that no client joins
   static FortyFivesServer server() throws Exception
   {
      //ports as 11011: the client's number is the last digit alone
      base+=10;
      return new FortyFivesServer("Host",base);
   }

   //presses a client's button the way its window does
   void press(int n, String button)
   {
      FortyFivesClient.t1=threads[n];
      clients[n].actionPerformed(new ActionEvent(clients[n],0,button));
   }

   //player n bids from its own board, or passes, and the server takes it
   void bid(int n, String bid) throws Exception
   {
      // player 4 is the host, whose board is the server itself.
      FortyFivesClient board=n==4?server:clients[n];
      JTextField field[]={null,board.bid1,board.bid2,board.bid3,board.bid4};
      field[n].setText(bid);
      if(n==4)
      {
         server.actionPerformed(new ActionEvent(server,0,bid.equals("PASS")?"PASS":"BID"));
      }
      else
      {
         press(n,bid.equals("PASS")?"PASS":"BID");
      }
      // a refused bid keeps the turn, so this wait then fails after its time.
      waitFor(() -> server.turn!=n || !server.phase.equals("BID"));
   }

   //Ann bids 15 and takes the kitty, whose dialog is closed
   void annWinsTheBid() throws Exception
   {
      bid(1,"15");
      bid(2,"PASS");
      bid(3,"PASS");
      bid(4,"PASS");
      dialog();
   }

   void close()
   {
      for(Window w : Window.getWindows())
      {
         if(w instanceof FortyFivesClient)
         {
            // the server is a FortyFivesClient too, so it is closed here as well.
            w.dispose();
         }
      }
   }

   static void waitFor(Callable<Boolean> condition) throws Exception
   {
      // at most 200 waits of 50 ms, or 10 s; the final assert fails the test if the condition
      // never held.
      for(int i=0;i<200 && !condition.call();i++)
      {
         Thread.sleep(50);
      }
      assertTrue(condition.call());
   }

   //the text of the dialog now showing, which is then closed
   static String dialog() throws Exception
   {
      for(int i=0;i<200;i++)
      {
         for(Window w : Window.getWindows())
         {
            if(w instanceof JDialog && w.isShowing())
            {
               JOptionPane pane=(JOptionPane)((JDialog)w).getContentPane().getComponent(0);
               // closing the dialog lets the thread that showed it carry on.
               w.dispose();
               return String.valueOf(pane.getMessage());
            }
         }
         Thread.sleep(50);
      }
      // null when no dialog showed within 10 s.
      return null;
   }
}
