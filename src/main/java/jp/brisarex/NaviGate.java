/*
 * Drives the navigator window as a unit. show() stores its display details in its detail bean,
 * makes sure the default console panel exists by running registration commands, and then shows the
 * frame. The panel is never cached; each method resolves "jp.brisarex.navigate.default" through
 * the registry again and does nothing if it is missing. doAction registers listener keys only
 * once, guarded by a flag in the detail bean. UnitInterfaceListener handles those keys by reading
 * the value from the same bean and passing it to the panel. Messages, tree refresh and closing all
 * go through the panel or through commands.
 */
package jp.brisarex;

import java.awt.Image;
import java.awt.Toolkit;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JPanel;

public class NaviGate implements UnitBaseImpl{

	/**
	 * The registry path of this unit; the default console is registered as its child.
	 */
	public final static String JP_COMMON_NAVIGATE 				= "jp.brisarex.navigate";
	public final static String JP_COMMON_DEFALT_CONSOLE_NAME 	= "default";
	/**
	 * Resolves to "jp.brisarex.navigate.default", the path of the panel that the setFrameLayout
	 * commands create.
	 */
	public final static String JP_COMMON_DEFULT_CONSOLE 		= JP_COMMON_NAVIGATE+"."+JP_COMMON_DEFALT_CONSOLE_NAME;

	/***********************************************************
	 *
	 * ナビゲート画面を表示するフレームです。
	 *
	 ***********************************************************/
	private NaviGateFrame	 meFrame = new NaviGateFrame();

	/*************************************************************
	 *
	 * Unit情報を設定し、フレームを表示します。
	 *
	 *************************************************************/
	public void show(){

		// 下記は、バージョンアップ時の修正項目です。
		// DetailBeanのTagのMap管理の掲載箇所
		UnitDetailBean  myUdb=JpDetailBean.getUnitDetail(this);
		// Read back by JpDetailBean.getUnitViewName as this unit's display name.
		myUdb.setString("UnitName","なびGate");

		// Stored in the same detail bean through setString, which discards any exception.
		this.setString("version","1.4.6");
		this.setString("creator","Sample Author&Sample Partner");

		this.setString("since","2005.5.23");

		/************************************************
		 *
		 * ここでナビゲート画面のパネルを作成します。
		 *
		 *************************************************/
		NaviGateDefaultPanel NgFrame = setFrameLayout();

		// The frame is shown only if the panel exists or could be created; failed commands are
		// only logged.
		if(NgFrame != null){
			meFrame.setVisible(true);
		}
	}
	
	public NaviGateDefaultPanel setFrameLayout(){

		// An existing panel is reused, so calling show() again does not add the panel to the frame
		// twice.
		NaviGateDefaultPanel NgFrame = this.getNaviGateFrame();

		if(NgFrame == null){

			// コンソールが存在しません。作成を実行します。
			JpDetailBean.JpCommandRunning("jp.brisarex.setUnit('default','jp.brisarex.NaviGateDefaultPanel','jp.brisarex.navigate');");
			// Runs after the setUnit command above, because the panel must be registered before
			// its path can be used here or resolved by getNaviGateFrame.
			JpDetailBean.JpCommandRunning("jp.brisarex.navigate.default;");
			NgFrame = this.getNaviGateFrame();
			// instanceof is false for null, so nothing is added when creation failed.
			if(NgFrame instanceof JPanel){
				meFrame.getContentPane().add("Center",NgFrame);
			}
		}

		return NgFrame;
	}

	public NaviGateDefaultPanel getNaviGateFrame(){

		NaviGateDefaultPanel NgFrame = null;
		
		// Resolved on every call; getUnit returns null if any segment of the path is missing.
		UnitBaseImpl ngconsole = JpDetailBean.getInstance().getUnit(JP_COMMON_DEFULT_CONSOLE);

		if(ngconsole instanceof NaviGateDefaultPanel){
			NgFrame = (NaviGateDefaultPanel)ngconsole;
		}
		
		return NgFrame;
	}

	/*************************************************************
	 *
	 * 画面を表示し、エラーメッセージを表示します。
	 *
	 *************************************************************/
	public void show(String strMsg){

		this.show();
		NaviGateDefaultPanel NgFrame = this.getNaviGateFrame();
		if(NgFrame != null){
			NgFrame.setShowErrorMsgDialog(strMsg);
		}
	}

