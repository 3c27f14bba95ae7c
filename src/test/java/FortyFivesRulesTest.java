/*
 * Checks the play and scoring rules on a server that no client joins, by setting its fields
 * directly and feeding commands to handle as the given player. playHand deals fixed hands that
 * hold exactly the cards of TRICKS, with diamonds trump, and after each trick checks whose turn it
 * is and the high-card field. The tests then read the score, phase and message fields.
 */
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FortyFivesRulesTest {

   FortyFivesServer server;

   //trump diamonds; each line is a trick from its leader on, with its winner
   static final String TRICKS[][]={
      {"1","10C 2C 9C 4C","2","2C"},  //black: 2 above 10, 9, 4; no trump yet
      {"2","2H 10H 3H KS","3","10H"}, //red: 10 above 3 and 2; KS off suit
      {"3","KH 2D QH 4H","4","2D"},   //the lowest trump takes the suit led
      {"4","9S 2S 5D JD","2","5D"},   //5 and J of trump on top
      {"2","AD 3D KD AH","1","5D"}};  //AH above the trump ace and king

   @Before
   public void open() throws Exception
   {
      server=Table.server();
   }

   @After
   public void close()
   {
      server.dispose();
   }

   //deals the hands of TRICKS, diamonds trump, and plays them through
   void playHand(int bidder, int bid)
   {
      // Index 0 is unused, so players are 1 to 4, and each hand is the five cards that player
      // plays across TRICKS; for example, Ann plays 10C, KS, QH, 2S and AH.
      String hands[]={"","10C KS QH AH 2S","2C 2H 4H AD 5D","9C 10H KH 3D JD","4C 3H 2D KD 9S"};
      for(int n=1;n<=4;n++)
      {
         server.hands[n]=new ArrayList<String>(Arrays.asList(hands[n].split(" ")));
      }
      server.names=new String[]{"","Ann(1)","Bob(2)","Cat(3)","Host(4)"};
      server.phase="PLAY";
      server.trumpSuit="D";
      server.highBidder=bidder;
      server.highBid=bid;
      server.dealer=4;
      server.turn=1;
      for(String trick[] : TRICKS)
      {
         int n=Integer.parseInt(trick[0]);
         for(String card : trick[1].split(" "))
         {
            server.handle(n,"CMDxxP5>PLAYCARD= "+n+"|"+card);
            // Moves to the next seat, wrapping 4 to 1, so a trick led by 4 is played by 4, 1, 2,
            // 3.
            n=n%4+1;
         }
         // After the fifth trick the counts are back at zero, so only the first four tricks are
         // checked here.
         if(server.tricks[1]+server.tricks[2]>0) //until the next deal
         {
            assertEquals(trick[1],Integer.parseInt(trick[2]),server.turn);
            assertEquals(trick[1],trick[3],server.highcard.getText());
         }
      }
   }

   @Test
   public void eachTrickGoesToTheBestCardInTheFortyFivesOrder()
   {
      playHand(1,15);
      assertTrue(server.stats.getText().contains("Ann takes the trick with AH."));
   }

   @Test
   public void aLostBidCostsTheBidAndAMadeBidScoresItsPoints()
   {
      //Ann/Cat take two tricks (10), Bob/Host three and the high card 5D (20)
      playHand(1,15);
      assertEquals(-15,server.score[1]);
      assertEquals(20,server.score[2]);
      playHand(2,20);
      assertEquals("-15\r\n-5",server.score1.getText().trim());
      assertEquals("20\r\n40",server.score2.getText().trim());
      assertEquals("BID",server.phase);
   }

   @Test
   public void theBiddersWinWhenBothTeamsReach120()
   {
      // Bob/Host take three tricks and the high card for 20, reaching 130, and Ann/Cat's two
      // tricks bring them to 120, so both teams reach 120 and the bidders' team is expected to
      // win.
      server.score=new int[]{0,110,110};
      playHand(2,20);
      assertTrue(server.stats.getText().contains("Bob/Host win the game!"));
      assertEquals("OVER",server.phase);
   }

   @Test
   public void playIsRefusedOutOfTurnBeforeTheDrawOffTheHandAndOffTrump()
   {
      // Only Cat (KH, 3D) and Host (QH, 2D) hold cards, and each refusal below must leave the hand
      // unchanged, which the size check confirms.
      server.names=new String[]{"","Ann(1)","Bob(2)","Cat(3)","Host(4)"};
      server.hands=new ArrayList[]{null,new ArrayList<String>(),new ArrayList<String>(),
                                   new ArrayList<String>(Arrays.asList("KH","3D")),null};
      server.hands[4]=new ArrayList<String>(Arrays.asList("QH","2D"));
      server.trumpSuit="D";
      server.turn=4;
      server.phase="DISCARD";
      server.handle(4,"CMDxxP5>PLAYCARD= 4|QH");
      assertTrue(server.stats.getText().contains("Refused: no card can be played now."));
      server.phase="PLAY";
      server.handle(4,"CMDxxP5>PLAYCARD= 4|KH");
      assertTrue(server.stats.getText().contains("Refused: KH is not in your hand."));
      server.turn=3;
      server.handle(4,"CMDxxP5>PLAYCARD= 4|QH");
      assertTrue(server.stats.getText().contains("Refused: it is Cat's turn to play."));
      // Cat leads the trump 3D, so Host's QH is refused, while 2D, a trump, is taken and leaves
      // only QH.
      server.handle(3,"CMDxxP5>PLAYCARD= 3|3D");
      server.handle(4,"CMDxxP5>PLAYCARD= 4|QH");
      assertTrue(server.stats.getText().contains("Refused: a trump was led, and you must play a trump."));
      assertEquals(2,server.hands[4].size());
      server.handle(4,"CMDxxP5>PLAYCARD= 4|2D");
      assertEquals("[QH]",server.hands[4].toString());
   }
}
