/*
 * Runs one player's window for a four-seat card game played through a server, with bidding, a
 * trump suit, a kitty, discards, played cards, tricks, scores and chat. main either opens a setup
 * form, whose Connect button checks a name, proxy, server address and port, or opens the game
 * frame directly. The game frame builds its widgets and then starts ClientThread, which opens a
 * socket and exchanges serialized Strings with the server. Button presses become "CMDxxP5>KEY=
 * value" commands sent through that thread. Incoming text with the same prefix is dispatched by
 * handleCommand into the frame's public fields, and other text goes to the chat display. The seat
 * number is the last digit of the port, so ports ending in 1, 2 or 3 map to seats 1 to 3 and to
 * the widgets for those seats.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Serves as the connection setup window (no-argument constructor) and as the game table
 * (four-argument constructor). It is the one ActionListener for all its buttons and dispatches on
 * each button's label text. It also holds the seat-indexed widgets that ClientThread.handleCommand
 * writes into.
 */
public class FortyFivesClient extends JFrame implements ActionListener {
    
    /**
     * Chat input line. ClientThread attaches the listener that sends its text, so this field must
     * exist before runClients builds the thread.
     */
    protected JTextField enter;
    protected JTextArea display; //store incoming messages display on-screen;
    /**
     * Static, so every frame in the JVM shares the most recently started connection thread; every
     * command sent from actionPerformed goes through it.
     */
    public static ClientThread t1;  
    /**
     * Hand text fields for seats 1 to 4, holding space-separated card tokens or X masks. The PLAY
     * CARD and Discard dialogs take their choices from the field of this client's seat.
     */
    public  JTextField jhand1,jhand2,jhand3,jhand4;
    /**
     * Frame-side copies of the hands, filled by ClientThread.setInitCards and dealKitty. discard
     * removes cards from these strings and rebuilds the matching text field from them.
     */
    public  String hand1 = "";
    public  String hand2 = "";  
    public  String hand3 = "";  
    public  String hand4 = "";  
    /**
     * card1 to card4 are the four played-card slots set by SETCARDTEXT, and bid1 to bid4 are the
     * seat bid fields. jport and jip show the connection values after setDefaults.
     */
    public  JTextField card1,card2,card3,card4,bid1,bid2,bid3,bid4,
            jport,jip;
    public  JTextArea score1,score2,stats;
    public  JTextField trump,highBidText,highcard,tricks1,tricks2;
    /**
     * Nine-character placeholders, so chop can strip three characters from them before SETNAMES
     * supplies the real names.
     */
    public  String name1 = "XXXXXXXXX";
    public  String name2 = "XXXXXXXXX";
    public  String name3 = "XXXXXXXXX";
    public  String name4 = "XXXXXXXXX";
    /**
     * Copied from the thread in runClients. Its last digit is the seat number that clientNumber
     * returns throughout this class.
     */
    public  int port = 0;
    public  String inet = "";
    /**
     * The sentinel "(error)" means no SETBIDDER command has arrived yet, and discard does nothing
     * while it holds.
     */
    public  String bidder = "(error)";
    /**
     * Starts true, so discarding stays blocked until the server sends SETNMD carrying false.
     */
    public  boolean noMoreDiscarding = true;
    public  Label lname1,lname2,lname3,lname4;
    /**
     * Team labels in the trick panel: seats 1 and 3 form one team, seats 2 and 4 the other.
     */
    public  Label tm1,tm2;
    /**
     * Score column headers, using the same team pairing as tm1 and tm2.
     */
    JTextField tf1,tf2; 
    
    /**
     * Content pane of the setup form. The Connect handler hides its parent before building the
     * game frame.
     */
    public  Container setup;
    public  JTextField nameText;
    public  JTextField inetText;
    public  JTextField proxyText;
    public  JTextField portText;

    public ObjectOutputStream output;
    public ObjectInputStream input;


    /**
     * Builds the table and then starts the connection. gui must run before runClients, because the
     * thread captures the enter and display fields in its constructor and would hold null
     * otherwise. setDefaults runs last because it shows the port and address copied back from the
     * thread.
     */
    public void setup(String name, 
                      String proxy, 
                      String pinet, 
                      int pport) 
    {
       gui();
       setSize( 1000, 500 ); 
       show();
       addWindowListener( new FortyFivesClientClosure(this) ); 

       // The seat number is the last decimal digit of the port. For example, 5002 gives "2", so
       // the player name Ann becomes Ann(2); chop strips these three characters again for display.
       int number=0;
       String portString=String.valueOf(pport);
       String numString=portString.substring(portString.length()-1,
                                             portString.length());
       number=Integer.parseInt(numString);
       name=name+"("+number+")";
       // From here on the name carries the "(n)" suffix: it becomes the thread's name and the name
       // sent with SETNAME.
       runClients(name,
                  proxy,
                  pinet,
                  pport,
                  number);

       setDefaults();
    }

    /**
     * Lays out the first window as five rows: name, proxy, IP address, port and a Connect button.
     * The proxy field starts as NA, which ClientThread treats as no proxy. Connect reaches
     * actionPerformed, which checks these fields and opens the game frame.
     */
    public void connectionSetup() throws IOException{
       setup=getContentPane();
       setup.setLayout(new GridLayout(5,1));
       Color cb=new Color(183,198,222);
       setup.setBackground(cb);
       
       Panel p4=new Panel();
       p4.setLayout(new GridLayout(1,2));
       Panel col1=new Panel();
       Label l4=new Label("Your Name:     ");
       col1.add(l4);
       p4.add(col1);
       Panel col2=new Panel();
       nameText=new JTextField(9);
       col2.add(nameText);
       p4.add(col2);
       setup.add(p4);
       
       Panel p1=new Panel();
       p1.setLayout(new GridLayout(1,2));
       Panel col1a=new Panel();
       Label l1=new Label("Firewall/Proxy");
       col1a.add(l1);
       p1.add(col1a);
       Panel col2a=new Panel();
       proxyText=new JTextField(9);
       col2a.add(proxyText);
       // Pre-filling NA lets a user without a proxy pass the non-empty check in the Connect
       // handler without typing anything here.
       proxyText.setText("NA");
       p1.add(col2a);
       setup.add(p1);
       
       Panel p2=new Panel();
       p2.setLayout(new GridLayout(1,2));
       Panel col1b=new Panel();
       Label l2=new Label("IP Address");
       col1b.add(l2);
       p2.add(col1b);
       Panel col2b=new Panel();
       inetText=new JTextField(9);
       col2b.add(inetText);
       p2.add(col2b);
       setup.add(p2);
       
       Panel p3=new Panel();
       p3.setLayout(new GridLayout(1,2));
       Panel col1c=new Panel();
       Label l3=new Label("Port");
       col1c.add(l3);
       p3.add(col1c);
       Panel col2c=new Panel();
       portText=new JTextField(9);
       col2c.add(portText);
       p3.add(col2c);
       setup.add(p3);

       Panel p5=new Panel();
       Button b5= new Button("Connect");
       // The button label "Connect" is the action command that actionPerformed matches, so the
       // label and that string must change together.
       b5.addActionListener(this);
       p5.add(b5);
       setup.add(p5);

       setSize(300, 350);
       setLocation(250, 150);
       setVisible(true);
       addWindowListener( new FortyFivesClientClosure2(this) );
    }



    public void runClients(String name,
                           String proxy,
                           String pinet,
                           int pport,
                           int num) 
   {
       t1 = new ClientThread (this,
                              this,
                              name,
                              proxy,
                              pinet,
                              pport, 
                              enter,
                              display,
                              num);

       t1.start(); 
       setPort(t1.getPort());
       setInet(t1.getInet());
   }