	/*************************************************************
	 *
	 * 画面を表示し、種別に応じたメッセージを表示します。
	 *
	 *************************************************************/
	public void show(String strMsg,String strMsgType){
		this.show();
		this.setMassage(strMsg,strMsgType);
	}

	/**
	 * @param strMsg
	 * @param strMsgType
	 */
	public void setMassage(String strMsg,String strMsgType){

		NaviGateDefaultPanel NgFrame = this.getNaviGateFrame();
		if(NgFrame == null){
			// Creates the panel if needed but does not make the frame visible, unlike show().
			NgFrame = this.setFrameLayout();
		}

		if(NgFrame != null){
			if("E".equals(strMsgType) || "e".equals(strMsgType)){
				NgFrame.setShowErrorMsgDialog(strMsg);
			}else if("I".equals(strMsgType) || "i".equals(strMsgType)){
				NgFrame.setShowInformationMsgDialog(strMsg);
			}else if("W".equals(strMsgType) || "w".equals(strMsgType)){
				NgFrame.setShowWarningMsgDialog(strMsg);
			}
		}

		return ;
	}

	public void setString(String strKey,String strValue){

		try {

			// Any exception is swallowed, so a failed store is silent.
			UnitDetailBean  myUdb=JpDetailBean.getUnitDetail(this);
			myUdb.setString(strKey,strValue);
		}catch(Exception e){

		}

		return ;
	}

	public Object getString(String strKey){

		Object objRet=null;

		try {

			UnitDetailBean  myUdb=JpDetailBean.getUnitDetail(this);
			// Returns null when the lookup fails or the key has no value.
			objRet=myUdb.getString(strKey);
		}catch(Exception e){

		}

		return objRet;
	}

	/**
	 * このプラグインのインスタンスを全て所持するJpUnitController
	 * このクラスにより、プラグインを色々セットします。
	 */
	public void setTreeRepaint(){

		NaviGateDefaultPanel NgFrame = this.getNaviGateFrame();
		if(NgFrame != null){
			JpDetailBean JpUnit  = JpDetailBean.getInstance();
			for(int i =0;i < JpUnit.size();i++){
				List<String> vecNode = JpUnit.getJpUnitNameList();
				// Passes the root registry's own name list to the panel as the tree's root nodes.
				NgFrame.setRootNode(vecNode);
			}
			return;
		}else{
			return;
		}
	}

	/**
	 * イメージアイコンを取得します。< br>
	 * @param String tmpImagePath Image
	 */
	protected static Image getImage(String tmpImagePath,Object objTmp){

		Image retImage = null;
		URL resourceURL = null;

		try{
			// The resource is looked up relative to the class of objTmp; on an exception the
			// method returns null.
			resourceURL = objTmp.getClass().getResource(tmpImagePath);
			retImage = Toolkit.getDefaultToolkit().getImage(resourceURL);
		}catch(Exception e){}

		return retImage;
	}

	/**
	 * オブジェクトを指定で、リフレクション機能を利用し
	 * メソッドを取得します。< br>
	 * @param Class cls
	 */
	@SuppressWarnings("unchecked")
	protected static List<String> getMethod(Class cls){

		Method[] methods = null;
		List<String> UnitMethod = new ArrayList<String>();

		try{
			// getMethods lists public methods, inherited ones included; each is added as its full
			// signature string.
			methods = cls.getMethods();

			for(int i=0; i<methods.length; i++){
				UnitMethod.add(methods[i].toString());
			}

			return UnitMethod;
		}catch(Exception e){}

		return UnitMethod;
	}

