/*
 * A Swing dictionary viewer: main creates the single frame mf, then Initlz sets defaults,
 * overrides them from an optional ini file, builds fonts and components, loads the word list
 * resource into the list box and lays out the frame. Line n of the word list pairs with line n of
 * a definitions resource, so selecting a list entry reads that definition line into the text area
 * and puts the word on the top button. The button or F1 opens a popup to look up, minimize or
 * quit. A resize listener keeps the list pane at lbp percent of the frame's inner width. Several
 * methods reach the frame through the static mf rather than this, so main must assign mf before
 * calling Initlz.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class Dict extends JFrame
{

 /**
  * The one frame, set in main before Initlz; DspMsg, GetDefinition, InitlzUIResources, LayoutUI
  * and the listeners all go through it.
  */
 static Dict mf;
 /**
  * Top button used as a status bar: it shows stxt at start, then the selected word, and opens the
  * main popup when clicked.
  */
 JButton sbar;
 JList<String> lbox;
 JScrollPane splb;
 JScrollPane spta;
 JTextArea txta;

 Font lbf;
 Font taf;
 Font uif;

 /**
  * Screen size in pixels, recorded by the constructor; winx and winy start as percentages of it
  * and are later reset by CBResize to the frame's inner size.
  */
 int maxx;
 int maxy;
 int winx;
 int winy;

 int lbfs; // list box font size in pixels
 int lbp;  // list box percent of main window (winx) on left side
 int tafs;  // defintion text area
 int uifs;
 /**
  * With the default 80 on a 1920 by 1080 screen, InitlzUI gives a 1536 by 864 frame.
  */
 int wxp, wyp; // underlying window size as percent of full screen (estimate)

 String stxt; // status bar text

 /**
  * Words in resource order; a word's index is also the line number of its definition in ed.txt.
  */
 StringA wrds; // word list



 // Constants

 static final int LBFSIZ = 32; // list box font size
 static final int TAFSIZ = 16; // defintion text area
 static final int UIFSIZ = 64; // user interface size
 /**
  * Keys accepted in the ini file, matched case-sensitively against the text before '='.
  */
 static final String LBFSLIT = "LBFS";
 static final String LBPLIT = "LBP";
 static final String TAFSLIT = "TAFS";
 static final String UIFSLIT = "UIFS";
 static final String WXPLIT = "WXP";
 static final String WYPLIT = "WYP";



 //----------------------------------------------------------------------------
 public class StringA extends ArrayList<String>
 {
 }



 //----------------------------------------------------------------------------
 public class StringV extends Vector<String>
 {
 }



 //****************************************************************************
 public Dict()
 {
  // Only the screen size is taken here; the UI is built later by Initlz.
  Dimension s;

  // find user's guess as to their screen size

  s = Toolkit.getDefaultToolkit().getScreenSize();
  maxx = s.width;
  maxy = s.height;
 }



 //----------------------------------------------------------------------------
 // display message in its own frame

 void DspMsg(String msg)
 {
  // The message goes in a read-only, word-wrapped, scrollable text area in the font uif, shown in
  // a modal dialog over mf.
  JTextArea a;
  JScrollPane sp;

  a = new JTextArea(10, 30);
  a.setFont(uif);
  a.setEditable(false);
  a.setLineWrap(true);
  a.setWrapStyleWord(true);
  a.setText(msg);

  sp = new JScrollPane(a);
  sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

  JOptionPane.showMessageDialog(mf, sp);
 }



 //----------------------------------------------------------------------------
 String GetDefinition(int idx)
 {
  InputStream is;
  InputStreamReader inr;
  BufferedReader infile;
  int i;
  String txt = "";

  is = mf.getClass().getResourceAsStream("/ed.txt");

  try
  {
   inr = new InputStreamReader(is);
   infile = new BufferedReader(inr);

   for (i=0; i<idx; ++i)
    infile.readLine();

   txt = infile.readLine();
   infile.close();
  } // try

  catch (Exception e)
  {
   DspMsg("Failed Read Help");
  }

  return txt;
 }



 //----------------------------------------------------------------------------
 public void Initlz()
 {
  // Defaults come first so the ini file can override them, and the ini file is read before the UI
  // so that sizes and fonts use its values.
  InitlzVars();
  ReadIniFile();
  InitlzUI();
  LayoutUI();
 }



 //----------------------------------------------------------------------------
 void InitlzUI()
 {
  // Multiplying before dividing keeps integer precision, e.g. 80 * 1920 / 100 = 1536.
  winx = (wxp * maxx) / 100;
  winy = (wyp * maxy) / 100;

  InitlzUIFonts();
  InitlzUIListBox();
  InitlzUIStatusBar();
  InitlzUITextArea();
  // This runs last because it fills lbox and selects the first entry, which fires CBSelection, and
  // that uses txta and sbar.
  InitlzUIResources();
 }



 //----------------------------------------------------------------------------
 void InitlzUIFonts()
 {
  // Sizes come from the defaults or the ini file.
  lbf = new Font("Serif", Font.BOLD, lbfs);
  taf = new Font("Serif", Font.BOLD, tafs);
  uif = new Font("Serif", Font.BOLD, uifs);
 }
 


 //----------------------------------------------------------------------------
 void InitlzUIListBox()
 {
  JScrollBar sb;
  Dimension d;
  int sbFactor = 4;

  lbox = new JList<String>();
  lbox.addKeyListener(new CBKey());
  lbox.setFont(lbf);
  lbox.setBackground(Color.WHITE);
  lbox.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
  // Each selection change loads the matching definition.
  lbox.addListSelectionListener(new CBSelection());

  splb = new JScrollPane(lbox);
  splb.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
  splb.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

  // The vertical scroll bar gets four times its default preferred width.
  sb = splb.getVerticalScrollBar();
  d = sb.getPreferredSize();
  d.width *= sbFactor;
  sb.setPreferredSize(d);
 }



 //----------------------------------------------------------------------------
 void InitlzUIResources()
 {
  Image img;
  InputStream is;

  // The window icon is loaded from the classpath root.
  img = Toolkit.getDefaultToolkit().createImage(mf.getClass().getResource("/Dict.jpg"));
  setIconImage(img);

  is = mf.getClass().getResourceAsStream("/ew.txt");
  ReadWords(is);
 }



 //----------------------------------------------------------------------------
 void InitlzUIStatusBar()
 {
  // stxt is "Click Here", or "no ini file" when ReadIniFile found no file.
  sbar = new JButton(stxt);
  sbar.setFont(uif);
  sbar.addActionListener(new CBButton());
  sbar.addKeyListener(new CBKey());
 }



 //----------------------------------------------------------------------------
 void InitlzUITextArea()
 {
  JScrollBar sb;
  Dimension d;
  int sbFactor = 4;

  txta = new JTextArea();
  txta.addKeyListener(new CBKey());
  txta.setFont(taf);
  // Light green background for the definition area.
  txta.setBackground(new Color(192, 255, 192));
  txta.setLineWrap(true);
  txta.setWrapStyleWord(true);

  spta = new JScrollPane(txta);
  spta.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
  spta.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

  sb = spta.getVerticalScrollBar();
  d = sb.getPreferredSize();
  d.width *= sbFactor;
  sb.setPreferredSize(d);
 }



 //----------------------------------------------------------------------------
 void InitlzVars()
 {
  // ini file vars

  lbfs = LBFSIZ;
  tafs = TAFSIZ;
  uifs = UIFSIZ;

  wxp = 80;
  wyp = 80;

  // The list pane takes 25 percent of the inner width unless the ini file sets LBP.
  lbp = 25;  

  // Misc

  stxt = "Click Here";

  wrds = new StringA();
 }



 //----------------------------------------------------------------------------
 void LayoutUI()
 {
  // The frame and each component get a CBKey, so F1 works wherever the focus is.
  mf.addKeyListener(new CBKey());
  mf.addComponentListener(new CBResize());
  // Centred horizontally, at the top of the screen.
  mf.setLocation((maxx - winx) / 2, 0);
  mf.setSize(winx, winy);

  // The button sits on top, the list on the left and the text area takes the rest; the list's
  // width is set only in CBResize, through its preferred size.
  mf.getContentPane().add(sbar, BorderLayout.NORTH);
  mf.getContentPane().add(splb, BorderLayout.WEST);
  mf.getContentPane().add(spta, BorderLayout.CENTER);

  mf.setTitle("Dictionary");
  mf.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
  mf.setVisible(true);
 }



 //----------------------------------------------------------------------------
 void LoadListBox()
 {
  StringV vec;
  String  txt;
  int     cnt;
  int     idx;

  cnt = wrds.size();
  vec = new StringV();

  // The words are copied into a Vector, one of the types JList.setListData accepts.
  for (idx = 0; idx < cnt; ++idx)
  {
   txt = wrds.get(idx);
   vec.add(txt);
  }

  lbox.setListData(vec);

  // Selecting the first entry fires CBSelection, so the first definition shows at start; on an
  // empty list JList ignores an index beyond its size.
  lbox.setSelectedIndex(0);
 }



 //****************************************************************************
 public static void main(String[] args)
 {
  mf = new Dict();
  mf.Initlz();
 }



 //----------------------------------------------------------------------------
 void PopupMain()
 {
  JPopupMenu p;
  JMenuItem mi;

  p = new JPopupMenu();

  // lookup

  mi = new JMenuItem("Lookup");
  mi.setMnemonic('L');
  mi.addActionListener(new ALookup());
  mi.setFont(uif);
  p.add(mi);

  // minimize

  mi = new JMenuItem("Minimize");
  mi.setMnemonic('M');
  mi.addActionListener(new AMinimize());
  mi.setFont(uif);
  p.add(mi);

  // quit

  mi = new JMenuItem("Quit");
  mi.setMnemonic('Q');
  mi.addActionListener(new AQuit());
  mi.setFont(uif);
  p.add(mi);

  // The popup opens at the frame's top-left corner.
  p.show(mf, 0, 0);
 }



 //****************************************************************************
 //****************************************************************************
 class ALookup implements ActionListener
 {
  public void actionPerformed(ActionEvent e)
  {
   String key;

   key = JOptionPane.showInputDialog(mf, "Lookup");
   // showInputDialog returns null on cancel.
   if (key == null) // dialog cancelled
    return;
   // The key is uppercased and must then equal a list entry exactly to be selected and scrolled
   // into view.
   key = key.toUpperCase();
   lbox.setSelectedValue(key, true);
  }
 }



 //****************************************************************************
 class AMinimize implements ActionListener
 {
  public void actionPerformed(ActionEvent e)
  {
   mf.setState(JFrame.ICONIFIED);
  }
 }



 //****************************************************************************
 class AQuit implements ActionListener
 {
  public void actionPerformed(ActionEvent e)
  {
   System.exit(0);
  }
 }



 //****************************************************************************
 //****************************************************************************
 class CBButton implements ActionListener
 {
  public void actionPerformed(ActionEvent e)
  {
   PopupMain();
  }
 }



 //****************************************************************************
 class CBKey extends KeyAdapter
 {
  public void keyPressed(KeyEvent e)
  {
   int kcd;

   kcd = e.getKeyCode();
   // Only F1 is handled; other keys keep their default behaviour.
   if (kcd == KeyEvent.VK_F1)
    PopupMain();
  }
 }

 //----------------------------------------------------------------------------
 void ReadIniFile()
 {
  File inf;
  String fnm;
  Path inp;
  Charset chset;
  String iline;

  // construct file name

  fnm = System.getenv("JINI") + "Dict.ini";
  inf = new File(fnm);
  // With no file the defaults stay in force and the status button says so.
  if (!inf.exists())
  {
   stxt = "no ini file";
   return;
  }
  inp = inf.toPath();
  chset = Charset.forName("US-ASCII");

  try (BufferedReader infile = Files.newBufferedReader(inp, chset))
  {
   while ((iline = infile.readLine()) != null)
   {
    String      parts[];
    String      key;
    String      val;

    // Lines must be KEY=VALUE with no spaces. Keys are case-sensitive. A value holding '=' gives
    // more than two parts, and an empty value gives one part, because split drops trailing empty
    // strings. Either way the line is skipped, as is one whose value does not parse as an int.
    parts = iline.split("=");

    if (parts.length == 2)
    {
     key = parts[0];
     val = parts[1];

     try
     {
      // Keys are checked one by one, so a repeated key takes its last value; no range is enforced,
      // so zero or negative sizes pass through.
      if (key.compareTo(LBFSLIT) == 0)
       lbfs = Integer.parseInt(val);

      if (key.compareTo(UIFSLIT) == 0)
       uifs = Integer.parseInt(val);

      if (key.compareTo(TAFSLIT) == 0)
       tafs = Integer.parseInt(val);

      if (key.compareTo(WXPLIT) == 0)
       wxp = Integer.parseInt(val);

      if (key.compareTo(WYPLIT) == 0)
       wyp = Integer.parseInt(val);

      if (key.compareTo(LBPLIT) == 0)
       lbp = Integer.parseInt(val);
     } // try

     catch (NumberFormatException x)
     {
      // the value does not parse as an int: the line is skipped
     }
    } // if
   } // while
  } // try

  catch (IOException x)
  {
   // Values read before the failure are kept.
   System.err.format("IOException: %s%n", x);
  } // catch
 }



 //----------------------------------------------------------------------------
 void ReadWords(InputStream is)
 {
  // Every line up to end of stream becomes one entry, empty lines included; on a failure a message
  // is shown and the words read so far are kept.
  try
  {
   InputStreamReader inr;
   BufferedReader infile;
   String word;

   inr = new InputStreamReader(is);
   infile = new BufferedReader(inr);

   do
   {
    word = infile.readLine();
    if (word != null)
     wrds.add(word);
   }
   while (word != null);
   infile.close();
  } // try

  catch (Exception e)
  {
   DspMsg("Failed ReadWords");
  }

  // The list box is loaded even after a read failure.
  LoadListBox();
 }



 //****************************************************************************
 class CBResize extends ComponentAdapter
 {
  public void componentResized(ComponentEvent e)
  {
   int shi; // status bar height
   Dimension d;
   Insets i; // upper window frame insets

   // The button's height is subtracted so the list fits beside it, below the button.
   shi = sbar.getHeight();
   winx = mf.getWidth();
   winy = mf.getHeight();
   i = mf.getInsets();
   winx -= i.left + i.right;
   winy -= i.top + i.bottom;

   // For an inner width of 1500 and lbp 25 the list is 375 pixels wide, and its height is the
   // inner height less the button's height.
   d = new Dimension(winx * lbp / 100, winy - shi);
   splb.setPreferredSize(d);
   // The scroll pane is its own validate root, so the content pane is laid out again instead.
   mf.getContentPane().revalidate();
  }
 }



 //****************************************************************************
 class CBSelection implements ListSelectionListener
 {
  @Override
  public void valueChanged(ListSelectionEvent lse)
  {
   String s;
   int idx;

   idx = lbox.getSelectedIndex();
   // The index is -1 when the selection is cleared.
   if (idx == -1)
    return;

   // This guards against a list index with no matching word.
   if (idx >= wrds.size())
    return;

   s = GetDefinition(idx);
   txta.setText(s);
   // Moving the caret to the start makes the scroll pane show the definition from its top.
   txta.setCaretPosition(0);

   s = wrds.get(idx);
   sbar.setText(s);
  }
 }
}
