/*
 * Runs the game as a text animation. main builds the first generation either from the file named
 * in the first argument or as a random 16x8 world with about 22% live cells. It then advances 100
 * generations, printing each one and pausing 500 ms, and prints the stack trace of any load or
 * build failure.
 */
package dranoren.view;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import dranoren.core.Generation;
import dranoren.core.Progress;
import dranoren.core.Size;

/**
 * コンソール用の表示
 * 世代データのファイルを指定すればアニメーションする
 * 
 */
public final class ConsoleView
{
	/**
	 * 世代データを表示する。
	 * @param g 世代データ
	 */
	private static void print(final Generation g)
	{
		final StringWriter writer = new StringWriter();
		final PrintWriter printer = new PrintWriter(writer);
		// A hundred blank lines push the last frame off screen, and the whole frame goes out in
		// one print call.
		for (int i = 0; i < 100; i++) {printer.println();}
		final Size size = g.getSize();
		for (int y = 0; y < size.getHeight(); y++) {
			for (int x = 0; x < size.getWidth(); x++) {
				// A full-width square marks a live cell and a full-width space a dead one, so the
				// columns stay aligned.
				printer.print((g.alive(x, y) ? '■' : '　'));
			}
			printer.println();
		}
		System.out.print(writer);
	}

	/**
	 * テキストファイルから世代データを読み込む。
	 * @param filename テキストファイル
	 * @return 世代データ
	 * @throws IOException 世代データの生成に失敗した場合
	 */
	private static Generation loadGeneration(final String filename)
		throws IOException
	{
		final BufferedReader reader = new BufferedReader(new FileReader(filename));
		try {
			final StringBuffer buff = new StringBuffer();
			String line;
			// readLine drops line ends and the lines are joined as they are, so each row in the
			// file must end with its own "/" separator.
			while ((line = reader.readLine()) != null) {
				buff.append(line);
			}
			return new Generation(buff.toString());
		} catch (InstantiationException e) {
			throw new IOException(e.getMessage());
		} finally {
			// Closing in finally also releases the file when parsing fails.
			reader.close();
		}
	}

	/**
	 * mainメソッド
	 * 第１引数が指定されていればそのファイルを世代データとする
	 * それ以外はランダムな世代データを生成する
	 * @param args 第１引数に世代データファイル名（省略可）
	 */
	public static void main(final String[] args)
	{
		try {
			Generation generation;
			if (args.length > 0) {
				generation = loadGeneration(args[0]);
			} else {
				generation = new Generation(16, 8);
				// shuffle changes this generation in place, and the Progress built next starts
				// from that same object.
				final Progress p = new Progress(generation);
				p.shuffle(0.22);
			}
			final Progress progress = new Progress(generation);
			for (int i = 0; i < 100; i++) {
				// The first frame shown is the generation after the starting one.
				print(progress.nextGeneration());
				try {
					// An interrupt is ignored and the loop goes on.
					Thread.sleep(500 );
				} catch (InterruptedException ex) {
				}
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
