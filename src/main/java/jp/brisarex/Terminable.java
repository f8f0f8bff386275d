package jp.brisarex;

/**
 * <p>システム終了時に終了処理を行うユニットが実装するインターフェースです。<br />
 * Terminatorが親ユニットから順にdoQuitを呼び出します。</p>
 */
public interface Terminable {

	/**
	 * <p>ユニットの終了処理を実施します。</p>
	 */
	public void doQuit();
}