    /**
     * Builds the table as five side-by-side columns. The first holds tricks, high card, seat 1 and
     * the action buttons; the second holds seats 2 and 4 around the played-card slots; the third
     * holds connection info, trump, bid, seat 3 and the INFO log. The fourth holds the two team
     * score sheets and the fifth the chat area. Labels are built from the current names, so
     * setNames must refresh them once the real names arrive.
     */
    public void gui(){
        Container x = getContentPane();
        x.setLayout(new GridLayout(1,5));
        Color c1 = new Color (20,170,110);
        x.setBackground (c1);        

        Panel grid1 = new Panel(); // - _God Square 1 (left)
        grid1.setLayout (new GridLayout(3,1));       
        Panel f1 = new Panel(); // For Grid 1
        f1.setLayout (new GridLayout (8,2));
        //First column = team 1; Second column is team 2 ---------------
        Label fill1 = new Label ("");
        f1.add (fill1);
        Label fill2 = new Label ("");
        f1.add (fill2);
        Label gh = new Label ("            TRICKS");
        f1.add (gh);
        Label jh = new Label ("TAKEN");
        f1.add (jh);
        Label fill3 = new Label ("");
        f1.add (fill3);
        Label fill4 = new Label ("");
        f1.add (fill4);
        // Built from the raw placeholder names; setNames later replaces this text with chopped
        // names.
        tm1 = new Label ((name1)+" / "+(name3));
        f1.add (tm1);
        tricks1 = new JTextField (4);
        f1.add (tricks1);
        Label fill5 = new Label ("");
        f1.add (fill5);
        Label fill6 = new Label ("");
        f1.add (fill6);
        tm2 = new Label ((name2)+" / "+(name4));
        f1.add (tm2);
        tricks2 = new JTextField (4);
        f1.add (tricks2);
        Label fill7 = new Label ("");
        f1.add (fill7);
        Label fill8 = new Label ("");
        f1.add (fill8);
        Label ct = new Label ("HIGH CARD:");
        f1.add (ct);
        highcard = new JTextField (7);
        f1.add (highcard);                
        //End 8 boxes --------------------------------------------------
        grid1.add (f1);  //Adds Tricks
        // Ends _GOD SQUARE 1 ---------------- 
        // Positon 1 = North --------------- _GOD SQUARE 2
        Panel player1 = new Panel(); // 1/2
        player1.setLayout(new GridLayout(4,1));  
        Color c7 = new Color(10,140,100); //Dark Green
        player1.setBackground (c7);
        Panel h1 = new Panel (); //h1
        // Each seat panel has a name label, a hand field and a bid field. Seat 1 sits in the first
        // column and seat 3 in the third.
        lname1 = new Label (chop(name1));
        h1.add (lname1);
        player1.add (h1); //add h1
        Panel g6 = new Panel(); //(g6)
        Label g5 = new Label ("Hand");
        g6.add (g5);
        jhand1 = new JTextField(9);
        g6.add (jhand1);
        player1.add (g6); //(g6)
        Panel r8 = new Panel();
        Label df = new Label ("Bid   ");
        r8.add (df);
        bid1 = new JTextField(9);
        r8.add (bid1);
        player1.add (r8); //(r8)
        //Ends _40% SQUARE
        grid1.add (player1);  //40%
        // 60% Square --------------------- _GOD SQUARE 3        
        Panel bottom = new Panel(); //bottom
        bottom.setLayout(new BorderLayout());
       Panel suits = new Panel(); // first: suits
       // Button labels double as action commands, and actionPerformed compares them exactly,
       // spaces included. So " Hearts ", " Spades " and " PLAY CARD " must keep their padding.
       Button h = new Button (" Hearts ");
          h.addActionListener(this);
       suits.add (h);
       Button sp = new Button (" Spades ");
          sp.addActionListener(this);
       suits.add (sp);
       bottom.add(suits,BorderLayout.NORTH); //suits
       Panel buttons = new Panel();  //buttons
       Button d = new Button ("Diamonds");
          d.addActionListener(this);
       buttons.add (d);
       Button c = new Button ("Clubs");
          c.addActionListener(this);
       buttons.add (c);
       // QUIT GAME asks for confirmation in actionPerformed before the JVM exits.
       Button quit = new Button ("QUIT GAME");
          quit.addActionListener(this);
       buttons.add (quit);
       Button pass = new Button ("PASS");
          pass.addActionListener(this);
       buttons.add (pass);
       Button bid = new Button ("BID");
          bid.addActionListener(this);
       buttons.add (bid);      
       Button play = new Button (" PLAY CARD ");
          play.addActionListener(this);
       buttons.add (play);       
       bottom.add(buttons,BorderLayout.CENTER); //Ends buttons
       Panel buttons2 = new Panel();
       // Discard and Ok work as a pair: Discard removes one card per click, and Ok sends
       // SETPTDISCARD to end this seat's discarding.
       Button discard = new Button ("Discard");
       discard.addActionListener (this);
       buttons2.add (discard);
       Button dn = new Button ("Ok");
          dn.addActionListener(this);
       buttons2.add (dn);
       Button help = new Button ("HELP");
       help.addActionListener (this);
       buttons2.add (help);
       bottom.add(buttons2,BorderLayout.SOUTH); //Ends buttons
       grid1.add (bottom); //Add Bottom
       x.add(grid1);
       // Ends _GOD SQUARE 3 --------- Ends GRID 1 ------------------
       Panel grid2 = new Panel(); // Begin GRID 2 _GOD SQUARE 4
       grid2.setLayout(new BorderLayout());
       /* Starts Player24 */
       Panel player24 = new Panel();
       player24.setLayout (new GridLayout (3,1));
       Panel top2 = new Panel();  //2/2 _30% (top2)
       Color c2 = new Color (10,200,120);
       top2.setBackground (c2);
       lname2 = new Label (chop(name2));
       top2.add (lname2);
       Panel h3 = new Panel ();
       Label hn = new Label ("Hand");
       h3.add (hn);
       jhand2 = new JTextField (9);
       h3.add (jhand2);
       top2.add (h3); //adds h3
       Panel y4 = new Panel(); //y4 ---------------- y4
       Label cr = new Label ("Bid   ");
       y4.add (cr);
       bid2 = new JTextField(9);
       y4.add (bid2);
       top2.add (y4); // Adds y4
       player24.add (top2); /*added top2*/
       //Ends 30%, 2/2 ---- GOD SQUARE _5
       Panel table = new Panel(); 
       table.setLayout (new BorderLayout()); // Begin _GOD SQUARE 6
       Panel yy = new Panel(); //yy _20% WEST ---------------- yy
       yy.setLayout (new GridLayout (3,1));
       Label over7 = new Label (""); 
       yy.add (over7);
       // card1 to card4 sit west, north, east and south around the table, and SETCARDTEXT picks
       // the slot by its number.
       card1 = new JTextField (4);
       yy.add (card1);
       Label over8 = new Label (""); 
       yy.add (over8);
       table.add (yy,BorderLayout.WEST); //Ends WEST
       Panel iu = new Panel(); //iu _NORTH ---------------- iu
       iu.setLayout (new GridLayout (1,3));
       Label stel1 = new Label ("");
       iu.add (stel1);
       card2 = new JTextField (4);
       iu.add (card2);
       Label stel2 = new Label ("");
       iu.add (stel2);
       table.add (iu, BorderLayout.NORTH); //Ends NORTH
       Panel zz = new Panel(); //zz _EAST ---------------- zz
       zz.setLayout (new GridLayout(3,1));
       Label out1 = new Label ("");
       zz.add (out1);
       card3 = new JTextField (4);
       zz.add (card3);
       Label out2 = new Label ("");
       zz.add (out2);
       table.add (zz, BorderLayout.EAST); //Ends EAST
       Panel it = new Panel(); //it _SOUTH ---------------- it
       it.setLayout (new GridLayout(1,3));
       Label old1 = new Label ("");
       it.add (old1);
       card4 = new JTextField (4);
       it.add (card4);
       Label old2 = new Label ("");
       it.add (old2);
       table.add (it,BorderLayout.SOUTH); //Ends south
       player24.add (table);  //40%; 3/3
       // Starts 30% 3/3
       Panel mid2 = new Panel();  //3/3 _50% (mid2)
       mid2.setBackground (c2);
       // Seat 4 has no button path in this client that writes its hand or bid; only server
       // commands such as SETHAND4, SETTF and SETBIDTEXT fill these fields.
       lname4 = new Label (chop(name4));
       mid2.add (lname4);
       Panel h5 = new Panel ();
       Label hd = new Label ("Hand");
       h5.add (hd);
       jhand4 = new JTextField (9);
       h5.add (jhand4);
       mid2.add (h5); //adds h5
       Panel ho6 = new Panel();
       Label cord3 = new Label ("Bid   ");
       ho6.add (cord3);
       bid4 = new JTextField(9);
       ho6.add (bid4);
       mid2.add (ho6); // Adds ho6
       player24.add (mid2); /*added Mid2*/
       // Ends 50%; Ends 3/3
       grid2.add (player24, BorderLayout.CENTER); //Ends Player24
       //Ends GOD SQUARE 6
       x.add (grid2);
       // Ends _GOD SQUARE 4; Ends JPanel GRID 2
       /*GRID 3-----------------------------------begin Score side*/
       /* _GOD SQUARE 7 top */ 
       Panel grid3 = new Panel(); // top 32%
       grid3.setLayout (new GridLayout (3,1));
       //Begin 45% _GOD SQUARE 8
       Panel eb = new Panel();
       eb.setLayout (new GridLayout (3,1));
       Panel top = new Panel(); //add ip and port
       Label l = new Label ("IP");
       top.add (l);
       jip = new JTextField(4);
       top.add (jip);
       // These defaults show only until setDefaults overwrites both fields with the values the
       // thread uses.
       jip.setText("127.0.0.1");
       Label l2 = new Label ("Port");
       top.add (l2);
       jport = new JTextField (2);
       top.add (jport);//add port
       jport.setText("-99");
       eb.add (top); //Ends top
       Panel trmp = new Panel(); //add trump, highbid
       Label le = new Label ("TRUMP");
       trmp.add (le);
       // Set by the SETSUIT command with the value as sent.
       trump = new JTextField(8);
       trmp.add (trump);
       eb.add (trmp); //Ends trmp
       Panel zx = new Panel();
       Label sw = new Label ("BID      ");
       zx.add (sw);
       highBidText = new JTextField (8);
       zx.add (highBidText);
       eb.add (zx);
       grid3.add (eb); //Adds Grid3
       //Begin _GOD SQUARE 9
       Panel player3 = new Panel(); //begin player3
       player3.setLayout(new GridLayout(4,1));
       player3.setBackground (c7);
       Panel i1 = new Panel (); //i1
       lname3 = new Label (chop(name3));
       i1.add (lname3);
       player3.add (i1); //add i1
       Panel i6 = new Panel(); //(i6)
       Label i5 = new Label ("Hand");
       i6.add (i5);
       jhand3 = new JTextField(9);
       i6.add (jhand3);
       player3.add (i6); //(i6)
       Panel io4 = new Panel();
       Label iocrd = new Label ("Bid   ");
       io4.add (iocrd);
       bid3 = new JTextField(9);
       io4.add (bid3);
       player3.add (io4); //(io)
       //Ends _GOD SQUARE 9
       grid3.add (player3); //Ends player3; Adds Grid3
       /* _GOD SQUARE 10 - Middle Compart*/
       Panel middle = new Panel();
       middle.setLayout (new GridLayout (1,1));
       Panel stats1 = new Panel ();
       stats1.setLayout (new BorderLayout());
       Label s = new Label ("INFO");
       stats1.add (s,BorderLayout.NORTH); //ENDS INFO
       // The INFO log. Each MESSAGE command appends one trimmed line here.
       stats = new JTextArea ();
       JScrollPane s1 = new JScrollPane(stats);
       stats1.add (s1,BorderLayout.CENTER); //ENDS middle
       Label filler = new Label ("");
       stats1.add (filler,BorderLayout.SOUTH);
       middle.add (stats1);
       grid3.add (middle); //Adds Grid3
       x.add (grid3); //Ends Grid3 which contains the stats
       /* GRID 4 Scores - _GOD SQUARE 11 - Bottom Compart*/
       Panel grid4 = new Panel();
       grid4.setBackground(c7);
       grid4.setLayout (new BorderLayout());        
       // This local Panel named t1 shadows the static ClientThread field for the rest of gui.
       Panel t1 = new Panel(); //Frame1
       tf1 = new JTextField(6);
       t1.add (tf1);
       // Team headers in the same pairing as tm1 and tm2, first seats 1 and 3, then seats 2 and 4.
       String n = (chop(name1)) + "/" + (chop(name3));
       tf1.setText (n);
       tf2 = new JTextField(6);
       t1.add (tf2);
       String w = (chop(name2)) + "/" + (chop(name4));
       tf2.setText (w);
       grid4.add (t1,BorderLayout.NORTH); // Adds TextFields
       Panel t2 = new Panel(); //Frame2
       t2.setLayout (new GridLayout (1,2));
       score1 = new JTextArea ();
       JScrollPane sheet1 = new JScrollPane (score1);
       t2.add (sheet1);
       score2 = new JTextArea();
       JScrollPane sheet2 = new JScrollPane (score2);
       t2.add (sheet2);
       grid4.add (t2,BorderLayout.CENTER); //Ends t2
       x.add (grid4); //Ends _GOD SQUARE 11
       /*Grid 5 _GOD SQUARE 12*/
       Panel grid5 = new Panel();
       Color cb=new Color(183,198,222);
       grid5.setBackground(cb);        
       grid5.setLayout (new BorderLayout());
       Label msg3 = new Label ("Message Center");
       grid5.add (msg3,BorderLayout.NORTH);
       // enter and display are the two widgets handed to ClientThread. display also receives
       // connection status and plain server text.
       enter = new JTextField();       
       grid5.add(enter, BorderLayout.SOUTH);       
       display = new JTextArea();       
       grid5.add( new JScrollPane( display ), BorderLayout.CENTER ); 
       x.add (grid5);
       //Ends GOD SQUARE 12
   }
   
