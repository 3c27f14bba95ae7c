/*
 * Runs a real table, a server and three clients on local ports built by Table, and drives it
 * through the clients' buttons, chat fields and raw commands sent on their threads. Messages reach
 * the other boards asynchronously, so most checks poll with Table.waitFor. Player 4 acts on the
 * server's own board through actionPerformed or handle, which is often checked at once. The tests
 * walk a game in order: joining and chat, the auction and kitty, trump and the discard, a full
 * hand and its score, and a vote for a new game.
 */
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
      // The server is itself a FortyFivesClient board, so all four boards are checked the same
      // way; the team labels pair 1 with 3 and 2 with 4.
      for(FortyFivesClient board : new FortyFivesClient[]{server,table.clients[1],table.clients[2],table.clients[3]})
      {
         assertEquals("Ann2/Cat",board.tm1.getText());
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
      // The sender's own board is expected not to show its line under its client name.
      assertFalse(table.clients[2].display.getText().contains("CLIENT2> hi all"));
   }

   @Test
   public void setupRefusesAnEmptyNameAndALowPort() throws Exception
   {
      FortyFivesServer setup=new FortyFivesServer();
      setup.nameText.setText("");
      // actionPerformed runs on its own thread so the test can go on to Table.dialog, which reads
      // the dialog's message and closes it.
      new Thread(() -> setup.actionPerformed(new java.awt.event.ActionEvent(setup,0,"Open Table"))).start();
      assertEquals("You must enter a name and a port!",Table.dialog());
      setup.nameText.setText("Host");
      setup.portText.setText("1024");
      new Thread(() -> setup.actionPerformed(new java.awt.event.ActionEvent(setup,0,"Open Table"))).start();
      assertEquals("You must enter a port greater than 1024!",Table.dialog());
      setup.dispose();
   }

   @Test
   public void eachBoardShowsItsOwnHandAndTheAuctionGoesOnceAround() throws Exception
   {
      table=new Table();
      FortyFivesServer server=table.server;
      FortyFivesClient ann=table.clients[1];
      Table.waitFor(() -> ann.stats.getText().contains("Your turn to bid"));
      // Each board shows its own hand as cards and every other hand as one X per card.
      assertEquals(server.cards(1,true),ann.jhand1.getText());
      assertEquals("X X X X X",ann.jhand2.getText());
      assertEquals(server.cards(4,true),server.jhand4.getText());
      assertEquals("X X X X X",server.jhand3.getText());
      // A bid of 17 is expected to be refused, and Bob's pass comes out of turn, so the auction
      // still waits on Ann.
      ann.bid1.setText("17");
      table.press(1,"BID");
      Table.waitFor(() -> ann.stats.getText().contains("Refused"));
      table.press(2,"PASS");
      Table.waitFor(() -> table.clients[2].stats.getText().contains("not your turn"));
      table.bid(1,"20");
      FortyFivesClient cat=table.clients[3];
      // Cat's board mirrors Ann's 20 both in her bid field and as the high bid.
      Table.waitFor(() -> cat.bid1.getText().equals("20") && cat.highBidText.getText().equals("20"));
      table.bid(2,"PASS");
      cat.bid3.setText("20");
      table.press(3,"BID");
      Table.waitFor(() -> cat.stats.getText().contains("Refused"));
      table.bid(3,"25");
      table.bid(4,"PASS");
      // Cat wins at 25 once Host passes and takes the kitty, so her five cards grow to eight.
      assertEquals(8,server.hands[3].size());
      assertTrue(Table.dialog().startsWith("The Kitty contained: "));
      Table.waitFor(() -> cat.jhand3.getText().equals(server.cards(3,true)));
      assertEquals("X X X X X X X X",ann.jhand3.getText());
      assertEquals("X X X X X X X X",server.jhand3.getText());
      assertEquals("PASS",server.bid2.getText());
   }

   @Test
   public void theBaggedDealerTakesTheHandAtFifteenOnPass() throws Exception
   {
      table=new Table();
      FortyFivesServer server=table.server;
      for(int n=1;n<=3;n++)
      {
         table.bid(n,"PASS");
      }
      assertTrue(server.stats.getText().contains("You are bagged"));
      // Three passes leave Host, the dealer, bagged, and his pass is expected to take the hand at
      // 15 with the kitty.
      server.actionPerformed(new java.awt.event.ActionEvent(server,0,"PASS"));
      assertEquals("15",server.highBidText.getText());
      assertEquals(8,server.hands[4].size());
      assertEquals(server.cards(4,true),server.jhand4.getText());
      assertTrue(Table.dialog().startsWith("The Kitty contained: "));
   }

   @Test
   public void onlyTheWinnerPicksTrumpAndTheDrawFillsEveryHandToFive() throws Exception
   {
      table=new Table();
      FortyFivesServer server=table.server;
      FortyFivesClient ann=table.clients[1];
      FortyFivesClient bob=table.clients[2];
      table.annWinsTheBid();
      table.press(2," Hearts ");
      Table.waitFor(() -> bob.stats.getText().contains("only the bid winner picks trump"));
      table.press(1," Spades ");
      for(int n=1;n<=3;n++)
      {
         final FortyFivesClient c=table.clients[n];
         // Every client must show the new trump and be open for discarding before Ann confirms
         // with Ok.
         Table.waitFor(() -> c.trump.getText().equals("Spades") && !c.noMoreDiscarding);
      }
      assertEquals("Spades",server.trump.getText());
      table.press(1,"Ok");
      Table.waitFor(() -> ann.stats.getText().contains("discard down to five"));
      // Ann keeps the first five of her eight cards, and Bob sends just three, so the draw must
      // refill him to five.
      String annKeeps=String.join(" ",server.hands[1].subList(0,5));
      table.threads[1].sendCommand("CMDxxP5>SETHAND= 1|"+annKeeps);
      table.threads[2].sendCommand("CMDxxP5>SETHAND= 2|"+String.join(" ",server.hands[2].subList(2,5)));
      table.press(1,"Ok");
      table.press(2,"Ok");
      table.press(3,"Ok");
      Table.waitFor(() -> server.discarded[1] && server.discarded[2] && server.discarded[3]);
      // After players 1 to 3 have discarded, the host's Ok ends the discard, starts play and fills
      // each hand.
      server.actionPerformed(new java.awt.event.ActionEvent(server,0,"Ok"));
      assertEquals("PLAY",server.phase);
      Table.waitFor(() -> bob.noMoreDiscarding && bob.jhand2.getText().equals(server.cards(2,true)));
      assertEquals(5,server.hands[2].size());
      assertEquals(annKeeps,server.cards(1,true));
      assertEquals("X X X X X",bob.jhand1.getText());
      assertEquals(server.cards(4,true),server.jhand4.getText());
      assertTrue(server.noMoreDiscarding);
   }

   @Test
   public void aHandIsPlayedThroughScoredAndFourStartNewGameLinesResetTheGame() throws Exception
   {
      table=new Table();
      FortyFivesServer server=table.server;
      FortyFivesClient cat=table.clients[3];
      table.annWinsTheBid();
      table.press(1," Spades ");
      Table.waitFor(() -> server.phase.equals("DISCARD"));
      table.threads[1].sendCommand("CMDxxP5>SETHAND= 1|"+String.join(" ",server.hands[1].subList(0,5)));
      for(int n=1;n<=3;n++)
      {
         table.press(n,"Ok");
      }
      Table.waitFor(() -> server.discarded[1] && server.discarded[2] && server.discarded[3]);
      server.actionPerformed(new java.awt.event.ActionEvent(server,0,"Ok"));
      // Cat plays out of turn and is refused, since the lead is Ann's.
      table.threads[3].sendCommand("CMDxxP5>PLAYCARD= 3|"+server.hands[3].get(0));
      Table.waitFor(() -> cat.stats.getText().contains("Refused: it is Ann2's turn"));
      // Twenty cards are five tricks of four; each player plays its first card, or its last trump
      // when a card is down and the lead was a trump, which keeps to the follow-trump rule.
      for(int k=1;k<=20;k++)
      {
         int n=server.turn;
         String card=server.hands[n].get(0);
         for(String c : server.hands[n])
         {
            if(server.played>0 && server.isTrump(server.table[server.leader]) && server.isTrump(c))
            {
               card=c;
            }
         }
         java.util.ArrayList<String> hand=server.hands[n];
         int size=hand.size();
         // Host has no client thread, so his card goes straight to handle.
         if(n==4)
         {
            server.handle(4,"CMDxxP5>PLAYCARD= 4|"+card);
         }
         else
         {
            table.threads[n].sendCommand("CMDxxP5>PLAYCARD= "+n+"|"+card);
         }
         //once the card has left the hand, the server has done with it
         Table.waitFor(() -> { synchronized(server.commands) { return hand.size()<size; } });
         // After the fourth card the first trick is done: one trick is counted, and Cat's board
         // must show the same counts and high card.
         if(k==4)
         {
            Table.waitFor(() -> cat.tricks1.getText().equals(""+server.tricks[1]) &&
                                cat.tricks2.getText().equals(""+server.tricks[2]) &&
                                cat.highcard.getText().equals(server.highCard));
            assertEquals(1,server.tricks[1]+server.tricks[2]);
         }
      }
      assertEquals(1,server.dealer);
      // Cat's score fields show a first line of 0 and then this hand's score, and the trick count
      // is back at 0.
      Table.waitFor(() -> cat.score1.getText().equals("0\r\n"+server.score[1]) &&
                          cat.score2.getText().equals("0\r\n"+server.score[2]) &&
                          cat.tricks1.getText().equals("0"));
      // START_NEW_GAME typed in chat is a vote: the three clients' votes leave the dealer at 1,
      // and only the host's fourth vote resets the dealer to 4 and the scores to 0.
      for(int n=1;n<=3;n++)
      {
         table.clients[n].enter.setText("START_NEW_GAME");
         table.clients[n].enter.postActionEvent();
      }
      Table.waitFor(() -> server.wantsNewGame[1] && server.wantsNewGame[2] && server.wantsNewGame[3]);
      assertEquals(1,server.dealer);
      server.enter.setText("START_NEW_GAME");
      server.enter.postActionEvent();
      assertEquals(4,server.dealer);
      Table.waitFor(() -> cat.score1.getText().equals("0") && cat.score2.getText().equals("0"));
   }
}
