/*
 * Exercises GraphicalView through its menu items, found by their labels, and answers the file
 * choosers, option panes, colour choosers and size and interval dialogs those items open. Each
 * test gets a new view built on the event thread; afterwards any run is stopped and every window
 * is disposed, including ones opened by main. Clicks are queued with invokeLater so a modal dialog
 * cannot block the test thread, which then polls for the dialog's component and acts on it through
 * invokeAndWait. Results are read from the panel's generation in its rows form, the panel's
 * bounds, the pixels it paints and the configuration.
 */
package dranoren.view;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import dranoren.core.Progress;
import dranoren.core.Size;

/** Drives the window through its menus and answers the dialogs they open. Needs a display. */
public class GraphicalViewTest {

  @Rule public TemporaryFolder folder = new TemporaryFolder();
  private GraphicalView view;

  @Before
  public void build() throws Exception {
    SwingUtilities.invokeAndWait(() -> view = new GraphicalView());
  }

  @After
  public void disposeAll() throws Exception {
    // Stops any run a test left going before its windows are disposed.
    view.panel.setRunning(false);
    onEdt(() -> {
      for (Window window : Window.getWindows()) window.dispose();
    });
  }

  private static void onEdt(Runnable runnable) throws Exception {
    SwingUtilities.invokeAndWait(runnable);
  }

  private JMenuItem item(String label) {
    // Each top-level menu's first sub-element is its popup menu, whose sub-elements are the items;
    // a label found nowhere throws AssertionError.
    for (MenuElement menu : view.getJMenuBar().getSubElements()) {
      for (MenuElement each : menu.getSubElements()[0].getSubElements()) {
        if (((JMenuItem) each).getText().equals(label)) return (JMenuItem) each;
      }
    }
    throw new AssertionError(label);
  }

  /** Clicks without waiting, as the item may open a modal dialog; onEdt(() -> {}) waits for it. */
  private void click(String label) {
    // The item is looked up right away on the test thread; only doClick waits for the event
    // thread.
    SwingUtilities.invokeLater(item(label)::doClick);
  }

  private static <T> void find(Component component, Class<T> type, List<T> found) {
    if (type.isInstance(component)) found.add(type.cast(component));
    if (component instanceof Container) {
      for (Component child : ((Container) component).getComponents()) find(child, type, found);
    }
  }

  /** Waits for a showing window that holds a component of the type. */
  private static <T> T await(Class<T> type) throws Exception {
    List<T> found = new ArrayList<>();
    // Polls up to 100 times, 50 ms apart (about five seconds), and stops at the first poll that
    // finds any match; the list is filled on the event thread and read here only after
    // invokeAndWait returns.
    for (int i = 0; i < 100 && found.isEmpty(); i++) {
      Thread.sleep(50);
      onEdt(() -> {
        for (Window window : Window.getWindows()) {
          if (window.isShowing()) find(window, type, found);
        }
      });
    }
    if (found.isEmpty()) fail(type + " not shown");
    return found.get(0);
  }

  private static void press(Component inWindow, String text) throws Exception {
    List<JButton> buttons = new ArrayList<>();
    // Searches the whole window, because a colour chooser's OK button lies outside the chooser
    // component itself; the first button whose text matches exactly is clicked.
    find(SwingUtilities.getWindowAncestor(inWindow), JButton.class, buttons);
    for (JButton button : buttons) {
      if (button.getText().equals(text)) {
        onEdt(button::doClick);
        return;
      }
    }
    fail(text);
  }

  private static void answer(Object value) throws Exception {
    JOptionPane pane = await(JOptionPane.class);
    // Setting the value closes the pane's dialog and becomes the answer that the view's dialog
    // call returns.
    onEdt(() -> pane.setValue(value));
  }

  private void choose(String label, File file) throws Exception {
    choose(label, file, true);
  }

