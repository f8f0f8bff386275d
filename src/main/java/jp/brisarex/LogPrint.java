package jp.brisarex;

/****************************************************************************
 * LogPrint
 *
 * デバッグ出力用UnitBaseImplを実装するクラス
 *
 * setLogPrint(String strOut) staticで定義されたデバッグログの出力
 *
 ***************************************************************************/


public class LogPrint extends UnitLogBase{

	/**
	 * JpDetailBeanの詳細
	 */
	private static UnitDetailBean myUdb;
	
	/**
	 * LogPrintを初期化します。
	 */
	public LogPrint(){

		// myUdb is static, so the bean from the most recently constructed LogPrint is the one
		// setEnable writes to.
		myUdb=JpDetailBean.getUnitDetail(this);

		myUdb.setString("LogPrint","logprint");
		myUdb.setString("version","1.0.2");
		myUdb.setString("since","2006.9.25");
		myUdb.setString("creator","Sample Author");

		myUdb.setDaemon(true);

		setEnable(true);

		return;
	}

	public void doAction(){
	}

	public void UnitInterfaceListener(String objKey){
	}

	/**
	 * ナビゲート画面、のオブジェクトを取得します
	 */
	private static NaviGateDefaultPanel getNaviGateFrame(){
		// The panel is looked up on every call, so log output switches to the panel as soon as it
		// is registered.
		UnitBaseImpl ngconsole = JpDetailBean.getInstance().getUnit("jp.brisarex.navigate.default");

		if(ngconsole instanceof NaviGateDefaultPanel){
			return (NaviGateDefaultPanel)ngconsole;
		}else{
			return null;
		}
	}

	/**
	 * デバッグ用のメソッドです。
	 * ナビゲート画面が無い場合は、標準出力に出力します。
	 *
	 * @param strTarget 対象オブジェクト
	 * @param strOut デバッグ出力オブジェクト
	 * @param strType デバッグタイプ指定
	 */
	public static void setLogPrint(String strTarget,Object strOut,String strType){

			NaviGateDefaultPanel NgFrame=getNaviGateFrame();


			if(NgFrame != null && NgFrame.getNgLog()){
				NgFrame.setTxtArea("[" + strTarget + "] " + strOut,strType);

			}else{
				// Without a panel, only these five types reach standard output; DEBUG and any
				// other type is dropped.
				if(INFO.equals(strType) ||
						ERR.equals(strType) ||
						FATAL.equals(strType) ||
						WARN.equals(strType) ||
						TRACE.equals(strType)){
					System.out.println("[" + strTarget + "] " + strOut + ":TYPE = " + strType);
				}
			}
	}

	/**
	 * デバッグ用のメソッドです。
	 *
	 *
	 * @param objTarget デバッグ呼び出し対象オブジェクト
	 * @param objOut デバッグ出力オブジェクト
	 * @param strType デバッグタイプ指定
	 */
	public static void setLogPrint(Object objTarget,Object objOut,String strType){

			NaviGateDefaultPanel NgFrame=getNaviGateFrame();

			if(NgFrame != null && NgFrame.getNgLog() ){
				// Output goes only to the panel; when it is absent or logging is off, nothing is
				// written.
				NgFrame.setTxtArea("[" + objTarget.getClass().getName() + "]" + objOut.toString(),strType);
			}
	}

	/**
	 * デバッグ用のメソッドです。
	 * 
	 * 
	 * @param strOut デバッグ出力オブジェクト
	 * @param strType デバッグタイプ指定
	 */
	public static void setLogPrint(String strOut,String strType){
		setLogPrint(LogPrint.getClassNames() + " :: " + LogPrint.getMethodNames(),strOut,strType);
	}

	/**
	 * デバッグ用のメソッドです。
	 * 
	 * 
	 * @param strOut デバッグ出力オブジェクト
	 */
	public static void setLogPrint(String strOut){
		setLogPrint(LogPrint.getClassNames() + " :: " + LogPrint.getMethodNames(),strOut,UnitLogBase.DEBUG);
	}

	/**
	 * デバッグ用のメソッドです。
	 * 
	 * 
	 * @param objOut デバッグ出力オブジェクト
	 * @param strType デバッグタイプ指定
	 */
	public static void setLogPrint(Object objOut ,String strType){
		setLogPrint(LogPrint.getClassNames() + " :: " + LogPrint.getMethodNames(),objOut,strType);
	}

	/**
	 * stackを使い、呼び出し元のクラスを検索します。
	 * 
	 * @return クラス名
	 */
	private static String getClassNames(){

		Throwable t = new Throwable();
      // Frame 0 is this method and frame 1 the setLogPrint overload that called it. Frame 2 is
      // therefore its caller.
      StackTraceElement element = t.getStackTrace()[2];
	  // Drops the package, e.g. "jp.brisarex.NaviGate" becomes "NaviGate".
	  return element.getClassName().substring(element.getClassName().lastIndexOf('.') + 1);
	}

	/**
	 * stackを使い、呼び出し元のメソッドを検索します。
	 * 
	 * @return メソッド名
	 */
	private static String getMethodNames(){

		Throwable t = new Throwable();
      StackTraceElement element = t.getStackTrace()[2];
	  return element.getMethodName();
	}

	/**
	 * Unitのデバッグは、これで制御します。
	 * @return 有効の場合true
	 */
	public boolean isEnable() {
		myUdb = JpDetailBean.getUnitDetail(this);
		return myUdb.getboolean("LogPrint.Enable");
	}

	/**
	 * Unitのデバッグは、これで制御します。
	 * @param blnEnable
	 */
	public void setEnable(boolean blnEnable) {
		myUdb.setboolean("LogPrint.Enable",blnEnable);
	}
	
}
