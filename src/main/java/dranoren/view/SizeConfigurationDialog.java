/*
 * Lets the user edit four numbers of a shared Configuration: the world's columns and rows, the dot
 * size and the border width. Each field starts from the configuration's current value. OK parses
 * the four texts in that order and stores each one as soon as it parses. Only when all four parse
 * does it enable the configuration and close the dialog, and Cancel just closes it.
 */
package dranoren.view;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Edits the world size, dot size and border of the configuration it is given. OK writes the four
 * numbers and enables the configuration; cancelling or closing leaves it disabled.
 */
public class SizeConfigurationDialog extends JDialog{
  
  private static final String TITLE = "サイズ変更";
  private static final Font defaultFont = new Font("Monospaced",Font.PLAIN,12);
  
  JTextField worldSizeX;
  JTextField worldSizeY;
  JTextField dotSize;
  JTextField border;
  Configuration configuration;
  
  public SizeConfigurationDialog(JFrame parent, final Configuration configuration){
    super(parent);
    this.configuration = configuration;
    
    setSize(220,180);
    setTitle(TITLE);
    setResizable(false);
    setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    
    // With a null layout nothing is sized automatically, so every label, field and button gets
    // explicit bounds; the field rows sit 24 pixels apart at y 8, 32, 56 and 80, with the buttons
    // below them at 112.
    JPanel panel = new JPanel(null);
    worldSizeX = addField(panel,"横のセル数",configuration.worldSizeX,8);
    worldSizeY = addField(panel,"縦のセル数",configuration.worldSizeY,32);
    dotSize = addField(panel,"ドットの大きさ",configuration.dotSize,56);
    border = addField(panel,"境界線の太さ",configuration.border,80);
    
    JButton ok = new JButton("OK");
    ok.setFont(defaultFont);
    ok.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent event){
        try{
          // Text that is not a number keeps the dialog open and the configuration disabled.
          configuration.worldSizeX = Integer.parseInt(worldSizeX.getText());
          configuration.worldSizeY = Integer.parseInt(worldSizeY.getText());
          configuration.dotSize = Integer.parseInt(dotSize.getText());
          configuration.border = Integer.parseInt(border.getText());
          // This is reached only after all four parses succeed; a NumberFormatException in any of
          // them skips both the enabling and the dispose.
          configuration.setEnable(true);
          dispose();
        }catch(NumberFormatException e){
          e.printStackTrace(System.err);
        }
      }
    });
    
    JButton cancel = new JButton("キャンセル");
    cancel.setFont(defaultFont);
    cancel.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent event){
        dispose();
      }
    });
    
    panel.add(ok);
    panel.add(cancel);
    ok.setBounds(8,112,92,24);
    cancel.setBounds(108,112,104,24);
    
    getContentPane().add(panel,BorderLayout.CENTER);
  }
  
  /** ラベル付きのテキストフィールドを y の位置に追加する。 */
  private JTextField addField(JPanel panel, String labelString, int value, int y){
    JLabel label = new JLabel(labelString);
    label.setFont(defaultFont);
    // The four columns only set a preferred width; with no layout manager, the bounds set below
    // decide the drawn size.
    JTextField field = new JTextField(String.valueOf(value),4);
    panel.add(label);
    panel.add(field);
    label.setBounds(8,y,112,20);
    field.setBounds(128,y,76,20);
    return field;
  }
}