   /**
    * Shows the port and address copied from the thread. If it ran before runClients, it would show
    * 0 and an empty address.
    */
   public void setDefaults(){
      jport.setText(String.valueOf(getPort()));
      jip.setText(getInet());
   }

    
    /**
     * Splits SETNAMES text on '|' into seats 1 to 4 in order, e.g. "Ann(1)|Bo(2)|Cy(3)|Di(4)".
     * Tokens after the fourth are ignored, and with fewer tokens the later names keep their old
     * values. Consecutive separators count as one, which shifts later names down a seat. Every
     * label is then rebuilt through chop, so each name needs at least three characters.
     */
    public void setNames(String names)
    {
        StringTokenizer stok=new StringTokenizer(names,"|");
        int num=1;
        while(stok.hasMoreTokens())
        {
            String token=stok.nextToken();
            if(num==1)
            {
                name1=token;
            }
            if(num==2)
            {
                name2=token;
            }
            if(num==3)
            {
                name3=token;
            }
            if(num==4)
            {
                name4=token;
            }
            num++;

        }
        lname1.setText(chop(name1));
        lname2.setText(chop(name2));
        lname3.setText(chop(name3));
        lname4.setText(chop(name4));
        tm1.setText(chop(name1)+"/"+chop(name3));
        tm2.setText(chop(name2)+"/"+chop(name4));
        tf1.setText(chop(name1)+"/"+chop(name3));
        tf2.setText(chop(name2)+"/"+chop(name4));
    }
    /**
     * Dispatches on the action command, which for these AWT buttons is the label text. Game
     * actions become CMDxxP5> commands tagged with this client's seat (the last digit of the port)
     * and are written through the shared thread t1. The server decides whether a bid, suit or card
     * is accepted.
     */
    public void actionPerformed(ActionEvent e){        
        if(e.getActionCommand().equals("QUIT GAME"))
        {
           // Only a Yes answer ends the JVM; No or closing the dialog leaves the game running.
           int quit= JOptionPane.showConfirmDialog( null, "Quit?", "Exit Game", 
            JOptionPane.YES_NO_OPTION);
           if(quit==JOptionPane.YES_OPTION)
           {
             System.exit(0);   
           }
        }
        else if(e.getActionCommand().equals("HELP"))
        {
           //Show JWindow screen
           JFrame jWin = new JFrame("Help Menu");
           jWin.setSize(600,650);
           jWin.setBackground(Color.white);
           Container qf = jWin.getContentPane();
           qf.setLayout(new GridLayout (1,1));
           Panel pw = new Panel();
           JTextArea ja = new JTextArea();
           pw.add (ja);
           qf.add (pw);
           ja.setText("Help Index"+"\n");
           ja.append("--All information about plays will be logged in the \"INFO\" Box."+"\n");
           ja.append("--Info about tricks taken, and high cards is stored in the top left corner."+"\n");
           ja.append("--Your port/IP info is hardcoded to your connection;Changing them will not affect gameplay."+"\n");
           ja.append("--To bid, type your bid in the bid field, and click on the bid button or click on the bid button and select a bid"+"\n");
           ja.append("--You will be prompted to bid when it is your turn. Unacceptable bids will be rejected."+"\n");
           ja.append("--You may also pass by clicking on \"Pass\" or typing \"pass\" in the bid field and clicking on \"Bid\"."+"\n");
           ja.append("--Discard by clicking on the discard button, and choose your card to discard..."+"\n");
           ja.append("...You will need to do this for each card you want to discard..."+"\n");
           ja.append("...When you are done discarding, press the \"Ok\" button to finalize your decision."+"\n");
           ja.append("--You may play a card by clicking on the \"Play\" button."+"\n");
           ja.append("--If you have won with your bid, you may choose suit when prompted..."+"\n");
           ja.append("...by clicking on the button of the appropriate suit."+"\n");
           ja.append("--You may discard cards by clicking on the discard button; You will have to do this for each card you discard."+"\n");
           ja.append("--You may chat with everyone in the chat box on the right side; All messages are visible to everyone."+"\n");
           ja.append("--If everyone wants to play a new game, every player must type..."+"\n");
           ja.append("...\"START_NEW_GAME\" (without the quotes) in the chat box to the right..."+"\n");
           ja.append("...If all 4 players do this within the end of the game, the game will reset."+"\n");
           ja.append("KNOWN \"BUGS\""+"\n");
           ja.append("---------------------------------"+"\n");
           ja.append("--You do NOT have to follow suit in off-suit if off-suit is led."+"\n");
           ja.append("--If no trump cards are played, the high card becomes the last card to take a trick."+"\n");
           ja.append("--You may bid more than 15 if you're bagged... "+"\n");
           ja.append("...You dont have to, though: just bid 15 or pass and you will be bagged with a 15 bid."+"\n");
           ja.append("...After all, if you want to go 25 or 30, it's your choice, however dumb you may be."+"\n");
           ja.append("--If you accidentaly discard the wrong cards you cannot get it back. Sorry. Tough Luck."+"\n");
           ja.append("--If you accidentally hit the \"Ok\" button, you will lose your right to discard..."+"\n");
           ja.append("...But there is a catch: if you do accidentally press Ok, ..."+"\n");
           ja.append("...you still can discard while the others are still in the process of discarding..."+"\n");
           ja.append("...But when they have all finished discarding, you will not be able to discard anymore."+"\n");
           ja.append("For a complete list of Rules for 45's: www.studio.example/fortyfives.html"+"\n");
           ja.append(" \u00a9 Copyright 2001 Sample Studio. All Rights Reserved."+"\n");
           jWin.show();
        }
        else if(e.getActionCommand().equals("BID"))
        {
//Send bid request to server
            String port=String.valueOf(getPort());

            // attemptedBid reads only this seat's bid field. With port 5002 and "15" typed in
            // bid2, the command is "CMDxxP5>BID= 2|15".
            String bid=attemptedBid(port);
            t1.sendCommand("CMDxxP5>BID= "+
                           clientNumber(port)+
                           "|"+
                           bid);
        }
        else if(e.getActionCommand().equals("PASS"))
        {
//SEND BID REQUEST TO SERVER
            String port=String.valueOf(getPort());
            // PASS is sent in the same seat|bid format as a typed bid, so the server parses both
            // the same way.
            String bid="PASS";
            t1.sendCommand("CMDxxP5>BID= "+
                           clientNumber(port)+
                           "|"+
                           bid);
        }
        else if(e.getActionCommand().equals(" Hearts "))
        {
//FIND CLIENT NUMBER, CALL METHOD; SEND REQUEST TO SERVER
            String port=String.valueOf(getPort());
            // Each suit button sends the suit name with this seat, e.g. "CMDxxP5>SUIT= 1|Hearts"
            // from port 5001.
            t1.sendCommand("CMDxxP5>SUIT= "+
                           clientNumber(port)+
                           "|"+
                           "Hearts");
        }
        else if(e.getActionCommand().equals(" Spades "))
        {
//FIND CLIENT NUMBER, CALL METHOD; SEND REQUEST TO SERVER
            String port=String.valueOf(getPort());
            t1.sendCommand("CMDxxP5>SUIT= "+
                           clientNumber(port)+
                           "|"+
                           "Spades");
        }
        else if(e.getActionCommand().equals("Diamonds"))
        {
//FIND CLIENT NUMBER, CALL METHOD; SEND REQUEST TO SERVER
            String port=String.valueOf(getPort());
            t1.sendCommand("CMDxxP5>SUIT= "+
                           clientNumber(port)+
                           "|"+
                           "Diamonds");
        }
        else if(e.getActionCommand().equals("Clubs"))
        {
//FIND CLIENT NUMBER, CALL METHOD; SEND REQUEST TO SERVER
            String port=String.valueOf(getPort());
            t1.sendCommand("CMDxxP5>SUIT= "+
                           clientNumber(port)+
                           "|"+
                           "Clubs");
        }
        else if(e.getActionCommand().equals("Discard"))
        {
           // discard checks its own preconditions and sends its own command, so this branch does
           // nothing else.
           discard();
        }
        else if(e.getActionCommand().equals("Ok"))
        {
//SEND REQUEST TO SERVER
            String port=String.valueOf(getPort());
            // The second plus is unary, so the seat number is appended as decimal text, e.g.
            // "CMDxxP5>SETPTDISCARD= 3".
            t1.sendCommand("CMDxxP5>SETPTDISCARD= "+
                           +clientNumber(port));
        }
        else if(e.getActionCommand().equals(" PLAY CARD "))
        {
            String port=String.valueOf(getPort());
            // The three branches differ only in which hand field they read. A seat number outside
            // 1 to 3 matches none of them, and nothing is sent.
            String input="";
            if(clientNumber(port)==1)
            {
               ArrayList cards1=new ArrayList();
               // The choices are the tokens currently shown in this seat's hand field, split on
               // spaces.
               StringTokenizer stok=new StringTokenizer(jhand1.getText()," ");
               while(stok.hasMoreTokens())
               {
                  cards1.add(stok.nextToken());
               }
               // An empty hand skips the dialog, so cards[0] below is read only when at least one
               // card exists.
               if(cards1.size()>=1)
               {
                  Object[] cards=cards1.toArray();
                  JOptionPane pane=new JOptionPane("choose");
                  Icon ic=pane.getIcon();
                  input=(String)JOptionPane.showInputDialog(
                           null,
                           "Choose to play:",
                           "PLAY",
                           JOptionPane.INFORMATION_MESSAGE,
                           ic,
                           cards,
                           cards[0]);
                  // A cancelled dialog returns null, and then nothing is sent.
                  if(input!=null)
                  {
                     t1.sendCommand("CMDxxP5>PLAYCARD= "+
                                    +clientNumber(port)+
                                    "|"+
                                    input);
                  }
               }
            }
            if(clientNumber(port)==2)
            {
               ArrayList cards2=new ArrayList();
               StringTokenizer stok=new StringTokenizer(jhand2.getText()," ");
               while(stok.hasMoreTokens())
               {
                  cards2.add(stok.nextToken());
               }
               if(cards2.size()>=1)
               {
                  Object[] cards=cards2.toArray();
                  JOptionPane pane=new JOptionPane("choose");
                  Icon ic=pane.getIcon();
                  input=(String)JOptionPane.showInputDialog(
                           null,
                           "Choose to play:",
                           "PLAY",
                           JOptionPane.INFORMATION_MESSAGE,
                           ic,
                           cards,
                           cards[0]);
                  if(input!=null)
                  {
                     t1.sendCommand("CMDxxP5>PLAYCARD= "+
                                    +clientNumber(port)+
                                    "|"+
                                    input);
                  }
               }
            }
            if(clientNumber(port)==3)
            {
               ArrayList cards3=new ArrayList();
               StringTokenizer stok=new StringTokenizer(jhand3.getText()," ");
               while(stok.hasMoreTokens())
               {
                  cards3.add(stok.nextToken());
               }
               if(cards3.size()>=1)
               {
                  Object[] cards=cards3.toArray();
                  JOptionPane pane=new JOptionPane("choose");
                  Icon ic=pane.getIcon();
                  input=(String)JOptionPane.showInputDialog(
                           null,
                           "Choose to play:",
                           "PLAY",
                           JOptionPane.INFORMATION_MESSAGE,
                           ic,
                           cards,
                           cards[0]);
                  if(input!=null)
                  {
                     t1.sendCommand("CMDxxP5>PLAYCARD= "+
                                    +clientNumber(port)+
                                    "|"+
                                    input);
                  }
               }
            } 
        }
        else if(e.getActionCommand().equals("Connect"))
        {
           // All four setup fields must be non-empty. The proxy field starts as NA, so it passes
           // this check unless the user clears it.
           String thisname=nameText.getText();
           String thisinet=inetText.getText();
           String thisproxy=proxyText.getText();
           String thisport=portText.getText();
           int pport=0;
           if(thisname!=null && !thisname.equals("") &&
              thisinet!=null && !thisinet.equals("") &&
              thisproxy!=null && !thisproxy.equals("") &&
              thisport!=null && !thisport.equals("")
              )
           {

              // Text that is not a number makes parseInt throw NumberFormatException here, before
              // either warning dialog is shown.
              pport=Integer.parseInt(thisport);
              int number=0;
              String portString=String.valueOf(pport);
              String numString=portString.substring(portString.length()-1,
                                                    portString.length());
              number=Integer.parseInt(numString);
              // The port must end in 1, 2 or 3, which becomes the seat number, and must be above
              // 1024. So 5003 passes as seat 3, while 5004 and 1021 are rejected.
              if((number!=1&&
	          number!=2&&
	          number!=3)||
                  pport<=1024)
              {

                 Object options []={ "OK" };
                 JOptionPane.showOptionDialog (
                     null,
                     "You must enter a port that ends in 1, 2, or 3, and is greater than 1024!",
                     "Error!",  
		     JOptionPane.DEFAULT_OPTION,
                     JOptionPane.WARNING_MESSAGE,
		     null,
                     options,
		     options [ 0 ]);
                 // Focus returns to the port field for correction, and the setup form stays up.
                 portText.requestFocus();
              }
              else
              {
                 // The content pane's parent is hidden and shrunk rather than disposed. The game
                 // frame built next starts its own connection through setup.
                 setup.getParent().setVisible(false);
                 setup.getParent().resize(1,1);
                 new FortyFivesClient(thisname,
                                      thisproxy,
                                      thisinet,
                                      pport);
              }
           }
           else
           {
              Object options []={ "OK" };
              JOptionPane.showOptionDialog (
                  null,
                  "You must enter a name for each!",
                  "Error!",  
		  JOptionPane.DEFAULT_OPTION,
                  JOptionPane.WARNING_MESSAGE,
		  null,
                  options,
		  options [ 0 ]);
           }
           
        }
    }

