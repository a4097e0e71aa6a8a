/*
 * Tests a Swing dictionary program end to end. Before each test it deletes the ini file, runs
 * Dict.main on the event dispatch thread and keeps the frame from Dict.mf; after each test it
 * closes any open menu and disposes that frame. The expected words and definitions come from the
 * ew.txt and ed.txt resources and are matched row by row. Every read or action on Swing state goes
 * through invokeAndWait or OnEdt, and WaitFor polls such reads, so the test thread only sees
 * settled state.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// Starts the program through Dict.main for each test and acts on it as a user does.
public class DictTest
{
 /**
  * The JINI value is joined to "Dict.ini" with no separator added, so it must end in one; if JINI
  * is unset, getenv gives null and the path becomes "nullDict.ini".
  */
 static final File INI = new File(System.getenv("JINI") + "Dict.ini");

 /**
  * Line i of ew.txt must be the word whose definition is line i of ed.txt, because AssertShows
  * indexes both lists with the same row.
  */
 List<String> words = Lines("/ew.txt");
 List<String> defs = Lines("/ed.txt");
 Dict d;



 //----------------------------------------------------------------------------
 @Before
 public void Start() throws Exception
 {
  // With no file present, ReadIniFile keeps its defaults, as the ini test shows, so every test
  // starts from the same layout.
  INI.delete();
  SwingUtilities.invokeAndWait(() -> Dict.main(new String[0]));
  // Dict.mf is read only after main has returned on the event dispatch thread.
  d = Dict.mf;
 }



 //----------------------------------------------------------------------------
 @After
 public void Stop() throws Exception
 {
  SwingUtilities.invokeAndWait(() ->
  {
   // The default MenuSelectionManager is shared by the whole JVM, so a popup left open here would
   // still be selected in the next test.
   MenuSelectionManager.defaultManager().clearSelectedPath();
   d.dispose();
  });
 }



 //----------------------------------------------------------------------------
 static List<String> Lines(String res)
 {
  // A missing resource makes getResourceAsStream return null, and the reader constructor then
  // throws NullPointerException.
  return new BufferedReader(new InputStreamReader(DictTest.class.getResourceAsStream(res)))
   .lines().collect(Collectors.toList());
 }



 //----------------------------------------------------------------------------
 static <T> T OnEdt(Callable<T> c) throws Exception
 {
  // A one-element array carries the result out of the lambda, since a captured local must be
  // effectively final.
  Object[] r = new Object[1];

  SwingUtilities.invokeAndWait(() ->
  {
   try
   {
    r[0] = c.call();
   }
   catch (Exception e)
   {
    // The wrapped exception reaches the caller as the cause of the InvocationTargetException that
    // invokeAndWait throws.
    throw new RuntimeException(e);
   }
  });
  @SuppressWarnings("unchecked")
  T t = (T) r[0];
  return t;
 }



 //----------------------------------------------------------------------------
 static void WaitFor(Callable<Boolean> c) throws Exception
 {
  long end = System.currentTimeMillis() + 5000;

  // The condition is checked before the deadline, so a condition that is already true passes even
  // after five seconds.
  while (!OnEdt(c))
  {
   // With 50 ms sleeps, the loop polls about a hundred times before it fails with "timed out".
   assertTrue("timed out", System.currentTimeMillis() < end);
   Thread.sleep(50);
  }
 }



 //----------------------------------------------------------------------------
 // the popup that is open now, or null

 static JPopupMenu Popup() throws Exception
 {
  return OnEdt(() ->
  {
   MenuElement[] p = MenuSelectionManager.defaultManager().getSelectedPath();
   // Only a path that starts with a popup menu counts; any other first element gives null.
   return p.length > 0 && p[0] instanceof JPopupMenu ? (JPopupMenu) p[0] : null;
  });
 }



 //----------------------------------------------------------------------------
 // opens the popup from the status bar and clicks item n, later, as the item may open a modal dialog

 void ClickPopupItem(int n) throws Exception
 {
  SwingUtilities.invokeAndWait(() -> d.sbar.doClick());
  // The index counts child components, so a separator in the popup would shift the item numbers.
  JMenuItem mi = (JMenuItem) Popup().getComponent(n);
  SwingUtilities.invokeLater(mi::doClick);
 }



 //----------------------------------------------------------------------------
 static Component Find(Container c, Predicate<Component> p)
 {
  for (Component k : c.getComponents())
  {
   // The search is depth first: a matching component is returned before its children are searched,
   // and the first match in component order wins.
   Component f = p.test(k) ? k : k instanceof Container ? Find((Container) k, p) : null;
   if (f != null)
    return f;
  }
  return null;
 }



 //----------------------------------------------------------------------------
 // Lookup through the popup and the real input dialog: types txt and presses the button

 void Lookup(String txt, String button) throws Exception
 {
  JDialog[] dlg = new JDialog[1];

  ClickPopupItem(0);
  WaitFor(() ->
  {
   // Only a showing dialog owned by the frame qualifies; if several qualify, the last one in
   // getWindows order is kept.
   for (Window w : Window.getWindows())
    if (w instanceof JDialog && w.isShowing() && w.getOwner() == d)
     dlg[0] = (JDialog) w;
   return dlg[0] != null;
  });
  // The button is found by its look-and-feel text, so "ok" reads the key OptionPane.okButtonText,
  // and the test does not depend on the locale.
  String b = UIManager.getString("OptionPane." + button + "ButtonText");

  SwingUtilities.invokeAndWait(() ->
  {
   ((JTextField) Find(dlg[0], k -> k instanceof JTextField)).setText(txt);
   ((JButton) Find(dlg[0], k -> k instanceof JButton && b.equals(((JButton) k).getText()))).doClick();
  });
  // The click returns before the modal loop ends, so the dialog has to be seen hidden before the
  // lookup can be checked.
  WaitFor(() -> !dlg[0].isShowing());
  // lets ALookup finish after its dialog returns
  SwingUtilities.invokeAndWait(() -> { });
 }



 //----------------------------------------------------------------------------
 void PressInList(int key) throws Exception
 {
  // The event goes straight to lbox on the event dispatch thread, so its key listeners run without
  // the list needing focus.
  SwingUtilities.invokeAndWait(() -> d.lbox.dispatchEvent(new KeyEvent(d.lbox, KeyEvent.KEY_PRESSED,
   System.currentTimeMillis(), 0, key, KeyEvent.CHAR_UNDEFINED)));
 }



 //----------------------------------------------------------------------------
 void AssertShows(int row) throws Exception
 {
  assertEquals(row, (int) OnEdt(() -> d.lbox.getSelectedIndex()));
  assertEquals(defs.get(row), OnEdt(() -> d.txta.getText()));
  assertEquals(words.get(row), OnEdt(() -> d.sbar.getText()));
 }



 //----------------------------------------------------------------------------
 @Test
 public void StartShowsWordsAndFirstDefinition() throws Exception
 {
  assertTrue(OnEdt(() -> d.isVisible()));
  assertEquals("Dictionary", d.getTitle());
  assertNotNull(d.getIconImage());
  // Equal sizes are needed for the row mapping between the two lists.
  assertEquals(words.size(), defs.size());
  assertEquals(words, OnEdt(() ->
  {
   List<String> l = new ArrayList<String>();
   for (int i = 0; i < d.lbox.getModel().getSize(); ++i)
    l.add(d.lbox.getModel().getElementAt(i));
   return l;
  }));
  AssertShows(0);
 }



 //----------------------------------------------------------------------------
 @Test
 public void SelectingRowShowsItsDefinition() throws Exception
 {
  SwingUtilities.invokeAndWait(() -> d.lbox.setSelectedIndex(5));
  AssertShows(5);
 }



 //----------------------------------------------------------------------------
 @Test
 public void StatusBarAndF1OpenPopup() throws Exception
 {
  String[] items = { "Lookup", "Minimize", "Quit" };

  SwingUtilities.invokeAndWait(() -> d.sbar.doClick());
  for (int i = 0; i < items.length; ++i)
   assertEquals(items[i], ((JMenuItem) Popup().getComponent(i)).getText());

  // The popup opened by the click is closed first, so the F2 check can only see a popup that F2
  // itself opened.
  SwingUtilities.invokeAndWait(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
  PressInList(KeyEvent.VK_F2);
  assertEquals(null, Popup());

  PressInList(KeyEvent.VK_F1);
  assertEquals("Lookup", ((JMenuItem) Popup().getComponent(0)).getText());
 }



 //----------------------------------------------------------------------------
 @Test
 public void LookupSelectsTypedWordAndIgnoresCancelEmptyUnknown() throws Exception
 {
  int row = words.size() - 1;

  // The last row starts out of view, so the later check proves that Lookup scrolls to it, and the
  // lowercase text proves the match ignores case.
  assertTrue(OnEdt(() -> d.lbox.getLastVisibleIndex()) < row);
  Lookup(words.get(row).toLowerCase(), "ok");
  AssertShows(row);
  assertTrue(OnEdt(() -> d.lbox.getLastVisibleIndex()) >= row);

  // A cancel, an empty text and an unknown word must each leave the shown row and its texts
  // unchanged.
  Lookup(words.get(1), "cancel");
  AssertShows(row);
  Lookup("", "ok");
  AssertShows(row);
  Lookup("nosuchword", "ok");
  AssertShows(row);
 }



 //----------------------------------------------------------------------------
 @Test
 public void MinimizeIconifiesFrame() throws Exception
 {
  ClickPopupItem(1);
  WaitFor(() -> d.getState() == Frame.ICONIFIED);
  SwingUtilities.invokeAndWait(() -> d.setState(Frame.NORMAL));
 }



 //----------------------------------------------------------------------------
 @Test
 public void IniFileSetsKeysAndSkipsBadLines() throws Exception
 {
  Dict s;

  INI.getParentFile().mkdirs();
  // The final LBP=30 sets lbp, and LBP=3=4, the empty TAFS=, the lowercase wxp=10 and WXP=x must
  // not change any value, which gives 11, 12, 13, 50, 60 and 30.
  Files.write(INI.toPath(), List.of("LBFS=11", "TAFS=12", "UIFS=13", "WXP=50", "LBP=40 ", "WYP=60",
   "LBP=30", "LBP=3=4", "TAFS=", "wxp=10", "WXP=x"));
  s = new Dict();
  // InitlzVars sets the defaults that ReadIniFile then overrides; with no file they stay 32, 16,
  // 64, 80, 80 and 25.
  s.InitlzVars();
  s.ReadIniFile();
  INI.delete();
  assertEquals(List.of(11, 12, 13, 50, 60, 30), List.of(s.lbfs, s.tafs, s.uifs, s.wxp, s.wyp, s.lbp));
  assertFalse("no ini file".equals(s.stxt));

  s = new Dict();
  s.InitlzVars();
  s.ReadIniFile();
  assertEquals(List.of(32, 16, 64, 80, 80, 25), List.of(s.lbfs, s.tafs, s.uifs, s.wxp, s.wyp, s.lbp));
  assertEquals("no ini file", s.stxt);
 }



 //----------------------------------------------------------------------------
 @Test
 public void ResizeKeepsListAtLbpPercent() throws Exception
 {
  Callable<Boolean> atLbp = () ->
  {
   Insets i = d.getInsets();
   // With the default lbp of 25, a 700-pixel frame and, say, 8-pixel insets on each side, the list
   // must be (700-16)*25/100 = 171 pixels wide after integer division.
   return d.splb.getWidth() == (d.getWidth() - i.left - i.right) * d.lbp / 100;
  };

  // first the layout at start, then the one after the resize
  WaitFor(atLbp);
  // The layout after the resize runs later on the event dispatch thread, so the width is polled
  // rather than checked once.
  SwingUtilities.invokeAndWait(() -> d.setSize(700, 500));
  WaitFor(atLbp);
 }
}
