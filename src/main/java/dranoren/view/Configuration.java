/*
 * Holds the settings for one game: world size in cells, pixel size of each cell, border width,
 * frame interval and the two colours, all as public mutable fields, plus a private flag saying
 * whether the world may be started. The copy constructor duplicates the public fields only, and
 * isValid checks them against the limits declared below.
 */
package dranoren.view;

import java.awt.Color;

/**
 * Lifegameの動作パラメータを保持する。
 */
public final class Configuration
{
	/**
	 * These X and Y limits bound the pixel extent (cell count times dotSize), not the cell count;
	 * the defaults give 48*8=384 by 32*8=256, inside both ranges.
	 */
	public static final int SIZE_X_MAX = 1024;
	public static final int SIZE_X_MIN = 8;
	public static final int SIZE_Y_MAX = 768;
	public static final int SIZE_Y_MIN = 8;
	public static final int SIZE_DOT_MAX = 64;
	public static final int SIZE_DOT_MIN = 1;

	/** 世界の横の座標数 */
	public int worldSizeX = 48;
	/** 世界の縦の座標数 */
	public int worldSizeY = 32;
	/** １描画点あたりの画面上の塗りつぶしサイズ */
	public int dotSize = 8;
	/** 描画点の境界線の太さ */
	public int border = 0;
	/** 世代の表示間隔 */
	public long interval = 100;
	/** 生きた細胞の表示色 */
	public Color foreColor = Color.white;
	/** 背景色 */
	public Color backGroundColor = Color.black;

	/** 世界を開始可能な状態か */
	private boolean enable = false;

	/**
	 * デフォルト値にする。
	 */
	public Configuration()
	{
		return;
	}

	/**
	 * 指定された設定値を複製する。
	 * @param c 設定値
	 */
	public Configuration(final Configuration c)
	{
		// The enable flag is not copied, so a copy always starts with enable false; the colour
		// fields share the same Color objects as the source.
		this.worldSizeX = c.worldSizeX;
		this.worldSizeY = c.worldSizeY;
		this.dotSize = c.dotSize;
		this.interval = c.interval;
		this.border = c.border;
		this.foreColor = c.foreColor;
		this.backGroundColor = c.backGroundColor;
	}

	/**
	 * 世界を開始可能な状態にするかを設定する。
	 * @param enable 世界を開始可能な状態にするか
	 */
	public void setEnable(final boolean enable)
	{
		this.enable = enable;
	}

	/**
	 * 世界を開始可能な状態にしていればtrue
	 * @return 世界を開始可能な状態にしていればtrue
	 */
	public boolean isEnable()
	{
		return this.enable;
	}

	/**
	 * 設定値が有効な値ならtrue
	 * @return 設定値が有効な値ならtrue
	 */
	public boolean isValid()
	{
		// The extent check runs before the dotSize range check, so a dotSize of 0 already fails
		// here because 0 is below the minimum of 8.
		final int x = this.worldSizeX * this.dotSize;
		if (x < SIZE_X_MIN  || x > SIZE_X_MAX)  {return false;}
		final int y = this.worldSizeY * this.dotSize;
		if (y < SIZE_Y_MIN  || y > SIZE_Y_MAX)  {return false;}
		if (this.dotSize < SIZE_DOT_MIN || this.dotSize > SIZE_DOT_MAX) {return false;}
		if (this.interval < 1) {return false;}
		if (this.border   < 0) {return false;}
		// The border must be narrower than a cell, so a dotSize of 1 allows only a border of 0.
		if (this.border   >= this.dotSize) {return false;}
		if (this.foreColor == null) {return false;}
		if (this.backGroundColor == null) {return false;}
		return true;
	}

	/**
	 * 設定値の文字列表現を返す。
	 * @return 設定値の文字列表現
	 */
	public String toString()
	{
		// The dotSize value is printed under the label "rate", and the enable flag is left out.
		return new StringBuffer("[ ")
			.append("worldSizeX = ").append(this.worldSizeX).append(", ")
			.append("worldSizeY = ").append(this.worldSizeY).append(", ")
			.append("rate = ").append(this.dotSize).append(", ")
			.append("interval = ").append(this.interval).append(", ")
			.append("border = ").append(this.border).append(", ")
			.append("foreColor = ").append(this.foreColor).append(", ")
			.append("backGroundColor = ").append(this.backGroundColor)
			.append("]").toString();
	}
}
