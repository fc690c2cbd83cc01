package dranoren.core;

import java.util.Random;

/**
 * 世代データの進行を表現する。
 * 1)次世代の世代データの作成 2)世代データに初期形態を作る 3)世代データから細胞を削除する
 */
public class Progress
{
	/** 現在の世代 */
	private Generation currentGeneration;

	/**
	 * 新たな世代データの生成の為の初期世代を指定する。
	 * @param currentGeneration 初期世代
	 */
	public Progress(final Generation currentGeneration)
	{
		this.currentGeneration = currentGeneration;
	}

	/**
	 * 次世代の世代データを生成し、現在の世代とする。
	 * @return 次世代の世代データ
	 * @throws InstantiationException 世代データの生成に失敗した場合に発生
	 */
	public Generation nextGeneration()
		throws InstantiationException
	{
		final Size size = this.currentGeneration.getSize();
		// The next state is built in a separate grid, so every neighbour count reads the unchanged
		// current generation. Writing into the current grid would let cells already updated affect
		// their neighbours.
		final Generation generation = new Generation(size);
		for (int y = 0; y < size.getHeight(); y++) {
			for (int x = 0; x < size.getWidth(); x++) {
				if (this.hasNextGeneration(x, y)) {
					generation.bear(x, y);
				} else {
					generation.erase(x, y);
				}
			}
		}
		this.currentGeneration = generation;
		return generation;
	}

	/**
	 * 現在の世代データを生きた細胞と死んだ細胞のランダムな配置にする。
	 * ratio(0-1)は生きた状態にする細胞の割合である。
	 * @param ratio 生きた状態にする細胞の割合
	 */
	public void shuffle(final double ratio)
	{
		this.touchEffect(ratio, true, true);
	}

	/**
	 * 現在の世代データに生きた細胞を任意の割合で追加する。
	 * ratio(0-1)は追加する細胞の割合を指定する。既存の細胞の生死は変化しない。
	 * @param ratio 追加する細胞の割合
	 */
	public void increase(final double ratio)
	{
		// Cells that are not selected keep their state, so live cells are never erased here.
		this.touchEffect(ratio, true, false);
	}

	/**
	 * 現在の世代データから細胞を削除する。
	 * ratio(0-1)は削除する細胞の割合を指定する。
	 * @param ratio 削除する細胞の割合
	 */
	public void decrease(final double ratio)
	{
		// Selected cells are left as they are and the rest are erased, so each cell is erased with
		// probability ratio. With ratio 0.3, about 70% of live cells survive.
		this.touchEffect(1 - ratio, false, true);
	}

	/**
	 * 現在の世代データを強制的に変化させる。
	 * 各細胞について確率ratioで選ばれた場合、targetAliveがtrueなら生きた細胞にする。
	 * 選ばれなかった場合、targetDeadがtrueなら死んだ細胞にする。
	 * @param ratio 生きた状態にする側に選ぶ細胞の割合
	 * @param targetAlive 選ばれた細胞を生きた状態にするか
	 * @param targetDead 選ばれなかった細胞を死んだ状態にするか
	 */
	private void touchEffect(final double ratio, final boolean targetAlive, final boolean targetDead)
	{
		// nextDouble() lies in [0, 1), so ratio 0 selects no cell and ratio 1 selects every cell.
		final Random rand = new Random();
		final Size size = this.currentGeneration.getSize();
		for (int y = 0; y < size.getHeight(); y++) {
			for (int x = 0; x < size.getWidth(); x++) {
				if (ratio > rand.nextDouble()) {
					if (targetAlive) {
						this.currentGeneration.bear(x, y);
					}
				} else if (targetDead) {
					this.currentGeneration.erase(x, y);
				}
			}
		}
	}

	/**
	 * 次世代での細胞の生死を判定する。
	 * <pre>
	 * 1)生きた細胞は周囲に２または３つの生きた細胞があれば次世代も生き残る
	 * 2)死んだ細胞は周囲に３つの生きた細胞があれば次世代で誕生する
	 * 3)上記以外は次世代で死んだ状態になる
	 * </pre>
	 * @param x ｘ座標
	 * @param y ｙ座標
	 * @return 次世代で生きていればtrue
	 */
	private boolean hasNextGeneration(final int x, final int y)
	{
		final int nh = this.getNeighborHoodsNumber(x, y);
		if (this.currentGeneration.alive(x, y)) {
			if (nh == 2 || nh == 3) {return true;}
		} else {  // 死んだ細胞が次世代で誕生する場合
			if (nh == 3) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 指定座標の周囲の生きた細胞の数を数える。
	 * 画面外の座標は{@link Generation#alive(int, int)}を参照。
	 * @param x ｘ座標
	 * @param y ｙ座標
	 * @return 周囲の生きた細胞の数
	 */
	private int getNeighborHoodsNumber(final int x, final int y)
	{
		int nh = 0;
		// Each neighbour is read through alive(), which wraps, so cells on an edge count
		// neighbours from the opposite edge.
		nh += this.currentGeneration.alive(x - 1, y - 1) ? 1 : 0; //左上
		nh += this.currentGeneration.alive(x, y - 1)     ? 1 : 0; //中上
		nh += this.currentGeneration.alive(x + 1, y - 1) ? 1 : 0; //右上
		nh += this.currentGeneration.alive(x - 1, y    ) ? 1 : 0; //左
		nh += this.currentGeneration.alive(x + 1, y)     ? 1 : 0; //右
		nh += this.currentGeneration.alive(x - 1, y + 1) ? 1 : 0; //左下
		nh += this.currentGeneration.alive(x, y + 1)     ? 1 : 0; //中下
		nh += this.currentGeneration.alive(x + 1, y + 1) ? 1 : 0; //右下
		return nh;
	}
}