  /** Picks the file in the chooser, then approves or cancels. */
  private void choose(String label, File file, boolean approve) throws Exception {
    click(label);
    JFileChooser chooser = await(JFileChooser.class);
    onEdt(() -> {
      // approveSelection makes the view's chooser call return approval with this file;
      // cancelSelection returns cancel even though a file is selected.
      chooser.setSelectedFile(file);
      if (approve) chooser.approveSelection(); else chooser.cancelSelection();
    });
  }

  /** Live cells, counted in the world's own rows form. */
  private int live() {
    // Only '1' is counted; '0' and the '/' row ends are skipped.
    return (int) view.panel.generation.toString().chars().filter(c -> c == '1').count();
  }

  private int pixel(int x, int y) throws Exception {
    // Paints into an offscreen image the size of the panel; TYPE_INT_RGB reads back with full
    // alpha, so getRGB can be compared with Color.getRGB.
    BufferedImage image = new BufferedImage(view.panel.getWidth(), view.panel.getHeight(), BufferedImage.TYPE_INT_RGB);
    onEdt(() -> view.panel.paint(image.getGraphics()));
    return image.getRGB(x, y);
  }

  private File write(String name, String data) throws Exception {
    File file = new File(folder.getRoot(), name);
    Files.write(file.toPath(), data.getBytes(UTF_8));
    return file;
  }

  @Test
  public void startsWithMenusAndABlackWorld() throws Exception {
    // main runs on the event thread, and the window it shows is then found by await.
    onEdt(() -> GraphicalView.main(new String[0]));
    GraphicalView started = await(GraphicalView.class);
    assertEquals("DranoRen", started.getTitle());
    String[] menus = {"ファイル(F)", "ゲーム(G)", "設定(C)", "ヘルプ(H)"};
    for (int i = 0; i < menus.length; i++) assertEquals(menus[i], started.getJMenuBar().getMenu(i).getText());
    assertEquals(new Size(48, 32), started.panel.generation.getSize());
    // Each cell is 8 pixels: 48 × 8 = 384 wide and 32 × 8 = 256 high.
    assertEquals(new Rectangle(1, 0, 384, 256), started.panel.getBounds());
    assertEquals(Color.black, started.panel.getBackground());
    assertNotNull(started.getIconImage());
  }

