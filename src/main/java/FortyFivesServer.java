import java.awt.Button;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

//The host's table (player 4) and the game: deals, judges bids and tricks,
//keeps the score and passes chat on between the three FortyFivesClients.
public class FortyFivesServer extends FortyFivesClient {

   public  JTextField serverNameText;
   public  JTextField serverPortText;
   public  String names[]={"","XXXXXXXXX","XXXXXXXXX","XXXXXXXXX","XXXXXXXXX"};
   public  ServerThread seats[]=new ServerThread[4];
   public  ClientThread board; //applies every command to the host's board
   public  String phase="JOIN";

   public static void main( String args[] ) throws IOException
   {
      if(args.length==2)
      {
         new FortyFivesServer(args[0],Integer.parseInt(args[1]));
      }
      else if(args.length<=0)
      {
         new FortyFivesServer();
      }
   }

   public FortyFivesServer()
   {
      super("Setup - Do not close this window");
      setup=getContentPane();
      setup.setLayout(new GridLayout(3,1));
      setup.setBackground(new Color(183,198,222));

      Panel p1=new Panel();
      p1.setLayout(new GridLayout(1,2));
      p1.add(new Label("Your Name:     "));
      serverNameText=new JTextField(9);
      p1.add(serverNameText);
      setup.add(p1);

      Panel p2=new Panel();
      p2.setLayout(new GridLayout(1,2));
      p2.add(new Label("Port"));
      serverPortText=new JTextField(9);
      serverPortText.setText("5001");
      p2.add(serverPortText);
      setup.add(p2);

      Panel p3=new Panel();
      Button b=new Button("Open Table");
      b.addActionListener(this);
      p3.add(b);
      setup.add(p3);

      setSize(300, 250);
      setLocation(250, 150);
      setVisible(true);
      addWindowListener( new FortyFivesServerClosure2(this) );
   }

   public FortyFivesServer(String name, int pport) throws IOException
   {
      super(name);
      gui();
      names[4]=name+"(4)";
      setNames(namesText());
      jport.setText(String.valueOf(pport));
      board=new ClientThread(this,this,"HOST(4)","NA","127.0.0.1",pport,
                             enter,display,4);
      enter.addActionListener(
         new ActionListener() {
            // the host's chat line goes to all three clients
            public void actionPerformed( ActionEvent e )
            {
               display.append("ME> "+e.getActionCommand()+"\n");
               handle(4,"CLIENT4> "+e.getActionCommand());
            }
         }
      );
      //the seats are the ports of the block of ten ending in 1, 2 and 3
      for(int n=1;n<=3;n++)
      {
         seats[n]=new ServerThread(this,pport-pport%10+n,n);
      }
      setSize( 1000, 500 );
      show();
      addWindowListener( new FortyFivesServerClosure(this) );
      for(int n=1;n<=3;n++)
      {
         seats[n].start();
      }
   }

   public void actionPerformed(ActionEvent e)
   {
      if(e.getActionCommand().equals("Open Table"))
      {
         String thisname=serverNameText.getText();
         String thisport=serverPortText.getText();
         if(thisname==null || thisname.equals("") ||
            thisport==null || thisport.equals(""))
         {
            warn("You must enter a name and a port!");
         }
         else if(Integer.parseInt(thisport)<=1024)
         {
            warn("You must enter a port greater than 1024!");
            serverPortText.requestFocus();
         }
         else
         {
            try {
               new FortyFivesServer(thisname,Integer.parseInt(thisport));
               setup.getParent().setVisible(false);
               setup.getParent().resize(1,1);
            }
            catch(IOException ex)
            {
               warn("Cannot open the ports of "+thisport+": "+ex.getMessage());
            }
         }
      }
      else
      {
         super.actionPerformed(e);
      }
   }

   public void warn(String text)
   {
      Object options []={ "OK" };
      JOptionPane.showOptionDialog (
          null,
          text,
          "Error!",
          JOptionPane.DEFAULT_OPTION,
          JOptionPane.WARNING_MESSAGE,
          null,
          options,
          options [ 0 ]);
   }

   public String namesText()
   {
      return names[1]+"|"+names[2]+"|"+names[3]+"|"+names[4];
   }

   //Every text from a seat (1-3) or the host (4) passes here, one at a time
   public synchronized void handle(int n, String message)
   {
      if(!message.startsWith("CMDxxP5>"))
      {
         chat(n,message);
         return;
      }
      String cmd=message.substring(8,message.length());
      String body=message.substring(message.indexOf("=")+1,
                                    message.length()).trim();
      StringTokenizer stok=new StringTokenizer(body,"|");
      int player=Integer.parseInt(stok.nextToken().trim());
      String arg=stok.hasMoreTokens()?stok.nextToken().trim():"";
      if(cmd.startsWith("SETNAME="))
      {
         join(player,arg);
      }
   }

   public void join(int n, String name)
   {
      names[n]=name;
      toAll("CMDxxP5>SETNAMES="+namesText());
      toAll("CMDxxP5>MESSAGE="+chop(name)+" has joined as player "+n+".");
   }

   public void chat(int n, String line)
   {
      for(int i=1;i<=4;i++)
      {
         if(i!=n)
         {
            send(i,line);
         }
      }
   }

   //sends a text to player n; the host's own board takes it as a client would
   public void send(int n, String text)
   {
      if(n==4 && text.startsWith("CMDxxP5>"))
      {
         board.handleCommand(text);
      }
      else if(n==4)
      {
         display.append(text+"\n");
      }
      else
      {
         seats[n].send(text);
      }
   }

   public void toAll(String text)
   {
      for(int n=1;n<=4;n++)
      {
         send(n,text);
      }
   }

   //One seat: listens on its port for one FortyFivesClient and reads its texts
   public static class ServerThread extends Thread {

      public  FortyFivesServer server;
      public  ServerSocket listener;
      public  ObjectOutputStream output;
      public  ObjectInputStream input;
      public  int num;

      public ServerThread(FortyFivesServer server, int port, int num)
         throws IOException
      {
         super("SEAT"+num);
         this.server=server;
         this.num=num;
         listener=new ServerSocket(port);
      }

      public void run()
      {
         try {
            Socket connection=listener.accept();
            listener.close();
            output=new ObjectOutputStream(connection.getOutputStream());
            output.flush();
            input=new ObjectInputStream(connection.getInputStream()) {
               // Only text messages are exchanged with the clients
               protected Class<?> resolveClass(ObjectStreamClass desc)
                  throws IOException, ClassNotFoundException
               {
                  throw new ClassNotFoundException(desc.getName());
               }
               protected Class<?> resolveProxyClass(String[] interfaces)
                  throws IOException, ClassNotFoundException
               {
                  throw new ClassNotFoundException("proxy");
               }
            };
            while(true)
            {
               server.handle(num,(String)input.readObject());
            }
         }
         catch ( Exception e )
         {
            e.printStackTrace();
         }
      }

      public synchronized void send(String text)
      {
         if(output==null)
         {
            return;
         }
         try {
            output.writeObject(text);
            output.flush();
         }
         catch ( IOException e )
         {
            e.printStackTrace();
         }
      }
   }
}
