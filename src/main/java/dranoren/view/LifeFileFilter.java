/*
 * Shows only directories and files whose names end in .lif, ignoring case, so folders can still be
 * browsed in the chooser.
 */
package dranoren.view;

import java.io.File;

import javax.swing.filechooser.FileFilter;

class LifeFileFilter extends FileFilter{
  private final GraphicalView view;
  
  LifeFileFilter(GraphicalView view) {
    this.view = view;
  }
  
  public boolean accept(File file){
    return file.isDirectory() || file.getName().toLowerCase().endsWith(".lif");
  }
  
  public String getDescription(){
    return "ライフゲーム データ (*.lif)";
  }

}
