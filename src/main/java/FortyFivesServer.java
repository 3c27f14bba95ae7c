/*
 * Runs a four-player Forty-Fives card game from the host's window. The host is player 4, and three
 * remote players connect, one per port, through ServerThread seats. Every text from a seat thread
 * or from the host's own buttons and chat line goes through handle. Under one lock, handle either
 * relays chat or passes a command to join, bid, suit, the discard handlers or play. The shared
 * fields move through the phases JOIN, BID, TRUMP, DISCARD, PLAY and OVER. Results go out through
 * send and toAll, which write to a seat's stream or, for player 4, straight into the host's own
 * board.
 */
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

//The host's table (player 4) and the game: deals, judges bids and tricks,
//keeps the score and passes chat on between the three FortyFivesClients.
public class FortyFivesServer extends FortyFivesClient {

   /**
    * Index 0 is unused; 1 to 3 are the seats and 4 is the host. The filler name marks an empty
    * seat, and join starts the game once no filler is left in namesText.
    */
   public  String names[]={"","XXXXXXXXX","XXXXXXXXX","XXXXXXXXX","XXXXXXXXX"};
   /**
    * Only indexes 1 to 3 are filled; index 0 stays null, so callers must pass a seat number.
    */
   public  ServerThread seats[]=new ServerThread[4];
   public  ClientThread board; //applies every command to the host's board
   /**
    * One of JOIN, BID, TRUMP, DISCARD, PLAY or OVER; bid, suit, play and the discard commands
    * check it before changing anything.
    */
   public  String phase="JOIN";
   public  ArrayList<String> deck=new ArrayList<String>();
   /**
    * Indexed by player 1 to 4; each deal replaces all four lists, and index 0 stays null.
    */
   public  ArrayList<String> hands[]=new ArrayList[5];
   public  ArrayList<String> kitty=new ArrayList<String>();
   /**
    * Bidding and play start with dealer%4+1, so with dealer 4 the first hand of a game starts with
    * player 1.
    */
   public  int dealer=4;
   public  int turn=0;
   public  int highBid=0;
   public  int highBidder=0;
   public  String trumpSuit="";
   /**
    * Set per player by doneDiscarding; suit clears it when trump is named, and the draw waits for
    * all four.
    */
   public  boolean discarded[]=new boolean[5];
   public  String table[]=new String[5];
   /**
    * Seat that led the current trick; rank judges the suit led from table[leader].
    */
   public  int leader=0;
   /**
    * Cards put down in the current trick, 0 to 4; trick resets it to 0.
    */
   public  int played=0;
   /**
    * Tricks per team as team() maps players: index 1 for players 1 and 3, index 2 for players 2
    * and 4.
    */
   public  int tricks[]=new int[3];
   /**
    * Best card of the hand so far as trick judges it; its team gets 5 extra points.
    */
   public  String highCard="";
   public  int highTeam=0;
   public  int score[]=new int[3];
   public  boolean wantsNewGame[]=new boolean[5];
   /**
    * A separate lock object, so seat threads and the event thread handle one command at a time.
    */
   public  final Object commands=new Object();