    //Method checks the Client Number of the port and returns the correct bid
    public String attemptedBid(String port)
    {
       String bid="";
       if(clientNumber(port)==1) //CLIENT 1
       {
           bid=bid1.getText();
        } 
       else if(clientNumber(port)==2) //CLIENT 2 
       {
           bid=bid2.getText();
       }
       else if(clientNumber(port)==3) //CLIENT 3 
       {
           bid=bid3.getText();
       }
       return bid;
    }
    /**
     * Maps a port string to a seat by its last character: "5001" gives 1 and "5003" gives 3. Any
     * other ending returns -34, which equals none of the seat numbers tested in this class, so
     * callers then take no seat branch.
     */
    public int clientNumber(String port)
    {
        int n=-34;                  
        if(port.endsWith("1"))
        {
	   //cl1   
	   n=1;
        }
	else if(port.endsWith("2"))
        {
	   //cl2
	   n=2;
	}
	else if(port.endsWith("3"))
        {
	   //cl3
	   n=3;
	}
        
        return n;
    }

    /**
     * Returns the chopped name for this port's seat, or an empty string for a seat other than 1 to
     * 3.
     */
    public String getClientName(String port)
    {
        String name="";
        int n=clientNumber(port);
        if(n==1)
        {
            name=chop(name1);
        }
        if(n==2)
        {
            name=chop(name2);
        }
        if(n==3)
        {
            name=chop(name3);
        }
        return name;
    }
    /**
     * Runs only after SETBIDDER has replaced the "(error)" sentinel and SETNMD has cleared
     * noMoreDiscarding. It offers this seat's cards, removes the chosen one from the frame's hand
     * string and sends the whole new hand back with SETHAND. Each click handles one card.
     */
    public void discard()
    {
      if(!bidder.equals("(error)")
         &&
         !noMoreDiscarding)
      {
        String port1=String.valueOf(getPort());
        int port=clientNumber(port1);
        // For an unknown seat myhand stays "error", a single token, so the flow ends in the
        // keep-one-card warning.
        String myhand="error";
        if(port==1)
        {
           myhand=jhand1.getText();            
        }
        if(port==2)
        {
           myhand=jhand2.getText();            
        }
        if(port==3)
        {
           myhand=jhand3.getText();            
        }
       
        String input="";
        ArrayList cards1=new ArrayList();
        StringTokenizer stok=new StringTokenizer(myhand," ");
        while(stok.hasMoreTokens())
        {
           cards1.add(stok.nextToken());
        }
        // More than one card is required, so the last card can never be discarded; with one card
        // or none the warning below is shown instead.
        if(cards1.size()>1)
        {
           Object[] cards=cards1.toArray();
           JOptionPane pane=new JOptionPane("Discard");
           Icon ic=pane.getIcon();
           input=(String)JOptionPane.showInputDialog(
              null,
              "Choose to discard:",
              "DISCARD",
              JOptionPane.INFORMATION_MESSAGE,
              ic,
              cards,
              cards[0]);
           if(input!=null)
           {
              String newHand="ERROR";
              if(port==1)
              {
                 // The card is removed at its first occurrence in hand1. For "AH 5D JC" and input
                 // "5D", first is "AH" and second is "JC", giving "AH JC". Choosing "AH" leaves
                 // first empty, so the result is "5D JC" with no leading space.
                 String first=hand1.substring(0,hand1.indexOf(input));
                 String second=hand1.substring(hand1.indexOf(input)+
                               input.length(),hand1.length());
                 first=first.trim();
                 second=second.trim();
                 if(first.equals(""))
                 {
                    newHand=second;
                 }
                 else
                 {
                    newHand=first+" "+second;
                 }
                 // The hand string, the text field and the server all receive the same new hand,
                 // so the next discard starts from matching state.
                 hand1=newHand;
                 jhand1.setText(newHand);
                 t1.sendCommand("CMDxxP5>SETHAND= "+
                                 port
                                 +"|"+
                                 hand1);
              }  
              if(port==2)
              {
                 String first=hand2.substring(0,hand2.indexOf(input));
                 String second=hand2.substring(hand2.indexOf(input)+
                               input.length(),hand2.length());
                 first=first.trim();
                 second=second.trim();
                 if(first.equals(""))
                 {
                    newHand=second;
                 }
                 else
                 {
                    newHand=first+" "+second;
                 }
                 hand2=newHand;
                 jhand2.setText(newHand);
                 t1.sendCommand("CMDxxP5>SETHAND= "+
                                 port
                                 +"|"+
                                 hand2);
              }
              if(port==3)
              {
                 String first=hand3.substring(0,hand3.indexOf(input));
                 String second=hand3.substring(hand3.indexOf(input)+
                               input.length(),hand3.length());
                 first=first.trim();
                 second=second.trim();
                 if(first.equals(""))
                 {
                    newHand=second;
                 }
                 else
                 {
                    newHand=first+" "+second;
                 }
                 hand3=newHand;
                 jhand3.setText(newHand);
                 t1.sendCommand("CMDxxP5>SETHAND= "+
                                 port
                                 +"|"+
                                 hand3);   
              }                                  
           }
        }
        else
        {
           Object options []={ "OK" };
           JOptionPane.showOptionDialog (
              null,
              "You must keep at least 1 card!",
              "Error!",  
	      JOptionPane.DEFAULT_OPTION,
              JOptionPane.WARNING_MESSAGE,
	      null,
              options,
	      options [ 0 ]);
        }
      }
    }
    /**
     * Drops the last three characters, which is the "(n)" suffix added in setup: "Ann(2)" becomes
     * "Ann" and "XXXXXXXXX" becomes six X's. A name shorter than three characters makes substring
     * throw StringIndexOutOfBoundsException.
     */
    public String chop(String name)
    {
       String newname=name.substring(0,name.length()-3);
       return newname;
    }

