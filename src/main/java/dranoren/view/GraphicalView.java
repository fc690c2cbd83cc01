/*
 * Builds the main window for a grid world drawn in dots: a menu bar whose actions load, save, run,
 * edit and resize the world shown in a MouseListeningPanel. The window keeps one Configuration and
 * one panel, and the world actions read or change panel.generation and then repaint. Any size
 * change, from the settings menu or from opening a file of another size, goes through
 * initialize(), which sizes the frame and swaps in a new panel built from the current
 * configuration. The open and save dialogs share the last used directory and the .lif filter.
 */
package dranoren.view;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JColorChooser;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.filechooser.FileFilter;

import dranoren.core.Generation;
import dranoren.core.Progress;
import dranoren.core.Size;

public class GraphicalView extends JFrame{

  private static final String TITLE = "DranoRen";
  private static final String FILE_SUFFIX = ".lif";
  private static final Font menuFont = new Font("Monospaced",Font.PLAIN,12);

  private static final KeyStroke SPACE_KEY  = KeyStroke.getKeyStroke(KeyEvent.VK_SPACE,0);
  private static final KeyStroke CTRL_K_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_K,InputEvent.CTRL_MASK);
  private static final KeyStroke CTRL_M_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_M,InputEvent.CTRL_MASK);
  private static final KeyStroke CTRL_O_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_O,InputEvent.CTRL_MASK);
  private static final KeyStroke CTRL_P_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_P,InputEvent.CTRL_MASK);
  private static final KeyStroke CTRL_R_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_R,InputEvent.CTRL_MASK);
  private static final KeyStroke CTRL_S_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_S,InputEvent.CTRL_MASK);

  /**
   * A successful size change replaces this object rather than editing it. initialize() reads the
   * world size and dot size from whichever object is here at the time, while the color and
   * interval settings edit this object in place.
   */
  Configuration configuration = new Configuration();
  /**
   * Starts at the working directory and is moved to the parent of each chosen file, so the next
   * open or save dialog starts where the last one ended.
   */
  File currentDirectory = new File(System.getProperty("user.dir"));
  private JMenuBar menuBar;
  private JPanel topPanel;
  /**
   * initialize() replaces this whenever the world size changes, so actions must read this field
   * when they run rather than keep a reference to an earlier panel.
   */
  MouseListeningPanel panel;
  FileFilter fileFilter = new LifeFileFilter(this);
  
  public GraphicalView(){
    // With a null layout, a child gets no size unless setBounds is called, which initialize() does
    // for the panel.
    topPanel = new JPanel(null);
    getContentPane().add(topPanel);
    // // ファイルメニューの定義。
    JMenu fileMenu = new JMenu("ファイル(F)");
    fileMenu.setMnemonic('F');
    
    // // // ファイルを開く。
    fileMenu.add(createJMenuItem(
      "ファイルを開く(O)", 'O', CTRL_O_KEY,
      new AbstractAction(){
        public void actionPerformed(ActionEvent event){
          JFileChooser chooser = new JFileChooser(currentDirectory);
          chooser.setDialogTitle("ファイルを開く");
          chooser.setApproveButtonText("開く");
          chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
          chooser.setFileFilter(fileFilter);
          // Cancelled: the current world is left as it is. A file clicked before cancelling
          // stays selected in the chooser, so the return value decides, not the selection.
          if(chooser.showDialog(GraphicalView.this,null)!=JFileChooser.APPROVE_OPTION)return;
          File file = chooser.getSelectedFile();
          currentDirectory = file.getParentFile();
          try{
            BufferedReader reader = new BufferedReader(new FileReader(file));
            try{
              StringBuffer stream = new StringBuffer();
              String line;
              while((line=reader.readLine())!=null){
                // Lines are joined without their line breaks, and Generation parses the joined
                // text.
                stream.append(line);
              }
              Generation generation = new Generation(stream.toString());
              Size size = generation.getSize();
              // Only a size change needs the checks below; a file of the current size just
              // replaces the generation.
              if(!panel.generation.getSize().equals(size)){
                // The new size is tried on a copy first, so a rejected file leaves the
                // configuration untouched.
                Configuration modifiedConfiguration = new Configuration(configuration);
                modifiedConfiguration.worldSizeX = size.getWidth();
                modifiedConfiguration.worldSizeY = size.getHeight();
                if(!modifiedConfiguration.isValid()){
                  JOptionPane.showConfirmDialog(
                    GraphicalView.this,
                    "現在のサイズ設定ではこのファイルを開けません",
                    "エラー",
                    JOptionPane.DEFAULT_OPTION);
                    return;
                }else{
                  configuration.worldSizeX = size.getWidth();
                  configuration.worldSizeY = size.getHeight();
                  initialize();
                }
              }
              // This must follow initialize(), which creates a new panel; assigning earlier would
              // put the loaded generation on the discarded panel.
              panel.generation = generation;
              panel.repaint();
            }finally{
              // Closing in finally also covers the case where Generation rejects the text.
              reader.close();
            }
          }catch(Exception e){
            // A failure while reading or while building the Generation happens before any field is
            // changed, so the current world is kept.
            JOptionPane.showConfirmDialog(
              GraphicalView.this,
              new String[] {e.getMessage()+" のため","ファイルが開けませんでした"},
              "エラー",
              JOptionPane.DEFAULT_OPTION);
          }
        }
      }
    ));
    
    // // // ファイルに保存。
    fileMenu.add(createJMenuItem(
      "ファイルに保存(S)", 'S', CTRL_S_KEY,
      new AbstractAction(){
        public void actionPerformed(ActionEvent event){
          JFileChooser chooser = new JFileChooser(currentDirectory);
          chooser.setDialogTitle("ファイルに保存");
          chooser.setApproveButtonText("保存");
          chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
          chooser.setFileFilter(fileFilter);
          if(chooser.showDialog(GraphicalView.this,null)!=JFileChooser.APPROVE_OPTION)return;
          File file = chooser.getSelectedFile();
          currentDirectory = file.getParentFile();
          try {
            // The suffix is matched ignoring case: "glider" becomes "glider.lif", while
            // "Glider.LIF" is kept as it is.
            if(!file.getName().toLowerCase().endsWith(FILE_SUFFIX)){
              file = new File(file.getParent(),file.getName()+FILE_SUFFIX);
            }
            // This is checked after the suffix is added, so the overwrite prompt concerns the file
            // that will actually be written.
            if(file.exists()){
              if(JOptionPane.showConfirmDialog(
                GraphicalView.this,
                new String[] {"ファイルは既に存在します","上書きしてよろしいですか？"},
                "ファイルの上書き",
                JOptionPane.YES_NO_OPTION
              )!=JOptionPane.YES_OPTION){
                return;
              }
            }
            PrintWriter writer = new PrintWriter(new FileWriter(file));
            try{
              // Writes the string form of the generation as its toString produces it.
              writer.print(panel.generation);
            }finally{
              writer.close();
            }
          }catch (IOException e) {
            JOptionPane.showConfirmDialog(
              GraphicalView.this,
              new String[] {e.getMessage()+" のため","ファイルに保存できませんでした"},
              "エラー",
              JOptionPane.DEFAULT_OPTION);
          }
        }
      }
    ));
    
    // セパレータ
    fileMenu.add(new JSeparator());
    
    // // // 終了。
    fileMenu.add(createJMenuItem("終了(X)", 'X', null, new AbstractAction(){
      public void actionPerformed(ActionEvent event){
        dispose();
        System.exit(0);
      }
    }));
    
    
    // // ゲームメニューの定義。
    JMenu gameMenu = new JMenu("ゲーム(G)");
    gameMenu.setMnemonic('G');
    gameMenu.add(createJMenuItem("スタート/ストップ(S)", 'S', SPACE_KEY, new AbstractAction(){
      public void actionPerformed(ActionEvent event){
        // Each press flips the running flag and starts a fresh thread on the panel, whether the
        // world was just started or stopped. The title then shows " (live) " only while running.
        panel.setRunning(!panel.isRunning());
        new Thread(panel).start();
        setTitle(TITLE + (panel.isRunning()?" (live) ":""));
      }
    }));
    gameMenu.add(new JSeparator());
    gameMenu.add(createJMenuItem("シャッフル(R)", 'R', CTRL_K_KEY, new AbstractAction(){
      public void actionPerformed(ActionEvent event){
        // Progress wraps the current generation and nothing is reassigned, so the repaint shows
        // whatever Progress changed in panel.generation.
        new Progress(panel.generation).shuffle(0.087);
        panel.repaint();
      }
    }));
    gameMenu.add(createJMenuItem("増加(I)", 'I', CTRL_P_KEY, new AbstractAction(){
      public void actionPerformed(ActionEvent event){
        new Progress(panel.generation).increase(0.01);
        panel.repaint();
      }
    }));
    gameMenu.add(createJMenuItem("減少(D)", 'D', CTRL_M_KEY, new AbstractAction(){
      public void actionPerformed(ActionEvent event){
        new Progress(panel.generation).decrease(0.01);
        panel.repaint();
      }
    }));
    gameMenu.add(createJMenuItem("クリア(C)", 'C', null, new AbstractAction(){
      public void actionPerformed(ActionEvent event){
        panel.generation.clear();
        panel.repaint();
      }
    }));
    
    // // 設定メニューの定義。
    JMenu settingsMenu = new JMenu("設定(C)");
    settingsMenu.setMnemonic('C');
    settingsMenu.add(createJMenuItem("ライフの色を変更(L)", 'L', null, new AbstractAction(){
      public void actionPerformed(ActionEvent event){
        // showDialog returns null on cancel, which keeps the old color.
        Color color = JColorChooser.showDialog(null,"ライフの色",configuration.foreColor);
        if(color!=null){
          configuration.foreColor = color;
          panel.repaint();
        }
      }
    }));
    settingsMenu.add(createJMenuItem("背景色を変更(B)", 'B', null, new AbstractAction(){
      public void actionPerformed(ActionEvent event){
        Color color = JColorChooser.showDialog(null,"背景色",configuration.backGroundColor);
        if(color!=null){
          configuration.backGroundColor = color;
          // The color is stored in the configuration and also set on the panel itself.
          panel.setBackground(color);
          panel.repaint();
        }
      }
    }));
    settingsMenu.add(createJMenuItem("経過速度を変更(T)", 'T', null, new AbstractAction(){
      public void actionPerformed(ActionEvent event){
        // The dialog edits the live configuration directly, so a new interval needs no further
        // step here.
        IntervalTimeDialog modalDialog = new IntervalTimeDialog(
          GraphicalView.this,configuration);
        modalDialog.setLocation(getX()+160,GraphicalView.this.getY()+40);
        modalDialog.setModal(true);
        // Because the dialog is modal, this call returns only after it closes.
        modalDialog.show();
      }
    }));
    settingsMenu.add(new JSeparator());
    settingsMenu.add(createJMenuItem("サイズ変更(R)", 'R', CTRL_R_KEY, new AbstractAction(){
      public void actionPerformed(ActionEvent event){
        if(JOptionPane.showConfirmDialog(
          GraphicalView.this,
          new String[] {"現在の内容がクリアされますが","よろしいですか？"},
          "サイズ変更",
          JOptionPane.YES_NO_OPTION,
          JOptionPane.QUESTION_MESSAGE
        )==JOptionPane.YES_OPTION){
          // The dialog works on a copy. The copy becomes the configuration only if the dialog
          // marked it enabled and it passes isValid, so a cancelled or invalid edit changes
          // nothing.
          Configuration modalConfiguration = new Configuration(configuration);
          SizeConfigurationDialog modalDialog = new SizeConfigurationDialog(
            GraphicalView.this,modalConfiguration);
          modalDialog.setLocation(getX()+100,GraphicalView.this.getY());
          modalDialog.setModal(true);
          modalDialog.show();
          if(modalConfiguration.isEnable() && modalConfiguration.isValid()) {
            configuration = modalConfiguration;
            // Builds a new panel from the new configuration, so the current generation is dropped
            // with the old panel.
            initialize();
          };
        }
      }
    }));
    
    // // ヘルプメニューの定義。
    JMenu helpMenu = new JMenu("ヘルプ(H)");
    helpMenu.setMnemonic('H');
    helpMenu.add(createJMenuItem("DranoRen について(A)", 'A', null, new AbstractAction(){
      public void actionPerformed(ActionEvent event){
        String[] msg = new String[]{"DranoRen","version 1.0"};
        JOptionPane pane = new JOptionPane(msg,JOptionPane.INFORMATION_MESSAGE,JOptionPane.DEFAULT_OPTION);
        pane.setIcon(new ImageIcon(getIconImage()));
        pane.createDialog(GraphicalView.this,TITLE).show();
      }
    }));
    
    // // メニューバー作成。
    menuBar = new JMenuBar();
    menuBar.add(fileMenu);
    menuBar.add(gameMenu);
    menuBar.add(settingsMenu);
    menuBar.add(helpMenu);

    // // ウィンドウの設定。
    setJMenuBar(menuBar);
    // Walks the menu tree as it exists now, so it must run after all menus are added; items added
    // later would keep the default font.
    adjustAllMenuElement(menuBar); // 全メニューの文字フォント設定。
    setTitle(TITLE);
    setResizable(false);
    setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    // A missing icon gives null, and the frame then keeps its default icon.
    Image image = getImage();
    if(image!=null)
      setIconImage(image);

    // On this first call the panel is still null, so a panel is only created and placed.
    initialize();
  }
  
  /**
   * Sizes the frame from the world size and dot size, then puts a new panel into topPanel.
   * Example: worldSizeX 100, worldSizeY 80 and dotSize 4 give a 409 by 370 frame and a 400 by 320
   * panel. When a panel already exists, its running flag carries over: the old panel is stopped,
   * and the new one gets the old flag and a new thread. The title is then refreshed.
   */
  final void initialize() {
    setSize(
      configuration.worldSizeX*configuration.dotSize+9,
      configuration.worldSizeY*configuration.dotSize+50);
    if(panel!=null){
      boolean running = panel.isRunning();
      panel.setRunning(false);
      topPanel.remove(panel);
      panel = new MouseListeningPanel(configuration);
      panel.setRunning(running);
      new Thread(panel).start();
      setTitle(TITLE + (panel.isRunning()?" (live) ":""));
    }else{
      panel = new MouseListeningPanel(configuration);
    }
    topPanel.add(panel);
    // Placed one pixel from the left edge and sized to the world in pixels.
    panel.setBounds(
      1,0,
      configuration.worldSizeX*configuration.dotSize,
      configuration.worldSizeY*configuration.dotSize);
    // Lays out the container again after the swap so the new panel is shown.
    validate();
  }
  
  /**
   * Loads the icon from the classpath; any RuntimeException during lookup or loading gives null
   * instead.
   */
  private Image getImage(){
    try{
    URL url = getClass().getResource("/dranoren/view/icon.gif");
    return Toolkit.getDefaultToolkit().getImage(url);
    }catch( RuntimeException e ){
      return null;
    }
  }

  /**
   * Builds a menu item with a label and mnemonic. A null key stroke or action is skipped, which is
   * how items such as Exit go without an accelerator.
   */
  private JMenuItem createJMenuItem(
    String labelString, char mnemonicChar, KeyStroke key, Action action){
    JMenuItem item = new JMenuItem(labelString,mnemonicChar);
    if(key!=null){
      item.setAccelerator(key);
    }
    if(action!=null){
      item.addActionListener(action);
    }
    return item;
  }
  
  /** メニュー内のすべてのエレメントのフォントを変更する。 */
  private void adjustAllMenuElement(MenuElement element){
    // Recurses depth first through sub-elements. For a menu these include its popup menu, whose
    // own sub-elements are the items, so every level is reached. Recursion stops at elements that
    // have no sub-elements.
    for(MenuElement each : element.getSubElements()){
      each.getComponent().setFont(menuFont);
      adjustAllMenuElement(each);
    }
  }
  
  /** 実行する。 */
  public static void main(String[] args){
    // The constructor builds the menus and the first panel; the window is then placed and shown.
    GraphicalView view = new GraphicalView();
    view.setLocation(200, 100);
    view.show();
  }
}
