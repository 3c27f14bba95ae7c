import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FortyFivesServerTest {

   Table table;

   @After
   public void close()
   {
      if(table!=null)
      {
         table.close();
      }
   }

   @Test
   public void everyBoardShowsTheFourNamesAndEveryChatLine() throws Exception
   {
      table=new Table();
      FortyFivesServer server=table.server;
      for(FortyFivesClient board : new FortyFivesClient[]{server,table.clients[1],table.clients[2],table.clients[3]})
      {
         assertEquals("Ann/Cat",board.tm1.getText());
         assertEquals("Bob/Host",board.tm2.getText());
      }
      assertTrue(server.stats.getText().contains("Cat has joined as player 3."));
      table.clients[2].enter.setText("hi all");
      table.clients[2].enter.postActionEvent();
      Table.waitFor(() -> server.display.getText().contains("CLIENT2> hi all"));
      Table.waitFor(() -> table.clients[1].display.getText().contains("CLIENT2> hi all"));
      Table.waitFor(() -> table.clients[3].display.getText().contains("CLIENT2> hi all"));
      server.enter.setText("hello");
      server.enter.postActionEvent();
      assertTrue(server.display.getText().contains("ME> hello"));
      for(int n=1;n<=3;n++)
      {
         final FortyFivesClient c=table.clients[n];
         Table.waitFor(() -> c.display.getText().contains("CLIENT4> hello"));
      }
      assertFalse(table.clients[2].display.getText().contains("CLIENT2> hi all"));
   }

   @Test
   public void setupRefusesAnEmptyNameAndALowPort() throws Exception
   {
      FortyFivesServer setup=new FortyFivesServer();
      setup.serverNameText.setText("");
      new Thread(() -> setup.actionPerformed(new java.awt.event.ActionEvent(setup,0,"Open Table"))).start();
      assertEquals("You must enter a name and a port!",Table.dialog());
      setup.serverNameText.setText("Host");
      setup.serverPortText.setText("1024");
      new Thread(() -> setup.actionPerformed(new java.awt.event.ActionEvent(setup,0,"Open Table"))).start();
      assertEquals("You must enter a port greater than 1024!",Table.dialog());
      setup.dispose();
   }
}