   public static void main( String args[] ) throws IOException
   {
      // Two arguments give the name and port and open the table directly; no arguments show the
      // setup window; any other count does nothing.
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
      // Three rows: the name row, the port row and the button panel.
      setup.setLayout(new GridLayout(3,1));
      setup.setBackground(new Color(183,198,222));

      nameText=new JTextField(9);
      addRow("Your Name:     ",nameText);
      portText=new JTextField(9);
      addRow("Port",portText);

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

   //a row of the setup window: a label and its field
   public void addRow(String label, JTextField field)
   {
      Panel row=new Panel();
      row.setLayout(new GridLayout(1,2));
      Panel col1=new Panel();
      col1.add(new Label(label));
      row.add(col1);
      Panel col2=new Panel();
      col2.add(field);
      row.add(col2);
      setup.add(row);
   }

   public FortyFivesServer(String name, int pport) throws IOException
   {
      super(name);
      gui();
      // The host's name carries "(4)" so other players can see its seat number.
      names[4]=name+"(4)";
      setNames(namesText());
      jport.setText(String.valueOf(pport));
      board=new ClientThread(this,this,"HOST(4)","NA","127.0.0.1",0,
                             enter,display,4);
      enter.addActionListener(
         new ActionListener() {
            // the host's chat line goes to all three clients
            public void actionPerformed( ActionEvent e )
            {
               display.append("ME> "+e.getActionCommand()+"\n");
               // The host's chat goes through handle like a seat's text; chat skips the sender, so
               // it reaches players 1 to 3 only.
               handle(4,"CLIENT4> "+e.getActionCommand());
            }
         }
      );
      //the seats are the ports of the block of ten ending in 1, 2 and 3
      for(int n=1;n<=3;n++)
      {
         // Example: port 5007 gives seats on 5001, 5002 and 5003, as does 5000.
         seats[n]=new ServerThread(this,pport-pport%10+n,n);
      }
      setSize( 1000, 500 );
      show();
      addWindowListener( new FortyFivesServerClosure(this) );
      // Every seat's socket is opened in the loop above before any seat thread starts waiting for
      // its client.
      for(int n=1;n<=3;n++)
      {
         seats[n].start();
      }
   }

   public void actionPerformed(ActionEvent e)
   {
      if(e.getActionCommand().equals("Open Table"))
      {
         String thisname=nameText.getText();
         String thisport=portText.getText();
         if(thisname==null || thisname.equals("") ||
            thisport==null || thisport.equals(""))
         {
            warn("You must enter a name and a port!");
         }
         else if(Integer.parseInt(thisport)<=1024)
         {
            warn("You must enter a port greater than 1024!");
            portText.requestFocus();
         }
         else
         {
            try {
               new FortyFivesServer(thisname,Integer.parseInt(thisport));
               // The setup frame is hidden only after the table and all seat sockets opened; on
               // IOException it stays up with a warning.
               setup.getParent().setVisible(false);
               setup.getParent().resize(1,1);
            }
            catch(IOException ex)
            {
               warn("Cannot open the ports of "+thisport+": "+ex.getMessage());
            }
         }
      }
      else if(e.getActionCommand().equals("BID"))
      {
         // Host actions become the same command text a client sends, carrying player number 4, so
         // they pass the same checks.
         handle(4,"CMDxxP5>BID= 4|"+bid4.getText());
      }
      else if(e.getActionCommand().equals("PASS"))
      {
         handle(4,"CMDxxP5>BID= 4|PASS");
      }
      else if(Arrays.asList("Hearts","Spades","Diamonds","Clubs").
              contains(e.getActionCommand().trim()))
      {
         handle(4,"CMDxxP5>SUIT= 4|"+e.getActionCommand().trim());
      }
      else if(e.getActionCommand().equals("Ok"))
      {
         handle(4,"CMDxxP5>SETPTDISCARD= 4");
      }
      else if(e.getActionCommand().equals(" PLAY CARD "))
      {
         String hand=jhand4.getText().trim();
         if(!hand.equals(""))
         {
            // The host picks from its own hand field; choose returns null if the dialog is
            // cancelled, and then nothing is sent.
            String input=choose(new ArrayList<String>(Arrays.asList(hand.split(" +"))),
                                "Choose to play:","PLAY");
            if(input!=null)
            {
               handle(4,"CMDxxP5>PLAYCARD= 4|"+input);
            }
         }
      }
      else
      {
         // Any other action is handled by FortyFivesClient.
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

   //the host discards from its own hand field, as a client does
   //(FortyFivesClient's actionPerformed calls it for Discard)
   public void discard()
   {
      if(!bidder.equals("(error)") && !noMoreDiscarding)
      {
         // Removes one chosen card and sends the remaining hand as SETHAND, which command accepts
         // only while the phase is DISCARD.
         ArrayList<String> cards=new ArrayList<String>(
            Arrays.asList(jhand4.getText().trim().split(" +")));
         // Requiring two or more cards means the hand never drops below one card.
         if(cards.size()>1)
         {
            String input=choose(cards,"Choose to discard:","DISCARD");
            if(input!=null)
            {
               cards.remove(input);
               jhand4.setText(String.join(" ",cards));
               handle(4,"CMDxxP5>SETHAND= 4|"+jhand4.getText());
            }
         }
         else
         {
            warn("You must keep at least 1 card!");
         }
      }
   }

   public String choose(ArrayList<String> cards, String text, String title)
   {
      Object[] options=cards.toArray();
      // options[0] is read as the default, so callers pass a non-empty list.
      return (String)JOptionPane.showInputDialog(
         null,
         text,
         title,
         JOptionPane.INFORMATION_MESSAGE,
         null,
         options,
         options[0]);
   }

   public String namesText()
   {
      // Players 1 to 4 joined with "|", the form SETNAMES carries and the form join searches for
      // the filler name.
      return names[1]+"|"+names[2]+"|"+names[3]+"|"+names[4];
   }

   //Every text from a seat (1-3) or the host (4) passes here, one at a time.
   //The lock is not the frame itself, which AWT locks too.
   public void handle(int n, String message)
   {
      synchronized(commands)
      {
         command(n,message);
      }
   }

   public void command(int n, String message)
   {
      // Text without the command prefix is chat and is relayed as it stands.
      if(!message.startsWith("CMDxxP5>"))
      {
         chat(n,message);
         return;
      }
      // Example: "CMDxxP5>BID= 4|20" gives cmd "BID= 4|20", body "4|20", player 4 and arg "20"; a
      // missing arg becomes "".
      String cmd=message.substring(8,message.length());
      String body=message.substring(message.indexOf("=")+1,
                                    message.length()).trim();
      StringTokenizer stok=new StringTokenizer(body,"|");
      int player=Integer.parseInt(stok.nextToken().trim());
      String arg=stok.hasMoreTokens()?stok.nextToken().trim():"";
      // The first four commands check phase and turn themselves; they are tried before the DISCARD
      // gate below.
      if(cmd.startsWith("SETNAME="))
      {
         join(player,arg);
      }
      else if(cmd.startsWith("BID="))
      {
         bid(player,arg);
      }
      else if(cmd.startsWith("SUIT="))
      {
         suit(player,arg);
      }
      else if(cmd.startsWith("PLAYCARD="))
      {
         play(player,arg);
      }
      else if(!phase.equals("DISCARD"))
      {
         send(player,"CMDxxP5>MESSAGE=Refused: discarding is not open.");
      }
      else if(cmd.startsWith("SETHAND="))
      {
         // The client's whole hand replaces the server's copy of that player's hand.
         hands[player]=new ArrayList<String>(Arrays.asList(arg.split(" +")));
      }
      else if(cmd.startsWith("SETPTDISCARD="))
      {
         doneDiscarding(player);
      }
   }

   public void suit(int n, String suit)
   {
      if(!phase.equals("TRUMP") || n!=highBidder)
      {
         send(n,"CMDxxP5>MESSAGE=Refused: only the bid winner picks trump, once the bidding is over.");
         return;
      }
      phase="DISCARD";
      // Only the first letter is kept, for example "Hearts" becomes "H", which matches the card
      // suffixes built in deal.
      trumpSuit=suit.substring(0,1);
      discarded=new boolean[5];
      toAll("CMDxxP5>SETSUIT="+suit);
      toAll("CMDxxP5>MESSAGE=Trump is "+suit+". Discard, then press Ok.");
      toAll("CMDxxP5>SETNMD=false");
   }

   public void doneDiscarding(int n)
   {
      // More than five cards means the player has not yet discarded enough; the bidder holds eight
      // after taking the kitty.
      if(hands[n].size()>5)
      {
         send(n,"CMDxxP5>MESSAGE=Refused: discard down to five cards first.");
         return;
      }
      discarded[n]=true;
      toAll("CMDxxP5>MESSAGE="+chop(names[n])+" has finished discarding.");
      if(discarded[1] && discarded[2] && discarded[3] && discarded[4])
      {
         //the draw: every hand is filled back to five
         phase="PLAY";
         // Play is led by the seat after the dealer, the same seat that opened the bidding.
         turn=dealer%4+1;
         for(int i=1;i<=4;i++)
         {
            // Each hand is filled from the deck left after the deal, which held 29 cards.
            hands[i].addAll(draw(5-hands[i].size()));
         }
         toAll("CMDxxP5>SETNMD=true");
         toAll("CMDxxP5>SETCARDS2="+allCards());
         for(int i=1;i<=4;i++)
         {
            send(i,tf(i));
         }
         toAll("CMDxxP5>MESSAGE=Play begins: "+chop(names[turn])+" leads.");
      }
   }

   public boolean isTrump(String card)
   {
      // The ace of hearts is a trump whatever suit is named.
      return card.equals("AH") || card.endsWith(trumpSuit);
   }

   //the card's place in the Forty-Fives order: trumps above the suit led,
   //the suit led above the rest, which count 0
   public int rank(String card)
   {
      // The ace of hearts keeps the face "AH" so it finds its own place in the trump order.
      String suit=card.substring(card.length()-1);
      String face=card.equals("AH")?"AH":card.substring(0,card.length()-1);
      boolean red=suit.equals("H")||suit.equals("D");
      if(isTrump(card))
      {
         // Example with clubs as trump: 5C gives 100, JC 99, AH 98, AC 97, KC 96, QC 95, then 2C
         // 94 down to 10C 87.
         String order="5 J AH A K Q "+(red?"10 9 8 7 6 4 3 2":"2 3 4 6 7 8 9 10");
         return 100-Arrays.asList(order.split(" ")).indexOf(face);
      }
      // A card of the suit led ranks between 1 and 50, always below any trump.
      if(table[leader].endsWith(suit))
      {
         // Example with spades led and not trump: KS gives 49, QS 48, JS 47, AS 46, 2S 45 and 10S
         // 37; with hearts or diamonds the ace is lowest.
         String order=red?"K Q J 10 9 8 7 6 5 4 3 2 A":"K Q J A 2 3 4 5 6 7 8 9 10";
         return 50-Arrays.asList(order.split(" ")).indexOf(face);
      }
      return 0;
   }

   public void play(int n, String card)
   {
      boolean holdsTrump=false;
      // The scan includes the card being played, so a trump played here also counts as held.
      for(String c : hands[n])
      {
         holdsTrump=holdsTrump||isTrump(c);
      }
      if(!phase.equals("PLAY"))
      {
         send(n,"CMDxxP5>MESSAGE=Refused: no card can be played now.");
      }
      else if(n!=turn)
      {
         send(n,"CMDxxP5>MESSAGE=Refused: it is "+chop(names[turn])+"'s turn to play.");
      }
      else if(!hands[n].contains(card))
      {
         send(n,"CMDxxP5>MESSAGE=Refused: "+card+" is not in your hand.");
      }
      else if(played>0 && isTrump(table[leader]) && !isTrump(card) && holdsTrump)
      {
         send(n,"CMDxxP5>MESSAGE=Refused: a trump was led, and you must play a trump.");
      }
      else
      {
         // The previous trick's cards stay on the boards until the next lead clears them.
         if(played==0)
         {
            clearTable();
            leader=n;
         }
         hands[n].remove(card);
         table[n]=card;
         played++;
         toAll("CMDxxP5>SETCARDTEXT="+n+"|"+card);
         for(int i=1;i<=4;i++)
         {
            // When the host plays, the three clients get only the host's hand as a row of X;
            // otherwise each player gets all four hand fields as they see them.
            send(i,n==4&&i<4?"CMDxxP5>SETHAND4="+cards(4,false):tf(i));
         }
         // Turn wraps from 4 back to 1.
         turn=n%4+1;
         if(played==4)
         {
            trick();
         }
         else
         {
            send(turn,"CMDxxP5>MESSAGE=Your turn to play a card.");
         }
      }
   }

   public void clearTable()
   {
      for(int i=1;i<=4;i++)
      {
         table[i]="";
         toAll("CMDxxP5>SETCARDTEXT="+i+"|");
      }
   }

   public int team(int n)
   {
      // Players 1 and 3 give team 1, players 2 and 4 give team 2.
      return 2-n%2;
   }

   public String teamName(int t)
   {
      // Team 1 is players 1 and 3; team 2 is players 2 and 4.
      return chop(names[t])+"/"+chop(names[t+2]);
   }

   public void trick()
   {
      // The leader's card is a trump or of the suit led, so it ranks above 0, and a later card
      // wins only by ranking strictly higher.
      int winner=leader;
      for(int i=1;i<=4;i++)
      {
         if(rank(table[i])>rank(table[winner]))
         {
            winner=i;
         }
      }
      String best=table[winner];
      //the best trump of the hand; before any trump, the card of the last trick
      if(isTrump(best)?!isTrump(highCard)||rank(best)>rank(highCard):!isTrump(highCard))
      {
         highCard=best;
         highTeam=team(winner);
      }
      tricks[team(winner)]++;
      played=0;
      turn=winner;
      toAll("CMDxxP5>SETTRICKS1="+tricks[1]);
      toAll("CMDxxP5>SETTRICKS2="+tricks[2]);
      toAll("CMDxxP5>SETHIGHCARDTEXT="+highCard);
      toAll("CMDxxP5>MESSAGE="+chop(names[winner])+" takes the trick with "+best+".");
      // A hand has five tricks; until all are taken, the winner of this trick leads the next.
      if(tricks[1]+tricks[2]<5)
      {
         send(turn,"CMDxxP5>MESSAGE=Your lead.");
         return;
      }
      //the hand's score: 5 a trick and 5 for the high card
      int bidTeam=team(highBidder);
      // Example: team 1 takes 3 tricks and team 2 takes 2 plus the high card, giving 15 and 15.
      int points[]={0,5*tricks[1],5*tricks[2]};
      points[highTeam]+=5;
      for(int t=1;t<=2;t++)
      {
         // Only the bidding team can lose points: with a bid of 20 and 15 taken, it loses 20,
         // while the other team always adds what it took.
         score[t]+=(t==bidTeam && points[t]<highBid)?-highBid:points[t];
      }
      toAll("CMDxxP5>APPENDSCORE1="+score[1]);
      toAll("CMDxxP5>APPENDSCORE2="+score[2]);
      toAll("CMDxxP5>MESSAGE="+teamName(bidTeam)+(points[bidTeam]<highBid?" lost":" made")+
            " the bid of "+highBid+" with "+points[bidTeam]+"; "+
            teamName(3-bidTeam)+" took "+points[3-bidTeam]+".");
      if(score[1]>=120 || score[2]>=120)
      {
         phase="OVER";
         // If both teams reach 120 on the same hand, the bidding team wins.
         int champ=score[bidTeam]>=120?bidTeam:3-bidTeam;
         toAll("CMDxxP5>MESSAGE="+teamName(champ)+" win the game! Type START_NEW_GAME to play again.");
      }
      else
      {
         // The deal passes to the next seat, from 4 back to 1.
         dealer=dealer%4+1;
         deal();
      }
   }

   public void join(int n, String name)
   {
      names[n]=name;
      toAll("CMDxxP5>SETNAMES="+namesText());
      toAll("CMDxxP5>MESSAGE="+chop(name)+" has joined as player "+n+".");
      // A seat that rejoins during a game only updates its name; the game starts only from JOIN.
      if(phase.equals("JOIN") && namesText().indexOf("XXXXXXXXX")==-1)
      {
         newGame();
      }
   }

   public void newGame()
   {
      // Scores, deal order and new-game requests are reset before the first deal.
      dealer=4;
      score=new int[3];
      wantsNewGame=new boolean[5];
      toAll("CMDxxP5>SETNAMES="+namesText());
      toAll("CMDxxP5>SETNMD=true"); //a new game may come while discarding is open
      toAll("CMDxxP5>SETSCORE1=0");
      toAll("CMDxxP5>SETSCORE2=0");
      deal();
   }

   public void deal()
   {
      // The deck is rebuilt from 52 cards each hand: four hands of five and a kitty of three take
      // 23, leaving 29 for the draw.
      deck.clear();
      for(String suit : new String[]{"H","D","C","S"})
      {
         for(String rank : "2 3 4 5 6 7 8 9 10 J Q K A".split(" "))
         {
            deck.add(rank+suit);
         }
      }
      Collections.shuffle(deck);
      for(int n=1;n<=4;n++)
      {
         hands[n]=draw(5);
      }
      kitty=draw(3);
      phase="BID";
      highBid=0;
      highBidder=0;
      turn=dealer%4+1;
      tricks=new int[3];
      highCard="";
      played=0;
      toAll("CMDxxP5>RESETBIDTEXT=");
      toAll("CMDxxP5>SETHIGHBIDTEXT=");
      toAll("CMDxxP5>SETTRICKS1=0");
      toAll("CMDxxP5>SETTRICKS2=0");
      toAll("CMDxxP5>SETSUIT=");
      toAll("CMDxxP5>SETHIGHCARDTEXT=");
      clearTable();
      toAll("CMDxxP5>SETCARDS="+allCards());
      // The host's board also gets its own view of the four hand fields.
      send(4,tf(4));
      toAll("CMDxxP5>MESSAGE="+chop(names[dealer])+" deals.");
      promptBid();
   }

   //takes k cards off the top of the deck
   public ArrayList<String> draw(int k)
   {
      // k must not exceed the cards left, or subList throws; the taken cards are copied and then
      // cut from the deck.
      ArrayList<String> cards=new ArrayList<String>(deck.subList(0,k));
      deck.subList(0,k).clear();
      return cards;
   }

   //player n's hand as its own board shows it, or one X a card
   public String cards(int n, boolean shown)
   {
      String text="";
      for(String card : hands[n])
      {
         // Example: a hand of 5H JC shows "5H JC" to its owner and "X X" to the others.
         text+=" "+(shown?card:"X");
      }
      return text.trim();
   }

   public String allCards()
   {
      return cards(1,true)+"|"+cards(2,true)+"|"+cards(3,true)+"|"+cards(4,true);
   }

   //the four hand fields as player n sees them
   public String tf(int n)
   {
      String info="CMDxxP5>SETTF=";
      for(int i=1;i<=4;i++)
      {
         String text=cards(i,i==n);
         // An empty hand is sent as NULL so its field still has a token between the separators.
         info+=(text.equals("")?"NULL":text)+(i<4?"|":"");
      }
      return info;
   }

   public void promptBid()
   {
      send(turn,"CMDxxP5>SETBIDFOCUS="+turn);
      // The dealer facing no bid is bagged and cannot leave the hand unbid.
      if(turn==dealer && highBid==0)
      {
         send(turn,"CMDxxP5>MESSAGE=You are bagged: bid 15, 20, 25 or 30, or PASS to take the hand at 15.");
      }
      else
      {
         send(turn,"CMDxxP5>MESSAGE=Your turn to bid: 15, 20, 25 or 30 above "+
              highBid+", or PASS.");
      }
      // The host's bid field gets focus directly, since the host has no socket.
      if(turn==4)
      {
         bid4.requestFocus();
      }
   }

   public void bid(int n, String bid)
   {
      // Refusing out-of-turn bids keeps the single round from dealer%4+1 around to the dealer.
      if(!phase.equals("BID") || n!=turn)
      {
         send(n,"CMDxxP5>MESSAGE=It is not your turn to bid.");
         return;
      }
      // A bagged dealer's PASS becomes a bid of 15, so the bidding always ends with a high bidder.
      if(n==dealer && highBid==0 && bid.equalsIgnoreCase("pass"))
      {
         toAll("CMDxxP5>MESSAGE="+chop(names[n])+" is bagged at 15.");
         bid="15";
      }
      if(bid.equalsIgnoreCase("pass"))
      {
         toAll("CMDxxP5>SETBIDTEXT="+n+"|PASS");
         send(n,"CMDxxP5>SETLOCKEDBID="+n+"|0");
         toAll("CMDxxP5>MESSAGE="+chop(names[n])+" passes.");
      }
      else if(!Arrays.asList("15","20","25","30").contains(bid) ||
              Integer.parseInt(bid)<=highBid)
      {
         send(n,"CMDxxP5>MESSAGE=Refused: a bid is 15, 20, 25 or 30 above "+
              highBid+", or PASS.");
         promptBid();
         return;
      }
      else
      {
         highBid=Integer.parseInt(bid);
         highBidder=n;
         toAll("CMDxxP5>SETBIDTEXT="+n+"|"+bid);
         send(n,"CMDxxP5>SETLOCKEDBID="+n+"|"+bid);
         toAll("CMDxxP5>SETHIGHBIDTEXT="+bid);
         toAll("CMDxxP5>MESSAGE="+chop(names[n])+" bids "+bid+".");
      }
      // Each player bids once; the round ends with the dealer's bid.
      if(n!=dealer)
      {
         turn=n%4+1;
         promptBid();
         return;
      }
      //the dealer bids last: the high bidder takes the kitty
      phase="TRUMP";
      turn=highBidder;
      hands[turn].addAll(kitty);
      final String kat=" "+String.join(" ",kitty);
      toAll("CMDxxP5>SETBIDDER="+names[turn]);
      toAll("CMDxxP5>KITTY="+turn+"|"+kat);
      toAll("CMDxxP5>MESSAGE="+chop(names[turn])+" won the bid at "+highBid+".");
      send(turn,"CMDxxP5>MESSAGE=Pick trump with a suit button.");
      if(turn==4)
      {
         send(4,tf(4));
         // The dialog runs later on the event thread, so handle returns and releases the lock
         // without waiting for the host to close it.
         SwingUtilities.invokeLater(new Runnable() {
            public void run()
            {
               Object options []={ "Close" };
               JOptionPane.showOptionDialog (
                  null,
                  "The Kitty contained: "+kat,
                  "Information",
                  JOptionPane.DEFAULT_OPTION,
                  JOptionPane.INFORMATION_MESSAGE,
                  null,
                  options,
                  options [ 0 ]);
            }
         });
      }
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
      // The text after the first ">" is the chat line itself; once all four players have typed
      // START_NEW_GAME, a new game starts in any phase.
      if(line.substring(line.indexOf(">")+1).trim().equals("START_NEW_GAME"))
      {
         wantsNewGame[n]=true;
         if(wantsNewGame[1] && wantsNewGame[2] && wantsNewGame[3] && wantsNewGame[4])
         {
            toAll("CMDxxP5>MESSAGE=All four players asked for a new game.");
            newGame();
         }
      }
   }

   //sends a text to player n; the host's own board takes it as a client would
   public void send(int n, String text)
   {
      // Commands for the host go straight into its board; plain text for the host lands in its
      // chat display.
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

      /**
       * The table whose handle receives every text this seat reads.
       */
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
            // One client per seat: the listener is closed after the first connection, so no later
            // client can take the seat.
            Socket connection=listener.accept();
            listener.close();
            // The lock is the same one send holds, so output is either unset or fully created when
            // send checks it.
            synchronized(this) //other seats' commands may send here at once
            {
               output=new ObjectOutputStream(connection.getOutputStream());
               // The header is flushed before the input stream is opened, because the
               // ObjectInputStream constructor blocks until it reads the other side's header.
               output.flush();
            }
            // Strings are read without class lookup, so only text messages get through; any other
            // object makes readObject throw and ends the loop.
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
            // The seat reads until the stream fails or closes; the seat is not reopened
            // afterwards.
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
         // Text sent before a client has connected is dropped.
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
