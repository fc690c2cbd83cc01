/*
 * Lets the user set configuration.interval, shown by the label as milliseconds per generation,
 * through a text field and a slider kept in step. The slider writes its value into the text and,
 * when a scratch Configuration accepts it, into the shared configuration. The text field parses
 * its text when it loses focus and pushes a valid number through the slider. Pressing Escape
 * closes the dialog.
 */
package dranoren.view;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class IntervalTimeDialog extends JDialog{
  
  private static final String TITLE = "経過速度";
  private static final Font defaultFont = new Font("Monospaced",Font.PLAIN,12);
  private static final int MAXIMUM = 1000, MINIMUM = 0;
  
  JTextField intervalMilliSeconds;
  JSlider slider;
  Configuration configuration;
  
  public IntervalTimeDialog(JFrame parent, final Configuration configuration){
    super(parent);
    this.configuration = configuration;
    // The stored interval must lie within MINIMUM..MAXIMUM, or the JSlider constructor below
    // rejects it as the initial value.
    int interval = (int)configuration.interval;
    
    setSize(200,100);
    setTitle(TITLE);
    setResizable(false);
    setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    
    // コントロールシーケンスの登録。
    this.addKeyListener(new KeyListener(){
      private void onKey(KeyEvent event){
        if(event.getKeyCode()==KeyEvent.VK_ESCAPE){
          dispose();
        }
      }
      public void keyPressed(KeyEvent event){onKey(event);}
      public void keyReleased(KeyEvent event){}
      // Both the pressed and typed events run onKey, and only Escape acts.
      public void keyTyped(KeyEvent event){onKey(event);}
    });
    
    JLabel label = new JLabel("ミリ秒／１世代");
    label.setFont(defaultFont);
    
    intervalMilliSeconds = new JTextField(String.valueOf(interval),4);
    // The slider is created after this listener. The listener reads the field only on focus loss,
    // and by then the field has been set.
    intervalMilliSeconds.addFocusListener(new FocusAdapter(){
      Configuration conf = new Configuration();
      public void focusLost(FocusEvent event){
        try{
          conf.interval = Long.parseLong(intervalMilliSeconds.getText());
          if(conf.isValid()){
            // setValue fires the slider's change listener, which rewrites the text and the
            // interval again. The interval is taken from the slider, which keeps it within
            // MINIMUM..MAXIMUM, so the dialog can be opened again.
            slider.setValue((int)conf.interval);
            IntervalTimeDialog.this.configuration.interval = slider.getValue();
          };
        }catch(NumberFormatException e){
          // Non-numeric text is only logged; the interval and the slider keep their values.
          e.printStackTrace(System.err);
        }
      }
    });
    
    slider = new JSlider( MINIMUM,MAXIMUM, interval );
    slider.setPaintTicks(true);
    // Major ticks fall at 0, 500 and 1000, with minor ticks every 50.
    slider.setMajorTickSpacing(500);
    slider.setMinorTickSpacing(50);
    slider.addChangeListener(new ChangeListener(){
      // Captured when the listener is made, so the text field must already exist at this point.
      JTextField text = intervalMilliSeconds;
      Configuration conf = new Configuration();
      public void stateChanged(ChangeEvent event){
        JSlider slider = (JSlider)event.getSource();
        conf.interval = slider.getValue();
        text.setText(String.valueOf(conf.interval));
        if(conf.isValid()){
          // Each slider move writes straight into the shared configuration, so the dialog needs no
          // OK step.
          IntervalTimeDialog.this.configuration.interval = conf.interval;
        };
      }
    });
    
    JPanel panel = new JPanel(null);
    panel.add(label);
    panel.add(slider);
    panel.add(intervalMilliSeconds);
    
    intervalMilliSeconds.setBounds(32,8,40,20);
    label.setBounds(76,8,100,20);
    slider.setBounds(8,32,176,40);
    
    getContentPane().add(panel,BorderLayout.CENTER);
  }

  
}
