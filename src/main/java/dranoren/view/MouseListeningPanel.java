/*
 * Draws the live cells of a Generation as filled squares and toggles a cell when the user clicks
 * it. proceed swaps in the next generation from Progress and repaints, and run repeats that every
 * configured interval while the running flag stays true.
 */
package dranoren.view;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

import dranoren.core.Generation;
import dranoren.core.Progress;
import dranoren.core.Size;

/**
 * ユーザの入力を受け付けるオリジナルパネル
 */
public class MouseListeningPanel extends JPanel implements Runnable{
	
	Generation generation;
	
	private Configuration configuration;
	
	/**
	 * クロックが既に入っている場合に、それを止めておくためのフラグ
	 */
	private volatile boolean isRunning;
	
	public boolean isRunning(){
		
		return isRunning;
		
	} 
	
	public void setRunning(boolean isRunning){
		this.isRunning = isRunning;
	}
	
	final Configuration getConfiguration() {
		
		return this.configuration;
	}
	
	public MouseListeningPanel(Configuration conf) {
		this.configuration = conf;
		setBackground(configuration.backGroundColor);
		try {
			generation = new Generation(configuration.worldSizeX,
					configuration.worldSizeY);
		} catch (InstantiationException e) {
			// A grid that cannot be built from the configured world size is reported as a bad
			// configuration, with the configuration's text as the message.
			throw new IllegalArgumentException(conf.toString());
		}
		
		addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent e) {
				// パネルに対するクリック位置を取得
				Point point = e.getPoint();

				// ドットサイズ単位で座標を求める
				int xind = point.x / getConfiguration().dotSize;
				// Pixel positions map to cells by integer division; with dotSize 10, a click at
				// (37,12) hits cell (3,1).
				int yind = point.y / getConfiguration().dotSize;
				if (generation.alive(xind, yind)) {
					generation.erase(xind, yind);
				} else {
					generation.bear(xind, yind);

				}
				repaint();

			}

		});
	}
/**
 * ひとつ手を進めるメソッド
 * <p>
 * 最後に描画も行う
 */
public void proceed(){
	Progress progress = new Progress(generation);
	try {
		// If the next generation cannot be built, the current one is kept and is still repainted.
		generation = progress.nextGeneration();
	} catch (InstantiationException e) {
		e.printStackTrace();
	}
	repaint();
	
}

@Override
protected void paintComponent(Graphics g)  {
	super.paintComponent(g);
	Size size = generation.getSize();
	g.setColor(configuration.foreColor);
	int gap = configuration.border/2;
	// With dotSize 10 and border 2, each square starts 1 pixel into its cell and is 8 pixels wide;
	// if border is at least dotSize, the side drops to 1.
	int sizeRevised = configuration.dotSize - configuration.border>0 ? configuration.dotSize - configuration.border: 1;
	
	for (int y = 0; y < size.getHeight(); y++){
		for (int x = 0; x < size.getWidth(); x++){
			if(generation.alive(x,y)){
				g.fillRect(x*configuration.dotSize+gap, y*configuration.dotSize+gap, sizeRevised, sizeRevised);
			}
		}
	}
}

/**サブスレッドの実装として必要で、継承で必要なメソッドをここにオーバーライドする
 * 
 */
@Override
public void run() {
	// The flag is read before each step, so setRunning(false) ends the loop after the current step
	// and pause.
	while (isRunning){
		proceed();
		try {
			Thread.sleep(configuration.interval);
		} catch (InterruptedException e) {
			//とくに処理なし
		}
	}
}
	
}