    /**
       Stores the port this client connects on.
    **/
    public void setPort(int p)
    {
       port=p;
    }
    public int getPort()
    {
       return port;
    }
    public void setInet(String p) 
    {
       inet=p;
    }
    public String getInet()
    {
       return inet;
    }
    /**
     * With exactly five arguments, the first four are name, proxy (host=port or NA), server
     * address and port, and the game frame opens directly; the fifth is never read. With no
     * arguments the setup form opens. Any other count creates no window.
     */
    public static void main( String args[] ) throws IOException
    {
       String name="ClientName";
       String proxy="gatekeeper.example=80";
       String inet="127.0.0.1";
       int port=5001;
       if(args.length==5)
       {
          name=args[0];
          proxy=args[1];
          inet=args[2];
          port=Integer.parseInt(args[3]);
          new FortyFivesClient(name,proxy,inet,port);
       }
       else if(args.length<=0)
       {
          new FortyFivesClient();
       }
    } 
    /**
     * Setup-form constructor; it shows only the connection form, and the Connect handler creates
     * the game frame later.
     */
    public FortyFivesClient() throws IOException{
       super("Setup - Do not close this window");
       connectionSetup();
    }
    /**
     * Creates a titled frame with no widgets and no connection.
     */
    protected FortyFivesClient(String title)
    {
       super(title);
    }
    /**
     * Game-frame constructor. The player name is also the window title, and setup builds the table
     * and starts the connection thread.
     */
    public FortyFivesClient( String name,
                             String proxy,
                             String pinet,
                             int pport )     
    { 
       super( name ); 
       setup(name,proxy,pinet,pport);
    }
    // end FortyFivesClient constructor

