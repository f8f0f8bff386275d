package jp.brisarex;

/***
 * このUnitは基本的なログ情報のデータ構造を定義します。<br/>
 * ログのデータの構造を統一するのによって使われます。
 */
public abstract class UnitLogBase implements UnitBaseImpl{

	/**
	 * 基本ログ作成のためのCONST文字
	 */
	public static String DEBUG = "D";
	/**
	 * 基本ログ作成のためのCONST文字
	 */
	public static String INFO  = "I";
	/**
	 * 基本ログ作成のためのCONST文字
	 */
	public static String ERR   = "E";
	/**
	 * 基本ログ作成のためのCONST文字
	 */
	public static String FATAL = "F";
	/**
	 * 基本ログ作成のためのCONST文字
	 */
	public static String WARN  = "W";
	/**
	 * 基本ログ作成のためのCONST文字
	 */
	public static String TRACE = "T";
}
