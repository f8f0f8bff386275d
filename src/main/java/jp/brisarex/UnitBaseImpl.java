package jp.brisarex;

/**
 * <p>全てのユニットが実装するインターフェースです。<br />
 * 通常はUnitBaseCtrlを継承して実装します。</p>
 */
public interface UnitBaseImpl {

	/**
	 * <p>ユニットの処理を実行します。</p>
	 */
	public void doAction();

	/**
	 * <p>登録したキーワードの変更通知を処理します。</p>
	 * @param strKeyWord 変更されたキーワード
	 */
	public void UnitInterfaceListener(String strKeyWord);
}