    public static class ClientThread extends Thread {
    
       /**
        * Chat field and display borrowed from the frame; set in the constructor and used before
        * the socket opens.
        */
       public  JTextField entr;
       public  JTextArea  disp;
       /**
        * Thread-side hands parsed by setCards2, stored as sent by the server except that NULL
        * becomes an empty string.
        */
       public  String hand1="";
       public  String hand2="";  
       public  String hand3="";  
       public  String hand4="";  
       public  ObjectOutputStream output; //output stream to server
       public  ObjectInputStream input; //input stream from server
       public  FortyFivesClient parent;
       /**
        * Holds the last chat text passed to sendData.
        */
       public String message="";
       /**
        * True only when the constructor received a proxy other than null, empty or NA.
        */
       public boolean useGateKeeper;
       public String proxy="";
       public String proxyport="";
       public String inet;
       public int port;
       /**
        * Seat number from the port's last digit. It chooses the CLIENTn tag on chat lines and
        * which hand setInitCards reveals.
        */
       public int num;
       public String thisName="";

       public void setMyName(String n)
       {
          thisName=n;
       }
       public String getMyName()
       {
          return thisName;
       }
       
       public void setProxy(String p)
       {
          proxy=p;
       }
       public String getProxy()
       {
          return proxy;
       }
       public void setProxyPort(String p)
       {
          proxyport=p;
       }
       public String getProxyPort()
       {
          return proxyport;
       }
       /**
        * Each pass of the loop applies proxy system properties when configured and opens a socket
        * to inet and port. It then attaches the chat listener, opens the object streams, announces
        * the player name with SETNAME and blocks in handle until a message containing TERMINATE
        * arrives. The nested finally blocks close input, output and socket in that order, and the
        * loop reconnects. Any exception leaves the loop and ends the thread after printing its
        * stack trace.
        */
       public void run() 
       {
          try{
          while (!Thread.interrupted())
          { 
             if (getUseGatekeeper()) 
             {
                String proxyHost = getProxy();
                String proxyPort = getProxyPort();
                boolean useProxy = true;
        
                // useProxy is set to true just above and never changed, so only a null or empty
                // host skips the properties.
                if ((useProxy) && (proxyHost != null) && (proxyHost.length() != 0)) {
                   // System properties are JVM-wide, so once set they stay set for every later
                   // connection in the process.
                   Properties p = System.getProperties();
                   p.put("proxyHost", proxyHost);
                   p.put("proxyPort", proxyPort);
                   p.put("proxySet", "true");
                }
             }
             // The socket constructor blocks until the connection is made or fails, and a failure
             // reaches the outer catch.
             tell("Attempting connection\n");
             // Step 2: Create a Socket to make the connection
             Socket client =
                new Socket( InetAddress.getByName( getInet() ), getPort());    
             try {
                tell("Connected to: " + 
                   client.getInetAddress().getHostName() );
                //getOutputStream() gets the output stream of the socket so we can
                //send information through the socket to the other program.
                //process connection 
                output =
                   new ObjectOutputStream(
                   client.getOutputStream());  
                // The output stream exists before the chat listener is attached, so sendData can
                // write as soon as the user presses Enter. The seat number picks the CLIENT1,
                // CLIENT2 or CLIENT3 tag, and a seat outside 1 to 3 gets no listener.
                if(getNum()==1)
                {  
                   entr.addActionListener(     
                      new ActionListener() { 
                         // send message to server                            
                         public void actionPerformed( ActionEvent e )
                         {
                            sendData("CLIENT1",e.getActionCommand());
                         }      
                      }    
                   );
                }
                if(getNum()==2)
                {  
                   entr.addActionListener(     
                      new ActionListener() { 
                         // send message to server                            
                         public void actionPerformed( ActionEvent e )
                         {
                            sendData("CLIENT2",e.getActionCommand());
                         }      
                      }    
                   );
                }
                if(getNum()==3)
                {  
                   entr.addActionListener(     
                      new ActionListener() { 
                         // send message to server                            
                         public void actionPerformed( ActionEvent e )
                         {
                            sendData("CLIENT3",e.getActionCommand());
                         }      
                      }    
                   );
                }


                // The chat field is enabled only once a listener is attached and the output stream
                // exists.
                entr.setEnabled(true);   
                // ObjectInputStream's constructor blocks until the server's stream header arrives,
                // so this step comes after the output stream is created.
                try {
                   // Step 3: Create input stream to read from
                   input =  
                   new ObjectInputStream(     
                   client.getInputStream()) { //get Input from Server
                      // Only text messages are exchanged with the server
                      protected Class<?> resolveClass(ObjectStreamClass desc)
                         throws IOException, ClassNotFoundException
                      {
                         // Refusing every class descriptor still lets Strings through, because
                         // they are read without class lookup. Any other object fails with
                         // ClassNotFoundException, which handle reports.
                         throw new ClassNotFoundException(desc.getName());
                      }
                      protected Class<?> resolveProxyClass(String[] interfaces)
                         throws IOException, ClassNotFoundException
                      {
                         throw new ClassNotFoundException("proxy");
                      }
                   };
                   // The first command on each connection gives the server this seat's name, e.g.
                   // "CMDxxP5>SETNAME= 2|Bo(2)".
                   sendCommand("CMDxxP5>SETNAME= "+getNum()+"|"+getMyName());
                   // Step 4: Process the connection
                   try {
                      handle(client,input,output);
                   }  
                   finally {
                        // Step 5: Close the input stream; Terminate connection 
                        input.close(); 
                   }  

                }  
                finally {           
                   // Step 5: Close the output stream; Terminate connection 
                   output.close(); 
                }  
             }
             finally {
                // Step 5: Close the connection; Terminate connection 
                client.close(); 
             }  
          } //end while 
         }
         catch ( Exception e ) 
         {
           // Reached by connection failures such as an unknown host or a refused port, as well as
           // by stream errors; the thread ends and does not retry.
           e.printStackTrace();
         }
      } //end of run
      /**
       * Reads one String per pass until a message containing TERMINATE anywhere, even inside a
       * command, ends the loop. Empty strings are skipped, CMDxxP5> messages go to handleCommand,
       * and all other text is shown in the display, which is then scrolled to its end. An
       * IOException, including the end of the stream, propagates to run.
       */
      public void handle (Socket connection,
                          ObjectInputStream input,
                          ObjectOutputStream output) 
      throws IOException{
         String message="";
         do {
            try{
               // The cast assumes every object read is a String; only Strings get past the
               // overridden resolveClass.
               message=(String)input.readObject();
               if(!message.equals(""))
               {
                  if(message.startsWith("CMDxxP5>"))
                  {
                     handleCommand(message);  
                  }
                  else
                  {
                     tell(message);
                     // Moving the caret to the end of the text keeps the newest line in view.
                     disp.setCaretPosition(disp.getText().length());
                  }
               }
            } //end try
            catch ( ClassNotFoundException cnfex ) { 
               // message keeps its previous value after this failure, so the loop test sees the
               // last good message and reading continues.
               tell("\n*** Unknown object type received" ); 
            }  
         } while (message.indexOf("TERMINATE")==-1);  
      }//end handle method

