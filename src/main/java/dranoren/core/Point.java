package dranoren.core;

/**
 * 世代データ上の細胞の座標を保持する。
 */
public final class Point
{
	/** ｘ座標 */
	private final int x;
	/** ｙ座標 */
	private final int y;

	/**
	 * 座標を生成する。
	 * @param x ｘ座標
	 * @param y ｙ座標
	 */
	public Point(final int x, final int y)
	{
		this.x = x;
		this.y = y;
	}

	/**
	 * @return ｘ座標
	 */
	public int getX()
	{
		return this.x;
	}

	/**
	 * @return ｙ座標
	 */
	public int getY()
	{
		return this.y;
	}
}