	public void doAction() {

		if(JpDetailBean.getUnitDetail(this) != null){
  			// 下記は、バージョンアップ時の修正項目です。
  			// DetailBeanのTagのMap管理の掲載箇所
  			UnitDetailBean  myUdb=JpDetailBean.getUnitDetail(this);

  			// The flag is set only at the end of this block, so the listeners and reply commands
  			// are registered once per detail bean.
  			if(myUdb.getboolean("UnitFarst") != true){
  				// 初回のみリスナーを登録します。
  				myUdb=JpDetailBean.getUnitDetail(this);
  				// Each key registered here is handled by a branch in UnitInterfaceListener.
  				myUdb.addUnitListener("JarRootUnitList");
  				myUdb.addUnitListener("JarUnitNameList");
  				myUdb.addUnitListener("ConnList");
  				// 情報の表示用です。
  				myUdb.addUnitListener("UnitInfomation");

  				JpDetailBean.JpCommandRunning("jp.brisarex.setReply('JarRootUnitList','jp.brisarex.navigate','JarRootUnitList');");
  				JpDetailBean.JpCommandRunning("jp.brisarex.setReply('JarUnitNameList','jp.brisarex.navigate','JarUnitNameList');");

  				myUdb.setboolean("UnitFarst",true);
  			}
		}
	}

	/*************************************************************
	 *
	 * 登録したキーワードの変更通知を処理します。
	 *
	 * @param strKeyWord
	 *
	 *************************************************************/

	public void UnitInterfaceListener(String strKeyWord){

		UnitDetailBean  myUdb=JpDetailBean.getUnitDetail(this);

		if("JarRootUnitList".equals(strKeyWord)){
			String strJarUnitList = myUdb.getString(strKeyWord.trim());
			// A value of "" splits into one empty name, so the panel gets a single empty root
			// node.
			String[] strSuper = strJarUnitList.split("[,]");

			Vector<String> vecPlugInName = new Vector<String>();
			// Every name is sent, so "a,b" sends [a, b] and "a" sends [a].
			if(strSuper.length > 0){
				for(int intCount = 0 ; intCount < strSuper.length ; intCount++){
					String strPlugName = strSuper[intCount];
					vecPlugInName.add(strPlugName);
				}
			}

			NaviGateDefaultPanel NgFrame = this.getNaviGateFrame();
			if(NgFrame != null){
				// Uses the same panel method as setTreeRepaint, here with names from the
				// notification value.
				NgFrame.setRootNode(vecPlugInName);
			}
			return;

		}else if("JarUnitNameList".equals(strKeyWord)){
			// プラグインのみのマニュアルです。

			String JarUnitNameList = myUdb.getString(strKeyWord.trim());

			String[] strSuper = JarUnitNameList.split("[,]");

			if(strSuper.length > 1){
				for(int intCount = 0 ; intCount < strSuper.length ; intCount++){
					String strPlugName = strSuper[intCount];
					String[] strUnitName = strPlugName.split("[:]");
				}
			}else{
				return;
			}

			return;

		}else if("UnitInfomation".equals(strKeyWord)){
			// Unitからの動作説明です。
			String UnitInfomation = myUdb.getString(strKeyWord.trim());
			NaviGateDefaultPanel NgFrame = this.getNaviGateFrame();
			if(NgFrame != null){
				// Passes the unit's description text unchanged to the panel.
				NgFrame.setInfomation(UnitInfomation);
			}

			return ;

		}else if("ConnList".equals(strKeyWord)){
			NaviGateDefaultPanel NgFrame = this.getNaviGateFrame();
			if(NgFrame != null){
				// The value of ConnList is not read; the notification only triggers a refresh of
				// the panel view.
				NgFrame.setUnitViewUpdate();
			}
			return ;
		}
	}

	/**
	 * Closeコマンドを実行します。
	 */
	public static void Close(){
		// Closing is requested by a command that sets the SystemExit string on the brisarex unit.
		JpDetailBean.JpCommandRunning("jp.brisarex.setString('SystemExit','brisarex');");
	}

	/**
	 * JpPathが情報パスの場合、その内容をログに出力します。
	 */
	public void checkJpPath(JpPath jpPath){

		try{
			if(jpPath.isData()){
				// getDataObject is called twice. If it returns null, the NullPointerException
				// below logs "null" instead.
				LogPrint.setLogPrint("情報パスの内容 = " + jpPath.getDataObject().toString() + " (" + jpPath.getDataObject().getClass().getName() + ")",LogPrint.INFO);
			}
		}catch(NullPointerException e){
			LogPrint.setLogPrint("情報パスの内容 = " + "null",LogPrint.INFO);
		}
	}
}