      /**
       * Strips the eight-character "CMDxxP5>" prefix and matches the key that follows. The value
       * is everything after the first '=', because the prefix contains none. Some values are
       * trimmed and some are kept as sent. owner and parent are the same frame, because runClients
       * passes this for both. Unknown keys are ignored.
       */
      public void handleCommand(String cmd)
      {
         if(cmd.substring(8,cmd.length()).startsWith("SETNAMES="))
         {
            // For example, "CMDxxP5>SETNAMES=Ann(1)|Bo(2)|Cy(3)|Di(4)" passes everything after '='
            // to setNames untrimmed.
            String names=cmd.substring(cmd.indexOf("=")+1,cmd.length());
            owner.setNames(names);
         }
         else if(cmd.substring(8,cmd.length()).startsWith("SETSCORE1="))
         {
            String score=cmd.substring(cmd.indexOf("=")+1,
                                       cmd.length()).trim();
            // Replaces the whole team-one score sheet, while APPENDSCORE1 below adds a line
            // instead.
            owner.score1.setText(score);
         }
         else if(cmd.substring(8,cmd.length()).startsWith("SETSCORE2="))
         {
            String score=cmd.substring(cmd.indexOf("=")+1,
                                       cmd.length()).trim();
            owner.score2.setText(score);
         }
         else if(cmd.substring(8,cmd.length()).
                 startsWith("APPENDSCORE1="))
         {
            String score=cmd.substring(cmd.indexOf("=")+1,
                                       cmd.length()).trim();
            // Each append puts a CR-LF before the new score, so an empty sheet starts with a blank
            // line.
            owner.score1.setText(owner.score1.getText()+
                                 "\r\n"+
                                 score);
         }
         else if(cmd.substring(8,cmd.length()).
                 startsWith("APPENDSCORE2="))
         {
            String score=cmd.substring(cmd.indexOf("=")+1,
                                       cmd.length()).trim();
            owner.score2.setText(owner.score2.getText()+
                                 "\r\n"+
                                 score);
         }
         else if(cmd.substring(8,cmd.length()).
                 startsWith("SETCARDS="))
         {
            // SETCARDS deals a new round and masks the other seats, while SETCARDS2 below only
            // refreshes the thread-side hands. The two keys differ at the character after
            // SETCARDS, so neither test catches the other's command.
            String cards=cmd.substring(cmd.indexOf("=")+1,cmd.length());
            cards=cards.trim();
            setInitCards(cards);
         }
         else if(cmd.substring(8,cmd.length()).
                 startsWith("SETCARDS2="))
         {
            String cards=cmd.substring(cmd.indexOf("=")+1,cmd.length());
            cards=cards.trim();
            setCards2(cards);
         }
         else if(cmd.substring(8,cmd.length()).
                 startsWith("SETBIDFOCUS="))
         {
            String bid=cmd.substring(cmd.indexOf("=")+1,cmd.length());
            bid=bid.trim();
            // Only seats 1 to 3 have a focus target here; any other value is ignored.
            if(bid.equals("1"))
            {
               owner.bid1.requestFocus();
            } 
            if(bid.equals("2"))
            {
               owner.bid2.requestFocus();
            } 
            if(bid.equals("3"))
            {
               owner.bid3.requestFocus();
            } 
         }
         else if(cmd.substring(8,cmd.length()).
                 startsWith("MESSAGE="))
         {
            String msg=cmd.substring(cmd.indexOf("=")+1,cmd.length());
            msg =msg.trim();
            // MESSAGE lines go to the INFO area, not to the chat display.
            parent.stats.append(msg+"\n");
         }
         else if(cmd.substring(8,cmd.length()).
                 startsWith("SETLOCKEDBID="))
         {
            String bid=cmd.substring(cmd.indexOf("=")+1,
                                     cmd.length()).trim();
            setLockedBid(bid);
         }
         else if(cmd.substring(8,cmd.length()).
                 startsWith("SETBIDTEXT="))
         {
            String bid=cmd.substring(cmd.indexOf("=")+1,
                                     cmd.length()).trim();
            setBidText(bid);
         }
         else if(cmd.substring(8,cmd.length()).
                 startsWith("RESETBIDTEXT="))
         {
            // RESETBIDTEXT carries no value; all four bid fields are cleared.
            resetBidText();
         }
         else if(cmd.substring(8,cmd.length()).
                 startsWith("SETHIGHBIDTEXT="))
         {

            String highbid=cmd.substring(cmd.indexOf("=")+1,
                                     cmd.length());
            // Kept untrimmed, unlike most values.
            owner.highBidText.setText(highbid);
         }
         else if(cmd.substring(8,cmd.length()).
                 startsWith("KITTY="))
         {
            String kitty=cmd.substring(cmd.indexOf("=")+1,
                                     cmd.length());
            // The kitty text is passed untrimmed so that dealKitty can append it to hands exactly
            // as sent.
            dealKitty(kitty);
         }
         else if(cmd.substring(8,cmd.length()).
                 startsWith("SETBIDDER="))
         {
            // Any value other than "(error)" satisfies the bidder check in discard.
            owner.bidder=cmd.substring(cmd.indexOf("=")+1,cmd.length());
         }
         else if(cmd.substring(8,cmd.length()).
                 startsWith("SETTF="))
         {
            // SETTF writes all four hand text fields directly and leaves the hand strings
            // untouched.
            setTf(cmd.substring(cmd.indexOf("=")+1,cmd.length()));
         }
         else if(cmd.substring(8,cmd.length()).
                 startsWith("SETSUIT="))
         {
            // The trump suit text is shown exactly as sent, including any leading space.
            owner.trump.setText(cmd.substring(cmd.indexOf("=")+1,
                                              cmd.length()));
         }
         else if(cmd.substring(8,cmd.length()).
                 startsWith("SETHAND4="))
         {
            owner.jhand4.setText(cmd.substring(cmd.indexOf("=")+1,
                                               cmd.length()));
         }
         else if(cmd.substring(8,cmd.length()).
                 startsWith("SETNMD="))
         {
            // The value is searched for "false" first, so text containing both words clears the
            // flag, and text containing neither leaves it unchanged.
            if(cmd.substring(cmd.indexOf("=")+1,
                             cmd.length()).indexOf("false")!=-1)
            {
               owner.noMoreDiscarding=false;
            }
            else if(cmd.substring(cmd.indexOf("=")+1,
                                  cmd.length()).indexOf("true")!=-1)
            {
               owner.noMoreDiscarding=true;
            }
         }
         else if(cmd.substring(8,cmd.length()).
                 startsWith("SETCARDTEXT="))
         {
            // The value is seat|card, split at the first '|', so "CMDxxP5>SETCARDTEXT= 3|KH" puts
            // KH in card3. A value without '|' makes substring throw
            // StringIndexOutOfBoundsException.
            String num=cmd.substring(cmd.indexOf("=")+1,cmd.indexOf("|")).trim();
            String card=cmd.substring(cmd.indexOf("|")+1,cmd.length()).trim();
            if(num.equals("1"))
            {
               owner.card1.setText(card);
            }
            if(num.equals("2"))
            {
               owner.card2.setText(card);
            }
            if(num.equals("3"))
            {
               owner.card3.setText(card);
            }
            if(num.equals("4"))
            {
               owner.card4.setText(card);
            }
         }
         else if(cmd.substring(8,cmd.length()).
                 startsWith("SETHIGHCARDTEXT="))
         {
   
            String highCard=cmd.substring(cmd.indexOf("=")+1,
                                     cmd.length()).trim();
            owner.highcard.setText(highCard);
         }
         else if(cmd.substring(8,cmd.length()).
                 startsWith("SETTRICKS1="))
         {
            // This local t1 is a String that shadows the static thread field only inside this
            // branch.
            String t1=cmd.substring(cmd.indexOf("=")+1,
                                     cmd.length()).trim();
            owner.tricks1.setText(t1);
         }
         else if(cmd.substring(8,cmd.length()).
                 startsWith("SETTRICKS2="))
         {
            String t1=cmd.substring(cmd.indexOf("=")+1,
                                     cmd.length()).trim();
            owner.tricks2.setText(t1);
         }
   
      }
   
      /**
       * Writes a chat line tagged with this seat, e.g. "CLIENT2> hello". It echoes "ME> hello"
       * locally only after the write and flush succeed, and reports an IOException in the display
       * instead of throwing.
       */
      private void sendData(String clientName,String s) 
      {
         try {   
            // send object to server       
            message=s; 
            output.writeObject( 
            clientName+"> " + s ); 
            output.flush();
            disp.append( 
              "ME> " + s + "\n" );    
         }
         //catch problems sending object to server 
         catch ( IOException cnfex ) {
            disp.append( 
               "\nError writing object" ); 
         }   
      }
      /**
       * Writes one command String and flushes at once, so the server gets it without waiting for
       * more output. On IOException the display names this thread, whose name is the player name
       * given to the constructor.
       */
      public void sendCommand(String s) 
      {
         try {   
            // send object to server                         
            output.writeObject( 
            s ); 
            output.flush();   
         }
         //catch problems sending object to server 
         catch ( IOException cnfex ) 
         {   
            tell( "Error writing object to "+getName() );
         }          
      }
      /**
       * Appends a line to the chat display; used for status text and for plain server messages.
       */
      private void tell(String msg)
      {
         disp.append(msg+"\n");
      }
      public int getPort()
      {
         return port;
      }      
      public void setPort(int b)
      {
         port=b;
      }
      public String getInet()
      {
         return inet;
      }
      public void setInet(String b)
      {
         inet=b;
      }
   
      public boolean getUseGatekeeper()
      {
         return useGateKeeper;
      }
      public void setUseGatekeeper(boolean b)
      {
         useGateKeeper=b;
      }
   
      public int getNum()
      {
         return num;
      }
      public void setNum(int b)
      {
         num=b;
      }  
   
