package dranoren.core;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Lifegameの世代データを保持する。
 * 表現形式はテキストの行列(0/1)を/で区切った形で、生きた細胞が1で死んだ細胞が0を表す。
 * 画面外の座標に関しては上下・左右の座標で相対的にマップの位置を移動させ画面内の座標とみなす。
 * 
 */
public final class Generation
{
	/** 行列の区切り文字列 */
	private static final String SEPARATOR = "/";
	/** 生きた細胞の数字表記 */
	private static final char ON = '1';
	/** 死んだ細胞の数字表記 */
	private static final char OFF = '0';

	/** 世代データの横幅 */
	private int width;
	/** 世代データの高さ */
	private int height;
	/** 世代データの二次元配列 */
	private boolean[][] life;

	/**
	 * 世代データを{@link Size#getWidth()}×{@link Size#getHeight()}の大きさで生成する。
	 * 世代データは全ての細胞が死んだ状態とする。
	 * @param size 世代データを生成する為の世代データの大きさ情報
	 * @exception InstantiationException 世代データの生成に失敗した場合に発生
	 */
	public Generation(final Size size)
		throws InstantiationException
	{
		this(size.getWidth(), size.getHeight());
	}

	/**
	 * 世代データをwidth×heightの大きさで生成する。
	 * 世代データは全ての細胞が死んだ状態とする。
	 * @param width 世代データの横幅
	 * @param height 世代データの高さ
	 * @exception InstantiationException 世代データの生成に失敗した場合に発生
	 */
	public Generation(final int width, final int height)
		throws InstantiationException
	{
		this.width = width;
		this.height = height;
		try {
			// Indexed as life[x][y], column first. A negative width or height ends up as an
			// InstantiationException through the catch below.
			this.life = new boolean[width][];
			for (int i = 0; i < width; i++) {
				this.life[i] = new boolean[height];
			}
		} catch (RuntimeException e) {
			throw new InstantiationException(e.getMessage());
		}
	}

	/**
	 * 世代データを表現形式（テキストの行列をスラッシュで区切った文字列）に従って生成する。
	 * 表現形式に不備がある場合はInstantiationExceptionが発生する。
	 * @param data 表現形式に従った世代データのテキスト行列
	 * @exception InstantiationException 世代データの生成に失敗した場合に発生
	 */
	public Generation(final String data)
		throws InstantiationException
	{
		try {
			final List<String> lines = new ArrayList<String>();
			// StringTokenizer drops empty tokens, so "01//10/" parses like "01/10". The trailing
			// separator that toString writes is also accepted.
			final StringTokenizer tokenizer = new StringTokenizer(data, SEPARATOR);
			while (tokenizer.hasMoreTokens()) {
				lines.add(tokenizer.nextToken());
			}
			// The first row fixes the width, so empty or separator-only data fails here with an
			// index error. Later rows shorter than it fail at charAt, and characters past that
			// width are never read.
			this.width = lines.get(0).length();
			this.height = lines.size();
			this.life = new boolean[this.width][];
			for (int i = 0; i < this.width; i++) {
				this.life[i] = new boolean[this.height];
			}
			for (int y = 0; y < this.height; y++) {
				final String line = lines.get(y);
				for (int x = 0; x < this.width; x++) {
					char ch = line.charAt(x);
					if (ch == ON) {
						this.life[x][y] = true;
					} else if (ch == OFF) {
						this.life[x][y] = false;
					} else {
						throw new RuntimeException("format error");
					}
				}
			}
		} catch (RuntimeException e) {
			throw new InstantiationException(e.getMessage());
		}
	}

	/**
	 * 世代データの大きさ情報を返す。
	 * @return 世代データの大きさ情報
	 */
	public Size getSize()
	{
		return new Size(this.width, this.height);
	}

	/**
	 * @param point 判定する座標オブジェクト
	 * @return 座標にあたる細胞が生きていればtrueを返す。
	 */
	public boolean alive(final Point point)
	{
		return alive(point.getX(), point.getY());
	}

	/**
	 * @param x 判定するｘ座標
	 * @param y 判定するｙ座標
	 * @return 座標にあたる細胞が生きていればtrueを返す。
	 */
	public boolean alive(int x, int y)
	{
		// Coordinates wrap around the edges as on a torus. With width 16, x = -1 reads column 15
		// and x = 16 reads column 0.
		while (x < 0) {
			x += this.width;
		}
		while (x >= this.width) {
			x -= this.width;
		}
		while (y < 0) {
			y += this.height;
		}
		while (y >= this.height) {
			y -= this.height;
		}
		return this.life[x][y];
	}

	/**
	 * 世代データの座標にあたる細胞を生きた状態にする。
	 * @param point 細胞を生きた状態にする座標
	 */
	public void bear(final Point point)
	{
		this.bear(point.getX(), point.getY());
	}

	/**
	 * 世代データの座標(x, y)にあたる細胞を生きた状態にする。
	 * @param x ｘ座標
	 * @param y ｙ座標
	 */
	public void bear(final int x, final int y)
	{
		// Unlike alive, this does not wrap, so x must be within 0..width-1 and y within
		// 0..height-1, or an array index exception is thrown.
		this.life[x][y] = true;
	}

	/**
	 * 世代データの座標にあたる細胞を死んだ状態にする。
	 * @param point 細胞を死んだ状態にする座標
	 */
	public void erase(final Point point)
	{
		this.erase(point.getX(), point.getY());
	}

	/**
	 * 世代データの座標(x, y)にあたる細胞を死んだ状態にする。
	 * @param x ｘ座標
	 * @param y ｙ座標
	 */
	public void erase(final int x, final int y)
	{
		this.life[x][y] = false;
	}

	/**
	 * 世代データを全て死んだ状態にする。
	 */
	public void clear()
	{
		for (int y = 0; y < this.height; y++) {
			for (int x = 0; x < this.width; x++) {
				this.life[x][y] = false;
			}
		}
	}

	/**
	 * 世代データを表現形式（テキストの行列をスラッシュで区切った文字列）に従って出力する。
	 * @return 世代データの表現文字列
	 */
	public String toString()
	{
		final StringBuffer buff = new StringBuffer();
		for (int y = 0; y < this.height; y++) {
			for (int x = 0; x < this.width; x++) {
				// Every row, including the last, is followed by the separator. A 2×2 grid with
				// only (1,0) alive gives "01/00/", which the String constructor reads back.
				buff.append(this.alive(x, y) ? ON : OFF);
			}
			buff.append(SEPARATOR);
		}
		return buff.toString();
	}
}