  @Test
  public void clickTogglesTheCell() throws Exception {
    MouseListeningPanel panel = view.panel;
    Runnable press = () -> panel.dispatchEvent(
      new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, 0, 20, 9, 1, false, MouseEvent.BUTTON1));
    onEdt(press);
    assertTrue(panel.generation.alive(2, 1));
    assertEquals(1, live());
    onEdt(press);
    assertEquals(0, live());
  }

  @Test
  public void opensAFileAndResizesTheWorld() throws Exception {
    // Ten columns and eight rows, each on its own line; the line breaks do not appear in the rows
    // form read back.
    File file = write("blinker.lif", "0000000000/\n0000000000/\n0001110000/\n0000000000/\n"
      + "0000000000/\n0000000000/\n0000000000/\n0000000000/\n");
    choose("ファイルを開く(O)", file);
    onEdt(() -> {});
    assertEquals("0000000000/0000000000/0001110000/" + "0000000000/".repeat(5), view.panel.generation.toString());
    // The panel follows the file's size: 10 × 8 = 80 by 8 × 8 = 64.
    assertEquals(new Rectangle(1, 0, 80, 64), view.panel.getBounds());
    // A file of the same size keeps the panel; cancelling after picking a file opens nothing.
    MouseListeningPanel panel = view.panel;
    choose("ファイルを開く(O)", write("empty.lif", "0000000000/".repeat(8)));
    onEdt(() -> {});
    assertSame(panel, view.panel);
    assertEquals(0, live());
    choose("ファイルを開く(O)", file, false);
    onEdt(() -> {});
    assertEquals(0, live());
  }

  @Test
  public void showsWhyAFileCannotBeOpened() throws Exception {
    // Rows of 200 cells exceed what the current size setting allows, which brings up a message
    // rather than an error report.
    choose("ファイルを開く(O)", write("wide.lif", "0".repeat(200) + "/\n" + ("0".repeat(200) + "/").repeat(7)));
    JOptionPane pane = await(JOptionPane.class);
    assertEquals("現在のサイズ設定ではこのファイルを開けません", pane.getMessage());
    onEdt(() -> pane.setValue(JOptionPane.OK_OPTION));
    choose("ファイルを開く(O)", write("malformed.lif", "01/0x/"));
    JOptionPane error = await(JOptionPane.class);
    // A malformed file's report is two lines, the first naming the reason.
    assertArrayEquals(new String[] {"format error のため", "ファイルが開けませんでした"}, (Object[]) error.getMessage());
    onEdt(() -> error.setValue(JOptionPane.OK_OPTION));
    onEdt(() -> {});
    // Neither failed open changes the 48 by 32 world.
    assertEquals(new Size(48, 32), view.panel.generation.getSize());
  }

  @Test
  public void savesWithTheSuffixAndAsksBeforeOverwriting() throws Exception {
    view.panel.generation.bear(3, 1);
    String saved = view.panel.generation.toString();
    // A name without the .lif suffix gets it added, and the file holds exactly the rows form, with
    // no line breaks.
    choose("ファイルに保存(S)", new File(folder.getRoot(), "world"));
    onEdt(() -> {});
    File file = new File(folder.getRoot(), "world.lif");
    assertEquals(saved, new String(Files.readAllBytes(file.toPath()), UTF_8));
    view.panel.generation.clear();
    choose("ファイルに保存(S)", file);
    // Choosing an existing file asks first; No keeps its old contents even though the world has
    // since been cleared.
    answer(JOptionPane.NO_OPTION);
    onEdt(() -> {});
    assertEquals(saved, new String(Files.readAllBytes(file.toPath()), UTF_8));
    choose("ファイルに保存(S)", new File(folder.getRoot(), "cancelled.lif"), false);
    onEdt(() -> {});
    assertFalse(new File(folder.getRoot(), "cancelled.lif").exists());
  }

  @Test
  public void exitDisposesAndExits() {
    int[] status = {-1};
    // The manager allows everything except exit: it records the exit status and throws, so
    // System.exit cannot end the test JVM. doClick runs synchronously here on the test thread.
    System.setSecurityManager(new SecurityManager() {
      @Override public void checkPermission(Permission permission) {}
      @Override public void checkExit(int code) {
        status[0] = code;
        throw new SecurityException();
      }
    });
    try {
      item("終了(X)").doClick();
      fail();
    } catch (SecurityException expected) {
    } finally {
      System.setSecurityManager(null);
    }
    assertEquals(0, status[0]);
    assertFalse(view.isDisplayable());
  }

  @Test
  public void startStopRunsGenerationsOnAThread() throws Exception {
    view.panel.generation.bear(5, 5);
    click("スタート/ストップ(S)");
    onEdt(() -> {});
    assertEquals("DranoRen (live) ", view.getTitle());
    // A single live cell dies in the first step; the loop polls 20 ms apart, up to 100 times,
    // while the run thread takes that step.
    for (int i = 0; i < 100 && live() > 0; i++) Thread.sleep(20);
    assertEquals(0, live());
    click("スタート/ストップ(S)");
    onEdt(() -> {});
    assertEquals("DranoRen", view.getTitle());
    assertFalse(view.panel.isRunning());
  }

  @Test
  public void shuffleIncreaseDecreaseAndClear() throws Exception {
    click("シャッフル(R)");
    onEdt(() -> {});
    int shuffled = live();
    // The world has 48 × 32 = 1536 cells, and the range checks that shuffling fills only part of
    // them.
    assertTrue(String.valueOf(shuffled), shuffled > 60 && shuffled < 220);
    click("クリア(C)");
    onEdt(() -> {});
    assertEquals(0, live());
    click("増加(I)");
    onEdt(() -> {});
    assertTrue(live() > 0 && live() < 50);
    view.panel.generation.clear();
    // Fills all 1536 cells directly, so decreasing must leave fewer than 1536 but more than 1486.
    new Progress(view.panel.generation).increase(1);
    click("減少(D)");
    onEdt(() -> {});
    assertTrue(live() > 1536 - 50 && live() < 1536);
  }

  @Test
  public void chosenColoursDrawCellsAndBackground() throws Exception {
    view.panel.generation.bear(0, 0);
    // The chooser's OK text comes from the look and feel, so the button is found whatever the
    // locale.
    String ok = UIManager.getString("ColorChooser.okText");
    click("ライフの色を変更(L)");
    JColorChooser life = await(JColorChooser.class);
    onEdt(() -> life.setColor(Color.red));
    press(life, ok);
    click("背景色を変更(B)");
    JColorChooser background = await(JColorChooser.class);
    onEdt(() -> background.setColor(Color.blue));
    press(background, ok);
    onEdt(() -> {});
    // Pixel (1, 1) lies in the live cell (0, 0); pixel (20, 20) lies in the dead cell (2, 2) and
    // shows the background.
    assertEquals(Color.red.getRGB(), pixel(1, 1));
    assertEquals(Color.blue.getRGB(), pixel(20, 20));
  }

  @Test
  public void intervalFollowsSliderAndTextWithinItsRange() throws Exception {
    click("経過速度を変更(T)");
    IntervalTimeDialog dialog = await(IntervalTimeDialog.class);
    onEdt(() -> dialog.slider.setValue(300));
    // Moving the slider writes the interval and the text field at once.
    assertEquals(300, view.configuration.interval);
    assertEquals("300", dialog.intervalMilliSeconds.getText());
    onEdt(() -> {
      dialog.intervalMilliSeconds.setText("5000");
      // The focus listeners are called directly because the field never had real focus; 5000 is
      // above the range and is stored as 1000.
      for (FocusListener each : dialog.intervalMilliSeconds.getFocusListeners()) {
        each.focusLost(new FocusEvent(dialog.intervalMilliSeconds, FocusEvent.FOCUS_LOST));
      }
      dialog.dispose();
    });
    assertEquals(1000, view.configuration.interval);
    click("経過速度を変更(T)");
    assertEquals(1000, await(IntervalTimeDialog.class).slider.getValue());
  }

  /** Answers サイズ変更 with Yes, types the values, then presses the button. */
  private SizeConfigurationDialog resize(String button, String... values) throws Exception {
    click("サイズ変更(R)");
    // The size item asks a question first, and Yes opens the size dialog.
    answer(JOptionPane.YES_OPTION);
    SizeConfigurationDialog dialog = await(SizeConfigurationDialog.class);
    onEdt(() -> {
      dialog.worldSizeX.setText(values[0]);
      dialog.worldSizeY.setText(values[1]);
      dialog.dotSize.setText(values[2]);
    });
    press(dialog.worldSizeX, button);
    onEdt(() -> {});
    return dialog;
  }

  @Test
  public void resizesOnlyWithValidValuesAndOk() throws Exception {
    resize("OK", "20", "10", "4");
    assertEquals(new Size(20, 10), view.panel.generation.getSize());
    // At four pixels per cell: 20 × 4 = 80 and 10 × 4 = 40.
    assertEquals(new Rectangle(1, 0, 80, 40), view.panel.getBounds());
    resize("キャンセル", "30", "30", "4");
    resize("OK", "500", "10", "8");
    // Neither Cancel nor 500 columns changes the 20 by 10 world.
    assertEquals(new Size(20, 10), view.panel.generation.getSize());
    SizeConfigurationDialog dialog = resize("OK", "x", "10", "4");
    assertTrue(dialog.isShowing());
    assertFalse(dialog.configuration.isEnable());
  }

  @Test
  public void aboutShowsTheVersionWithTheIcon() throws Exception {
    click("DranoRen について(A)");
    JOptionPane pane = await(JOptionPane.class);
    // The about message has two lines, the name and the version.
    assertArrayEquals(new String[] {"DranoRen", "version 1.0"}, (Object[]) pane.getMessage());
    assertNotNull(pane.getIcon());
    onEdt(() -> pane.setValue(JOptionPane.OK_OPTION));
  }
}