      /**
       * Parses the four hands, masks every seat's field with five X's and copies the hands into
       * the frame, then shows only this seat's real hand. The masking must come first, because the
       * reveal then overwrites one of the masks.
       */
      public void setInitCards(String cards)
      {
         setCards2(cards);
         parent.jhand1.setText("X X X X X");
         parent.hand1=hand1;
         parent.jhand2.setText("X X X X X");
         parent.hand2=hand2;
         parent.jhand3.setText("X X X X X");
         parent.hand3=hand3;
         parent.jhand4.setText("X X X X X");
         parent.hand4=hand4;
         if(getNum()==1)
         { 
              parent.jhand1.setText(hand1);
         }
         if(getNum()==2)
         { 
              parent.jhand2.setText(hand2);
         }
         if(getNum()==3)
         { 
              parent.jhand3.setText(hand3);
         }  
      }
      /**
       * Splits "h1|h2|h3|h4" into the thread's four hands in order; a token equal to NULL,
       * ignoring case and spaces, becomes an empty hand. StringTokenizer merges consecutive '|'
       * separators, so an empty hand must be sent as NULL to keep later seats in place. Tokens
       * after the fourth are ignored.
       */
      public void setCards2(String cards)
      {
         StringTokenizer stok=new StringTokenizer(cards,"|");
         int num=1;
         while(stok.hasMoreTokens())
         {
            String token=stok.nextToken();
            if(num==1)
            {
               if(token.trim().equalsIgnoreCase("NULL"))
                  hand1="";
               else
                  hand1=token;
            }
            if(num==2)
            {
               if(token.trim().equalsIgnoreCase("NULL"))
                  hand2="";
               else
                  hand2=token;
            }
            if(num==3)
            {
               if(token.trim().equalsIgnoreCase("NULL"))
                  hand3="";
               else
                  hand3=token;
            }
            if(num==4)
            {
               if(token.trim().equalsIgnoreCase("NULL"))
                  hand4="";
               else
                  hand4=token;
            }
            num++;

         }
      }
      /**
       * Same four-token layout as setCards2, but each trimmed token goes straight into a hand text
       * field. So every seat's field shows whatever the server sends, with no X masking.
       */
      public void setTf(String info)
      {
         StringTokenizer stok=new StringTokenizer(info,"|");
         int num=1;
         while(stok.hasMoreTokens())
         {
            String token=stok.nextToken().trim();
            if(num==1)
            {
               if(token.trim().equalsIgnoreCase("NULL"))
                  parent.jhand1.setText("");
               else
                  parent.jhand1.setText(token);
            }
            if(num==2)
            {
               if(token.trim().equalsIgnoreCase("NULL"))
                  parent.jhand2.setText("");
               else
                  parent.jhand2.setText(token);
            }
            if(num==3)
            {
               if(token.trim().equalsIgnoreCase("NULL"))
                  parent.jhand3.setText("");
               else
                  parent.jhand3.setText(token);
            }
            if(num==4)
            {
               if(token.trim().equalsIgnoreCase("NULL"))
                  parent.jhand4.setText("");
               else
                  parent.jhand4.setText(token);
            }
            num++;

         }
      }
      /**
       * The value is seat|bid, e.g. "2|0" or "2|15", and a zero bid is shown as PASS. A bid field
       * is written only when its seat equals this client's seat, so other seats' fields stay
       * unchanged; setBidText below can write any seat.
       */
      public void setLockedBid(String bid)
      {
         int player=Integer.parseInt(bid.
                                       substring(0,bid.indexOf("|")));
         // The seat is derived from the frame's port, which runClients copied from this thread.
         String p=String.valueOf(parent.getPort());
         String b=bid.substring(bid.indexOf("|")+
                                  1,bid.length());
         if(b.equals("0"))
            b="PASS";
            if(player==1&&parent.clientNumber(p)==1)
            {
               parent.bid1.setText(b);
            }
            else if(player==2&&parent.clientNumber(p)==2)
            {
               parent.bid2.setText(b);   
            }
            else if(player==3&&parent.clientNumber(p)==3)
            {
               parent.bid3.setText(b);
            } 
            else if(player==4&&parent.clientNumber(p)==4)
            {
               parent.bid4.setText(b);
            } 
         }
         public void resetBidText()
         {
            parent.bid1.setText("");
            parent.bid2.setText("");
            parent.bid3.setText("");
            parent.bid4.setText("");
         }
         /**
          * The value is seat|text, so "4|PASS" writes PASS into bid4. Seats outside 1 to 4 change
          * nothing.
          */
         public void setBidText(String cmd)
         {
            int player=Integer.parseInt(cmd.substring(0,cmd.indexOf("|")));
            String text=cmd.substring(cmd.indexOf("|")+1,cmd.length());
            if(text==null)
               text="";
            if(player==1)
            {
               parent.bid1.setText(text);
            }
            if(player==2)
            {
               parent.bid2.setText(text);
            }
            if(player==3)
            {
               parent.bid3.setText(text);
            }
            if(player==4)
            {
               parent.bid4.setText(text);
            }
         }
         /**
          * The value is seat|cards, and only the first two '|'-separated tokens are read. For this
          * client's seat, the kitty is appended to the shown hand, the thread's hand and the
          * frame's hand, and a dialog lists it. For another seat, that seat's field is masked with
          * eight X's and only the thread-side hand grows.
          */
         public void dealKitty(String kitty)
         {
            StringTokenizer stok=new StringTokenizer(kitty,"|");
            String num=stok.nextToken();
            num=num.trim();
            int n=Integer.parseInt(num);
            String kat=stok.nextToken();
            // Uses the thread's own port, which runClients also copied into the frame, so the seat
            // matches clientNumber elsewhere.
            String p=String.valueOf(port);
            int pt=parent.clientNumber(p);
            if(n==pt)
            {
               if(pt==1)
               {
                  owner.jhand1.setText(owner.jhand1.getText()+kat);
                  // The kitty text is joined with no separator, so any spacing between cards must
                  // come from the server's value.
                  hand1+=kat;
                  parent.hand1=hand1;
                  Object options []={ "Close" };
                  // showOptionDialog is modal and runs on this reading thread, so no further
                  // server messages are handled until it is closed.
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
               if(pt==2)
               {
                  owner.jhand2.setText(owner.jhand2.getText()+kat);
                  hand2+=kat;
                  parent.hand2=hand2;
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
               if(pt==3)
               {
                  owner.jhand3.setText(owner.jhand3.getText()+kat);
                  hand3+=kat;
                  parent.hand3=hand3;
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
            }
            else
            {
               if(n==1)
               {
                  // Other seats get eight X's here, where setInitCards used five, so the mask
                  // reflects the larger hand after the kitty.
                  owner.jhand1.setText("X X X X X X X X");
                  hand1+=kat;
               }
               if(n==2)
               {
                  owner.jhand2.setText("X X X X X X X X");
                  hand2+=kat;
               }
               if(n==3)
               {
                  owner.jhand3.setText("X X X X X X X X");
                  hand3+=kat;
               }
               if(n==4)
               {
                  owner.jhand4.setText("X X X X X X X X");
                  hand4+=kat;
               }
            }

         }    
       
         /**
          * The frame that commands act on; final and set once in the constructor. In the path
          * through runClients, parent holds the same frame.
          */
         private final FortyFivesClient owner;
       
         /**
          * Names the thread after the player and stores the frame, chat widgets, address, port and
          * seat. A proxy other than null, empty or NA must have the form host=port; it is split at
          * the first '=' and switches on the proxy properties in run. A proxy value without '='
          * makes substring throw here.
          */
         public ClientThread
         ( FortyFivesClient client,
           FortyFivesClient ref,
           String name,
           String proxy,
           String inet, 
           int port,
           JTextField enter,
           JTextArea display,
           int num) 
         {     
            super( name );
            this.owner=client;
            hand1="";
            hand2="";
            hand3="";
            hand4="";
            message="";
            this.proxy="";
            this.proxyport="";
            thisName="";
            // The player name becomes both the thread name, through super, and the name that run
            // sends with SETNAME.
            setMyName(name);
            if(proxy!=null && !proxy.equals("") && !proxy.equals("NA"))
            {
               setUseGatekeeper(true);
               String host=proxy.substring(0,
                                           proxy.indexOf("="));
               String proxyport=proxy.substring(proxy.indexOf("=")+1,
                                                proxy.length());
               setProxy(host);               
               setProxyPort(proxyport);
            }
            setInet(inet);
            setPort(port);
            setNum(num);
            disp=display;
            entr=enter;
            parent=ref;
         }       
      } 
} // end FortyFivesClient class
