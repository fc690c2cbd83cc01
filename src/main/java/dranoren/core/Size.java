package dranoren.core;

/**
 * 世代データの大きさ（横幅と高さ）を保持する。
 */
public final class Size
{
	/** 横幅 */
	private final int width;
	/** 高さ */
	private final int height;

	/**
	 * 大きさ情報を生成する。
	 * @param width 横幅
	 * @param height 高さ
	 */
	public Size(final int width, final int height)
	{
		this.width = width;
		this.height = height;
	}

	/**
	 * @return 横幅
	 */
	public int getWidth()
	{
		return this.width;
	}

	/**
	 * @return 高さ
	 */
	public int getHeight()
	{
		return this.height;
	}

	/**
	 * @param obj 比較する対象
	 * @return 横幅と高さが共に等しい大きさ情報ならtrueを返す。
	 */
	public boolean equals(final Object obj)
	{
		if (!(obj instanceof Size)) {
			return false;
		}
		final Size size = (Size)obj;
		return this.width == size.width && this.height == size.height;
	}

	/**
	 * @return {@link #equals(Object)}と整合するハッシュ値
	 */
	public int hashCode()
	{
		return this.width * 31 + this.height;
	}
}
