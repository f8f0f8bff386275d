package jp.brisarex;

/**
 * <p>パースした際に発生する例外を示すクラスです。</p>
 */
public class ParsingException extends Exception{

	/** パースした文字列*/
	private String parsingStr;
	
	/**
	 * These texts are passed as the message argument. toString then appends the failing command in
	 * parentheses.
	 */
	public static final String SYNTAX_ERROR = "コマンドの書式が正しくありません。"; 
	public static final String NULL_COMMAND = "コマンドに内容が含まれていません。";
	public static final String METHOD_NOT_FOUND = "対象のメソッドが見つかりません。";
	public static final String UNIT_NOT_FOUND = "対象のユニットが見つかりません。";
	public static final String ILLEGAL_ARGUMENT = "コマンドの引数部分の書式が正しくありません。";
	public static final String UNIT_CLOSED = "ユニットが自閉症モードです。";
	
	/**
	 * <p>コンストラクタです。</p>
	 * @param command エラーが発生した際のcommand
	 * @param message 例外のメッセージ
	 */
	public ParsingException(String command, String message){
		super(message);
		// The command is stored apart from the message so that getParsingData can return the
		// command text on its own.
		this.parsingStr = command;
	}
	
	/**
	 * <p>コンストラクタです。</p>
	 * @param command エラーが発生した際のcommand
	 * @param message 例外のメッセージ
	 * @param cause 発生原因Trowable
	 */
	public ParsingException(String command, String message, Throwable cause){
		super(message, cause);
		this.parsingStr = command;
	}
	
	/**
	 * <p>エラーが発生した際のcommandを取得します。</p>
	 * @return エラーが発生した際のcommand
	 */
	public String getParsingData(){
		return this.parsingStr;
	}
	
	/**
	 * <p>メッセージの内容を表記します。
	 * 通常のメッセージにパースしていた文字列を連結した形で表記。</p>
	 * @return super.toString() + "(" + parsingStr + ")"
	 */
	public String toString(){
		// Example: the message "M" with the command "abc" gives the superclass text followed by
		// "(abc)". A null command prints "(null)".
		return super.toString() + "(" + this.parsingStr + ")";
	}
}
