/*
 * Acts as the system unit that manages the tree of units: the constructor registers its own
 * descriptive strings and listener keys, and the static helpers attach, proxy, copy between and
 * remove units in the registries kept by JpDetailBean. Units are found by dotted paths such as
 * jp.a.b. Their detail beans get MyJpPath and ParentJpPath written before they are stored in a
 * parent's registry, and most changes end by sending a setTreeRepaint command through
 * JpCommandRunning. The static thisUdb is set by the constructor and read by setSubUnit and
 * viewVersion, so an instance must be built before either of them runs.
 */
package jp.brisarex;

import java.util.List;

import javax.swing.JOptionPane;

public class common extends UnitBaseCtrl {
	/**
	 * When true, the constructor returns at once and skips all registration below.
	 */
	private static boolean blnCommonInstance = false;
	/**
	 * Set at the end of the constructor. setSubUnit reads staged objects back from it and
	 * viewVersion reads the system version from it.
	 */
	private static UnitDetailBean thisUdb = null; //JPシステム内の基本設定保存変数
	
	/**コンストラクタ
	 * 
	 */
	public common() {
		if(blnCommonInstance) return;

		Simplex.setUnitd();
		// This is the same bean that UnitInterfaceListener later fetches with getUnitDetail(this).
		UnitDetailBean myUdb = JpDetailBean.getUnitDetail(this);

		myUdb.setString("UnitName","JpSystem");
		myUdb.setString("version","5.0.9");
		myUdb.setString("creator","Kaito & Ren & Yuki & Sora with OTHERS");
		myUdb.setString("since","1998.9.12");
		
		// These are the only two keys that UnitInterfaceListener acts on.
		myUdb.addUnitListener("JarSet");		//JarFile
		myUdb.addUnitListener("SystemExit");	// commonメソッドの Jpシステム終了・アプリ終了 "localunit"
		// Daemon units are left out of JarUnitList and JarUnitNameList in UnitInterfaceListener,
		// so this unit never appears there.
		myUdb.setDaemon(true);
		thisUdb = myUdb;
	}
	
	@Override
	public void doAction() {
		
	}
	/*
	 * 情報パスを指定してpathに指定しそこにツリーのデータをセットする。
	 * 
	 * param String strPath 情報パス
	 * param String strSetjpPath セット先のパス　jp.brisarex  プログラムのパス
	 * param String strSetDataName セット先のデータ名
	 * return void
	 */
	public void setInformarionData(String strPath, String strSetjpPath, String strSetDataName){
		// An unknown path does nothing. A ProxyUnit already carries its UnitInformation, while any
		// other unit has one built from the unit and the path. Either way, the information text is
		// written as the string strSetDataName into the unit at strSetjpPath by running its
		// setString command.
		UnitBaseImpl Ubc = JpDetailBean.getInstance().getUnit(strPath);
		if(Ubc != null) {
			
			if(Ubc instanceof ProxyUnit){
				
				UnitInformation info = ((ProxyUnit)Ubc).getUnitInformation();
				String strInformation = info.getInformation();

				JpDetailBean.JpCommandRunning(strSetjpPath + ".setString();", new String[]{strSetDataName, strInformation});
			}else{
				UnitInformation info = new UnitInformation(Ubc,strPath);
				String strInformation = info.getInformation();
				
				JpDetailBean.JpCommandRunning(strSetjpPath + ".setString();", new String[]{strSetDataName, strInformation});
			}
			
		}
		
	}
	/*
	 * JarユニットPlugin用のフォルダをセットします。
	 * セットしたフォルダ単位で単一のJarクラスを読み込みます。
	 * param String strPlugInPath jarファイルのあるフォルダパス
	 */
	public static void setJarFolder(String strPlugInPath){
		
		jarUnitLoad.setJarFolderUnit(strPlugInPath);
		
	}
	
	/* 
	 * JarユニットPlugin用のファイルをセットします。
	 * セットしたファイルを単一のjpユニットとして読み込みます。
	 * param String strPlugInPath jarファイルパス
	 */
	public static void setJarFile(String strPlugInPath){
		jarUnitLoad.setJarFileUnit(strPlugInPath);
		
	}
	
	/*
	 * 設定変更時のメソッド。
	 * params String strKeyWord 設定された変数名
	 */
	@Override
	public void UnitInterfaceListener(String strKeyWord){
		// Each call fetches the bean again, so it sees the value that has just been written under
		// strKeyWord. Keys other than JarSet and SystemExit are ignored.
		UnitDetailBean myUdb = JpDetailBean.getUnitDetail(this);
		
		if("JarSet".equals(strKeyWord)){
			String strJarDir = myUdb.getString("JarSet");
			// The folder path is trimmed so that surrounding spaces in the setting do not reach
			// the loader.
			setJarFolder(strJarDir.trim());
			
			//インストールしたjarファイルの表示設定
			JpDetailBean JpUnit = JpDetailBean.getInstance();

			// Three comma-separated lists are built from the registered unit names.
			// JarRootUnitList takes every name, while JarUnitList and JarUnitNameList skip names
			// with no unit, daemon units and the local unit itself.
			List<String> vectmpPlugInName = JpUnit.getJpUnitNameList();
			
			String strJarRootUnitList = "";
			String strJarUnitList = "";
			String strJarUnitNameList = "";
			// blnFirst turns true once an entry has gone into the filtered lists, so their commas
			// stay right after skipped names. For a daemon a followed by b and c, JarUnitList is
			// "b,c" while JarRootUnitList is "a,b,c".
			boolean blnFirst = false;
			
			for(int intCopyPlug=0; intCopyPlug < vectmpPlugInName.size(); intCopyPlug++ ){
				String strPlugName = vectmpPlugInName.get(intCopyPlug);
				
				//JpSystemのノード名にPluginName も加える
				UnitBaseImpl tmpUnit = JpUnit.get(strPlugName);

				if(tmpUnit != null){

					UnitDetailBean tmpUdb = JpDetailBean.getUnitDetail(tmpUnit);
					
					/**
					 * ActiveDaemon は jarPlugInListに加えない
					 */
					if(!tmpUdb.isDaemon()){
						/**
						 * 自分自身はjarPlugInListに入れない
						 */
						if(!strPlugName.equals(JpDetailBean.getlocalunit())){
						
							if(blnFirst){
								strJarUnitList += ",";
							}

							strJarUnitList += strPlugName;							
							
							//Unitの名前を取得します。
							String strUnitName = JpUnit.getUnitViewName(strPlugName);
							// A unit without a view name is listed with its own name, so b gives
							// "b:b".
							if(strUnitName == null) strUnitName = strPlugName;
							
							if(blnFirst){
								strJarUnitNameList += ",";
							}
							strJarUnitNameList += strPlugName + ":" + strUnitName;							
							blnFirst = true;
						}
					}
				}
				// The root list can use the loop index for its commas because it takes every name.
				if(intCopyPlug > 0){
					strJarRootUnitList += ",";
				}

				strJarRootUnitList += strPlugName;
			}

			
			// Each list is embedded between single quotes in the command text and stored in
			// jp.brisarex.
			JpCommandRunning("jp.brisarex.setString('JarRootUnitList','" + strJarRootUnitList + "');");				
			JpCommandRunning("jp.brisarex.setString('JarUnitList','" + strJarUnitList + "');");				
			JpCommandRunning("jp.brisarex.setString('JarUnitNameList','" + strJarUnitNameList + "');");
			
		}else if("SystemExit".equals(strKeyWord)){
			//System.exitメソッド
			String strSystemExit = myUdb.getString("SystemExit");	
			
			// The process ends only when the value written to SystemExit equals the local unit
			// name; any other value, or none, leaves it running.
			if((strSystemExit != null)&&(strSystemExit.equals(JpDetailBean.getlocalunit()))){
				LogPrint.setLogPrint("commonでおわります",LogPrint.INFO);
				System.exit(1);
			}
		}
	}
	/*
	 * 強制終了します。
	 */
	public void forceout(){
		System.exit(1);
	}
	
	/*
	 * UnitクラスをロードしJPシステムにセットします。
	 * param UnitClassNM ユニットのクラス名
	 */
	public static UnitBaseImpl setUnit(String UnitClassNM) {

		
		return getUnit.setUnit(UnitClassNM);

	}
	
	/*
	 * 戻り値の場所を指定しクラスをロードし Jpシステムにセットします。
	 * param UnitClassNM ユニットのクラス名 
	 * param strCtrlClass コントローラークラス名
	 */
	public static UnitBaseImpl setUnit(String UnitClassNM,String strCtrlClass) {
		
		return getUnit.setUnit(UnitClassNM,strCtrlClass);
	}
	
	
	/*
	 * JpSystemに登録してあるオブジェクトをストアします。
	 * 
	 * param strFromUnit 取得するユニット名
	 * param strFromKeyWord 取得キーワード
	 * param strToUnit セットするユニット名
	 * param strToKeyWord セットする先のキーワード
	 */

	public static void setCopyObject(String strFromUnit,String strFromKeyWord,String strToUnit,String strToKeyWord){

		//取得ユニット
		UnitBaseImpl FromUnit = JpDetailBean.getInstance().getUnit(strFromUnit);
		//格納ユニット
		UnitBaseImpl ToUnit = JpDetailBean.getInstance().getUnit(strToUnit);
		
		// Both units must resolve, otherwise nothing is copied. The object is stored under the new
		// key without calling the target's listener, unlike the JpPath overload.
		if((FromUnit != null)&(ToUnit != null)){
			//UnitDetailBeanを取得
			UnitDetailBean FromUnitUdb = JpDetailBean.getUnitDetail(FromUnit);
			UnitDetailBean ToUnitUdb  = JpDetailBean.getUnitDetail(ToUnit);
			//getしたデータをセットする。
			ToUnitUdb.set(strToKeyWord,FromUnitUdb.get(strFromKeyWord));
			
		}
	}
	
	/*
	 * srcPath で指定されたオブジェクトを destPath にコピーし、
	 * そのキーでUnitInterfaceListenerメソッドを呼び起こす。
	 * @param srcPath Objectのある場所
	 * @param destPath Objectを置く場所。
	 */
	public void setCopyObject(JpPath srcPath, JpPath destPath) throws IllegalArgumentException {
		//コピー元が情報パスかどうかを判定
		if(!srcPath.isData()) {
			// The source must be a data path, not a bare unit path, and the check runs before
			// anything is written.
			throw new IllegalArgumentException("コピー元が情報パスではありません。");
		}
		//コピー先が情報パスかどうかを判定
		if(!destPath.isData()) {
			// The destination must also be a data path. After the object is stored there, the
			// destination unit's UnitInterfaceListener is called with that key, so it reacts as it
			// would to any other setting change.
			throw new IllegalArgumentException("コピー先が情報パスではありません。");
		}
		//UnitDetailBeanを取得
		//getしたデータをセットする。
		JpDetailBean.getUnitDetail(destPath.getUnit()).set(destPath.getDataKey(),srcPath.getDataObject());
		//リスナーメーソッドに指示する
		destPath.getUnit().UnitInterfaceListener(destPath.getDataKey());
		
		
	}

	
	/*
	 * 現在の親jpPathに対して子供にコントローラークラスをセットし、設定をコピーします。
	 * 
	 * param String strSuperUnit 親ユニット名
	 * param String strUnitName セットするユニット名
	 * param String strKeepUnit 保管元ユニット名
	 * param String strKeepName 保管名
	 */
	public static void setSubUnit(String strSuperUnit,String strUnitName,String strKeepUnit,String strKeepName){
		// Takes the object kept under strKeepName in strKeepUnit and, if it is a unit, renames it
		// to strUnitName and attaches it below strSuperUnit. An unknown parent does nothing, and a
		// kept value that is not a unit leaves only the staged copy behind.
		UnitBaseImpl ctrlSuperUnit = JpDetailBean.getInstance().getUnit(strSuperUnit);
		
		if(ctrlSuperUnit != null){
			
			// The kept object is staged under strKeepName in jp.brisarex and then read back from
			// thisUdb.
			setCopyObject(strKeepUnit, strKeepName, "jp.brisarex", strKeepName);
			
			if((thisUdb.get(strKeepName) != null)&(thisUdb.get(strKeepName) instanceof UnitBaseImpl)){
				
				UnitBaseImpl targetUnit = (UnitBaseImpl)thisUdb.get(strKeepName);
				
				UnitDetailBean Udb = JpDetailBean.getUnitDetail(targetUnit);
				Udb.setUnitNM(strUnitName);
				JpDetailBean.setUnitName(targetUnit,strUnitName);
				// The first three characters of the joined path are dropped, so parent "jp.a" and
				// name "b" give "a.b". This matches the form that setUnit(String,String,String)
				// produces.
				Udb.setString("MyJpPath",(strSuperUnit + "." + strUnitName).substring(3));
				Udb.setString("ParentJpPath",strSuperUnit );
				JpDetailBean.setUnitDetail(targetUnit,Udb);
				JpDetailBean.setInstance(targetUnit);
				
				// The two-argument setUnit then rewrites both paths from the parent's own MyJpPath
				// and stores the unit under its UnitNM, which is strUnitName here.
				setUnit(ctrlSuperUnit,targetUnit);
				/*ナビゲーションの再描画*/
				JpCommandRunning("jp.brisarex.navigate.setTreeRepaint();");
			}
		}
		
	}
	
	
	
	
	/*
	 * 現在の親ユニットに指定されいるユニットを子ユニットとして加えます。加えられるユニットは子供に
	 * コントローラークラスがセットされます。ユニットがセットされたオブジェクトはJpSystemに登録され保管されます。
	 * 
	 * @param ctrlSuperUnit 親ユニットオブジェクト
	 * @param ctrlChildUnit 子ユニットオブジェクト
	 */
	protected static void setUnit(UnitBaseImpl ctrlSuperUnit,UnitBaseImpl ctrlChildUnit){
		
		// The child's MyJpPath becomes the parent's MyJpPath joined to the child's unit name, so
		// "a" and "b" give "a.b". Its ParentJpPath becomes the parent's path.
		UnitDetailBean UdbSuperUnit = JpDetailBean.getUnitDetail(ctrlSuperUnit);
		UnitDetailBean UdbSubUnit = JpDetailBean.getUnitDetail(ctrlChildUnit);
		
		String ParentJpPath = UdbSuperUnit.getString("MyJpPath");
		UdbSubUnit.setString("MyJpPath",ParentJpPath + "." + JpDetailBean.getUnitName(ctrlChildUnit));
		UdbSubUnit.setString("ParentJpPath", ParentJpPath + "");
		JpDetailBean.setUnitDetail(ctrlChildUnit, UdbSubUnit);

		//JPシステム保存先
		JpDetailBean JpSystemDetail = JpDetailBean.getInstance(ctrlSuperUnit);	
		
		UnitDetailBean Udb = JpDetailBean.getUnitDetail(ctrlChildUnit);
		// The child is stored under its UnitNM rather than under the name used for MyJpPath. The
		// callers here that rename a unit set both to the same value.
		String UnitClassNM = Udb.getUnitNM();
		
		//jarファイルから読み込んだUnitインスタンスの場合は親ユニットからクラスローダの設定のコピーをします。
		if(Udb.get("ClassLoader") == null){
			Udb.set("ClassLoader",JpDetailBean.getUnitDetail(ctrlSuperUnit).get("ClassLoader"));
		}
		
		JpSystemDetail.set(UnitClassNM,ctrlChildUnit);
		// The updated registry is written back to the parent, so the child can then be found by
		// its name below that parent.
		JpDetailBean.setInstance(ctrlSuperUnit, JpSystemDetail);
		
		
	}
	
	
	/*
	 * jarファイルから読み込んだユニットをJpSystemに子ユニットとして登録します。
	 * 
	 * param strSuperUnit 親ユニット名
	 * param strSubUnitFile 子ユニットのjarファイル
	 */
	
	public static void setSubUnit(String strSuperUnit,String strSubUnitFile){

		// An empty parent or file name stops here before any lookup or jar load.
		if(("".equals(strSuperUnit))||("".equals(strSubUnitFile))) return;
		
		UnitBaseImpl ctrlSuperUnit = JpDetailBean.getInstance().getUnit(strSuperUnit);

		UnitBaseImpl ctrlSubUnit = jarUnitLoad.getJarUnit(strSubUnitFile);
		
		// If the parent is unknown or the jar yields no unit, nothing is attached and the tree is
		// not repainted.
		if((ctrlSuperUnit != null)&&(ctrlSubUnit != null)){
			
			setUnit(ctrlSuperUnit,ctrlSubUnit);
			
			/*ナビゲーションの再描画*/
			JpCommandRunning("jp.brisarex.navigate.setTreeRepaint();");			
		}
		
		
	}
	
	
	
	/*
	 * JpSystemに子ユニットを登録します。
	 * 
	 * param ctrlSuperUnit 親ユニットオブジェクト
	 * param ctrlChildUnit 子ユニットオブジェクト
	 * param strUnitName 子ユニット名
	 */
	protected static void setUnit(UnitBaseImpl ctrlSuperUnit,UnitBaseImpl ctrlChildUnit, String strUnitName){
			
			// Works like the two-argument form, except that the child is stored under strUnitName
			// instead of its UnitNM. The child is also passed to setInstance before the parent's
			// registry is written back.
			UnitDetailBean UdbSuperUnit = JpDetailBean.getUnitDetail(ctrlSuperUnit);
			UnitDetailBean UdbSubUnit = JpDetailBean.getUnitDetail(ctrlChildUnit);
			
			String ParentJpPath = UdbSuperUnit.getString("MyJpPath");
			UdbSubUnit.setString("MyJpPath",ParentJpPath + "." + JpDetailBean.getUnitName(ctrlChildUnit));
			UdbSubUnit.setString("ParentJpPath", ParentJpPath + "");
			JpDetailBean.setUnitDetail(ctrlChildUnit, UdbSubUnit);

			//JPシステム保存先
			JpDetailBean JpSystemDetail = JpDetailBean.getInstance(ctrlSuperUnit);
			
			UnitDetailBean Udb = JpDetailBean.getUnitDetail(ctrlChildUnit);	
			
			
			//jarファイルから読み込んだUnitインスタンスの場合は親ユニットからクラスローダの設定のコピーをします。
			if(Udb.get("ClassLoader") == null){
				Udb.set("ClassLoader",JpDetailBean.getUnitDetail(ctrlSuperUnit).get("ClassLoader"));
			}
			
			JpSystemDetail.set(strUnitName,ctrlChildUnit);

			JpDetailBean.setInstance(ctrlChildUnit);
			
			JpDetailBean.setInstance(ctrlSuperUnit, JpSystemDetail);
			
		}		
	/*
	 * 
	 * 名前付きプロキシーユニットをセットする
	 * @param strUnit プロキシユニットのコピー元 セットするオリジナルのユニット
	 * @param strUnitName セットするプロキシユニット名
	 * @param strSuperUnit セットするユニットのスーパーの名前
	 */
	public static void setProxyUnit(String strUnit , String strUnitName ,String strSuperUnit){
		// Creates a ProxyUnit named strUnitName below strSuperUnit that stands for strUnit.
		// Nothing happens if either unit is unknown.
		UnitBaseImpl ctrlUnit = JpDetailBean.getInstance().getUnit(strUnit);
		UnitBaseImpl ctrlSuperUnit = JpDetailBean.getInstance().getUnit(strSuperUnit);

		if((ctrlUnit != null)&&(ctrlSuperUnit != null)){
			
			UnitInformation info = null;
			
			// For a proxy source, the existing information text is reused. Otherwise, information
			// is first built from the unit and its path and then rebuilt from its text. Both
			// branches end with an object made by the (String, true) constructor.
			if(ctrlUnit instanceof ProxyUnit){
				info = new UnitInformation(((ProxyUnit)ctrlUnit).getUnitInformation().getInformation(),true);
				// The proxy path is where the new proxy sits. The tree path names the source unit,
				// and getProxyCount follows it back.
				info.setProxyPath(strSuperUnit + "." + strUnitName);
				info.setTreePath(strUnit);
			}else{
				info = new UnitInformation(ctrlUnit,strUnit,strSuperUnit + "." + strUnitName);
				info = new UnitInformation(info.getInformation(),true);
				
				info.setProxyPath(strSuperUnit + "." + strUnitName);
				info.setTreePath(strUnit);
			}
			
			ProxyUnit ctrlProxy = new ProxyUnit(info);
			setUnit(ctrlSuperUnit,ctrlProxy,strUnitName);
			/*親ユニットのProxyCountの設定をします。*/
			// getProxyCount returns the stored count plus one, or 0 when there is none or it is
			// not a number. So no ProxyCount gives 1, "1" gives 2 and "abc" gives 0, which becomes
			// 1.
			int intProxyCount = getProxyCount(ctrlUnit);
			if(intProxyCount == 0){
				intProxyCount++;
			}
			// The count is written into the source unit through its own setString command.
			JpCommandRunning(strUnit + ".setString('ProxyCount','" + intProxyCount + "');");
			
			/*ナビゲーションの再描画*/
			JpCommandRunning("jp.brisarex.navigate.setTreeRepaint();");
		}
		
	}
	
	/*
	 * 
	 * このプロキシーユニットのセット
	 * @param strUnit プロキシユニットのコピー元 セットするオリジナルのユニット
	 * @param strUnitName セットするプロキシユニット名 jp. は指定しない。
	 */
	public static void setProxyUnit(String strUnit , String strUnitName ){
		// The proxy is registered straight into the root registry under strUnitName, with the
		// proxy path jp. plus that name. Paths that start with jp.brisarex.jplink.sendUnit take
		// their information from the jplink unit instead, so ctrlUnit may be null in that branch.
		UnitBaseImpl ctrlUnit = JpDetailBean.getInstance().getUnit(strUnit);
		//jplink配下の場合は別の処理
		if(strUnit.indexOf("jp.brisarex.jplink.sendUnit") == 0){
			//jplinkの動的セット
			UnitBaseImpl ctrlLinkUnit = JpDetailBean.getInstance().getUnit("jp.brisarex.jplink");
			// The information is kept in the jplink bean under the link id plus
			// ".UnitInformation". If no such entry exists, nothing is created and nothing is
			// logged.
			UnitDetailBean myUdb = JpDetailBean.getUnitDetail(ctrlLinkUnit);
			// The last path segment is the link id, so "jp.brisarex.jplink.sendUnit.abc" gives
			// "abc".
			String strLinkId = strUnit.substring(strUnit.lastIndexOf(".")+1);
		
			if(myUdb.get(strLinkId + ".UnitInformation") instanceof UnitInformation){
				UnitInformation info = (UnitInformation)myUdb.get(strLinkId + ".UnitInformation");
				
				// The tree path names the unit that the information describes. For the system unit
				// brisarex, jp.brisarex references in the information are redirected to jp plus the link id.
				String strThisUnit = info.getInfoFirstValue(info.THIS_UNIT_NAME);
				if("brisarex".equals(strThisUnit)){
					// The rewritten text is parsed into a new information object, so the entry
					// kept in the jplink bean stays unchanged. In the other branch, the kept
					// object itself receives the new paths.
					String strInformation = info.getInformation().replaceAll("jp.brisarex", "jp." + strLinkId);
					info = new UnitInformation(strInformation);	
					info.setProxyPath("jp." + strUnitName);
					info.setTreePath(strUnit + ".brisarex");						
				} else {				
					info.setProxyPath("jp." + strUnitName);
					info.setTreePath(strUnit + "." + strThisUnit);
				}
				
				ProxyUnit ctrlProxy = new ProxyUnit(info);
				UnitDetailBean Udb = JpDetailBean.getUnitDetail(ctrlProxy);
				Udb.setUnitNM(strUnitName);
				
				//生成するProxyUnitはjp配下に登録する。名前付きのままで。
				JpDetailBean.getInstance().set(strUnitName, ctrlProxy);
				JpDetailBean.setInstance(ctrlProxy);
				/*ナビゲーションの再描画*/
				JpCommandRunning("jp.brisarex.navigate.setTreeRepaint();");
			}
			
		} else if(ctrlUnit != null){
			// Unlike the jplink branch, this branch also updates the source unit's ProxyCount.
			UnitInformation info = null;
			if(ctrlUnit instanceof ProxyUnit){
				info = new UnitInformation(((ProxyUnit)ctrlUnit).getUnitInformation().getInformation(),true);
				info.setProxyPath("jp." + strUnitName);
				info.setTreePath(strUnit);
				
			}else{
				info = new UnitInformation(ctrlUnit,strUnit,"jp." + strUnitName);
				info = new UnitInformation(info.getInformation(),true);
				info.setProxyPath("jp." + strUnitName);
				info.setTreePath(strUnit);				
			}
			
			ProxyUnit ctrlProxy = new ProxyUnit(info);
			UnitDetailBean Udb = JpDetailBean.getUnitDetail(ctrlProxy);
			Udb.setUnitNM(strUnitName);
			
			//生成するProxyUnitはjp配下に登録する。名前付きのままで。
			JpDetailBean.getInstance().set(strUnitName, ctrlProxy);
			JpDetailBean.setInstance(ctrlProxy);
			/*親ユニットのProxyCountの設定をします。*/
			int intProxyCount = getProxyCount(ctrlUnit);
			if(intProxyCount == 0){
				intProxyCount++;
			}			
			JpCommandRunning(strUnit + ".setString('ProxyCount','" + intProxyCount + "');");
			/*ナビゲーションの再描画*/
			JpCommandRunning("jp.brisarex.navigate.setTreeRepaint();");
		} else {
			// An unknown source unit outside jplink only logs an error.
			LogPrint.setLogPrint("JpCommand :: 解析","setProxyUnit ユニットがありません " ,LogPrint.ERR);
		}

	}
	
	/*
	 * プロキシーユニットの件数を取得する
	 * param ctrlUnit 親の番号を持っているかを確認したいユニット
	 * return 重複している番号
	 */
	private static int getProxyCount(UnitBaseImpl ctrlUnit) {
		// Returns 0 for null. For a proxy whose tree path resolves, the count of that base unit is
		// returned, so a proxy of a proxy reads the original's count. A tree path that does not
		// resolve falls through to the proxy's own ProxyCount.
		int intProxyCount = 0;
		
		if(ctrlUnit != null){
			//プロキシーユニットの場合はツリーパスのユニットから取得する
			if(ctrlUnit instanceof ProxyUnit){

				ProxyUnit Punit = (ProxyUnit)ctrlUnit;
				UnitBaseImpl ctrlBaseUnit = JpDetailBean.getInstance().getUnit(Punit.getUnitInformation().getTreePath());
				if(ctrlBaseUnit != null){
					return getProxyCount(ctrlBaseUnit);
				}
			}
			
			
			//スーパーユニットの取得
			UnitDetailBean UdbSuper = JpDetailBean.getUnitDetail(ctrlUnit);
			if(UdbSuper.getString("ProxyCount") != null){
				try{
					intProxyCount = Integer.valueOf(UdbSuper.getString("ProxyCount"));
					intProxyCount++;
				}catch(NumberFormatException e){
					// After a parse failure the count stays 0, which the callers raise to 1.
					LogPrint.setLogPrint("JpCommand :: 解析","ProxyCount異常 差し替えを行います " ,LogPrint.ERR);
				}
				
			}

		}
		return intProxyCount;
	}
	/**
	 * 指定されたディレクトリとその配下をすべてサブユニットのフォルダとして読み込む
	 * 
	 * @param strSuperUnit 親ユニット名
	 * @param strSubFolder 読み込むフォルダ
	 */
	public static void setSubFolderUnit(String strSuperUnit,String strSubFolder){

		// An empty parent or folder name stops here before the loader or a repaint.
		if(("".equals(strSuperUnit))||("".equals(strSubFolder))) return;
		
		//パスの設定を行います。
		jarUnitLoad.setJarFolderSubUnit(strSuperUnit,strSubFolder);
		/*ナビゲーションの再描画*/
		JpCommandRunning("jp.brisarex.navigate.setTreeRepaint();");			
		
		
	}
	
	/*
	 * 戻り値を設定せず現在の親jpPathに対して子供にコントローラークラスをセットし、設定をコピーします。
	 * 
	 * param String UnitClassNM セットするユニット名
	 * param String strCtrlClass コントローラークラス名
	 * param String strSuperUnit 親ユニット名
	 */
	public static UnitBaseImpl setUnit(String UnitClassNM,String strCtrlClass, String strSuperUnit){
		//JPシステム保存先
		UnitBaseImpl ctrlSuperUnit = JpDetailBean.getInstance().getUnit(strSuperUnit);
		
		// Loads the controller class through the parent's ClassLoader, names it UnitClassNM,
		// attaches it below strSuperUnit and publishes the parent's child lists. A parent that is
		// unknown or has no ClassLoader does nothing, and both exits return null.
		if(ctrlSuperUnit != null){
			
			UnitDetailBean Udb = JpDetailBean.getUnitDetail(ctrlSuperUnit);	
			ClassLoader Loader  = (ClassLoader)Udb.get("ClassLoader");
			
			if(Loader != null){
				
				UnitBaseImpl ctrlSubUnit = getUnit.getCtrlClass(strCtrlClass, Loader);
				
				if(ctrlSubUnit != null){

					UnitDetailBean UdbSubUnit = JpDetailBean.getUnitDetail(ctrlSubUnit);
					
					String strMyJpPath = strSuperUnit + "." + UnitClassNM;
					
					//jp. を含む場合は先頭の要素を削除する
					if(strMyJpPath.indexOf("jp.") > -1){
						// Everything up to the first dot is removed, so "jp.a" with "b" gives
						// "a.b", which then yields ParentJpPath "a".
						int intFirstDot = strMyJpPath.indexOf("."); 
						strMyJpPath = strMyJpPath.substring(intFirstDot + 1, strMyJpPath.length());
					}
					
					UdbSubUnit.setString("MyJpPath",strMyJpPath);
					String strParentJpPath = "";
					// A path without a dot, or with one only at its start, leaves ParentJpPath
					// empty.
					if(strMyJpPath.lastIndexOf(".") > 0){
						strParentJpPath = strMyJpPath.substring(0,strMyJpPath.lastIndexOf("."));
					}
					
					UdbSubUnit.setString("ParentJpPath",strParentJpPath);
					UdbSubUnit.setUnitNM(UnitClassNM);
					JpDetailBean.setUnitDetail(ctrlSubUnit, UdbSubUnit);
					JpDetailBean.setUnitName(ctrlSubUnit, UnitClassNM);
					
					// This call overwrites both paths from the parent's own MyJpPath and stores
					// the child under UnitClassNM.
					setUnit(ctrlSuperUnit,ctrlSubUnit);
					
				}


				
				// The lists are built even when no controller was loaded and take every name in
				// the parent's registry unfiltered. For children a and b, where only a has the
				// view name A, they read "a,b" and "a:A,b:b".
				JpDetailBean JpUnit = JpDetailBean.getInstance(ctrlSuperUnit);

				List<String> listPluginName = JpUnit.getJpUnitNameList();
				
				String strUnitList = "";
				String strUnitNameList = "";
				
				for(int intCopyPlug=0; intCopyPlug < listPluginName.size(); intCopyPlug++ ){
					String strPlugName = listPluginName.get(intCopyPlug);
					
					if(intCopyPlug > 0){
						strUnitList += ",";
					}
					
					strUnitList += strPlugName;							
					
					//Unitの名前を取得します。
					String strUnitName = JpUnit.getUnitViewName(strPlugName);
					if(strUnitName == null) strUnitName = strPlugName;
					
					if(intCopyPlug > 0){
						strUnitNameList += ",";
					}
					strUnitNameList += strPlugName + ":" + strUnitName;			
				}

				// The lists are stored in jp.brisarex under keys prefixed with the parent path, e.g.
				// "jp.x.UnitList".
				JpCommandRunning("jp.brisarex.setString('" + strSuperUnit + ".UnitList','" + strUnitList + "');");				
				JpCommandRunning("jp.brisarex.setString('" + strSuperUnit + ".UnitNameList','" + strUnitNameList + "');");				
				
				/*ナビゲーションの再描画*/
				JpCommandRunning("jp.brisarex.navigate.setTreeRepaint();");			
				
				return null;
				

			}
			
		}
		return null;


	}

	/**
	 * Walks the dotted path from the root registry. The second segment is looked up in the root,
	 * and each later segment in the registry of the unit found before it. The path must start with
	 * jp and have at least two segments; for example, jp.a.b finds b in a's registry.
	 */
	public static void setUnitKill(String strTargetUnit){
		String[] strSuper = strTargetUnit.split("[.]");
		UnitBaseImpl ctrlTargetUnit = null;
		//JPシステム保存先
		JpDetailBean JpSystemDetail = null;
		
		String strUnitName = "";
		
		if((strSuper.length > 1)&&(strSuper[0].equals("jp"))){
			
			for(int intCount=0; intCount < strSuper.length; intCount++){
			//javaの親階層は基本jpと仮定しています。
				if(intCount == 1){
					 JpSystemDetail = JpDetailBean.getInstance();
					 ctrlTargetUnit = JpSystemDetail.get(strSuper[intCount]);
					 strUnitName = strSuper[intCount];
				}
				
				if(intCount > 1){
					JpSystemDetail = JpDetailBean.getInstance(ctrlTargetUnit);          
						// A missing registry on the way logs an error and clears the target.
						if(JpSystemDetail != null){
							ctrlTargetUnit = JpSystemDetail.get(strSuper[intCount]);
							strUnitName = strSuper[intCount];
						}else{
							//コントローラークラスが未設定だったとき
							LogPrint.setLogPrint("jp.brisarex" , "Unit多層化エラー ：SurperUnit未定義 " , LogPrint.ERR);
							ctrlTargetUnit = null;
						}
				}
			}
		}
		// JpSystemDetail still refers to the registry in which the target was found, so the
		// removal acts on the target's parent, and only then is the target's subtree released.
		if(ctrlTargetUnit != null){
			JpSystemDetail.remove(strUnitName);
			setUnitKill(ctrlTargetUnit);
			/*ナビゲーションの再描画*/
			JpCommandRunning("jp.brisarex.navigate.setTreeRepaint();");
		}
		
	}
	
	
	/**
	 * Releases a subtree depth first: every child is processed before the unit itself goes through
	 * setRemoveInstance. A unit without its own registry is left as it is.
	 */
	private static void setUnitKill(UnitBaseImpl ubcUnit){
		//JPシステム保存先
		JpDetailBean JpSystemDetail = JpDetailBean.getInstance(ubcUnit);
		if(JpSystemDetail != null){

			for(int intCount=0;intCount < JpSystemDetail.size(); intCount++){
				UnitBaseImpl ctrlChildUnit = JpSystemDetail.get(intCount);

				if(ctrlChildUnit != null){
					setUnitKill(ctrlChildUnit);
					
				}
			}
			JpDetailBean.setRemoveInstance(ubcUnit);
			
		}

		
	}
	
	public static void viewVersion(String strUnitPath){

		
		// thisUdb is read before the lookup, so a constructor must have run even when the path
		// turns out to be unknown.
		String strJpversion = "Build on jp tecnology ver " + thisUdb.getString("version");
		
		UnitBaseImpl unitMy = JpDetailBean.getInstance().getUnit(strUnitPath); 
		
		// An unknown path shows no dialog. Unset descriptive strings are shown as empty text.
		if(unitMy != null){
			
		UnitDetailBean myUdb = JpDetailBean.getUnitDetail(unitMy);

		String strUnitName = "";
		String strVersion = "";
		String strCreator = "";
		String strSince = "";
		
			if(myUdb.getString("UnitName") != null){
				strUnitName = myUdb.getString("UnitName");
			}
	
	
			if(myUdb.getString("version") != null){
				strVersion = myUdb.getString("version");
			}	
	
			if(myUdb.getString("creator") != null){
				strCreator = myUdb.getString("creator");
			}
			
			if(myUdb.getString("since") != null){
				strSince = myUdb.getString("since");
			}
			
		
			Object[] msg = {
				strUnitName + "  ver　" + strVersion,
				"Creator ：" + strCreator,
				"Since " + strSince,
				strJpversion};

		
			// The dialog has no parent window and a single default option, and the returned choice
			// is not used.
			JOptionPane.showConfirmDialog(null,msg,"詳細情報",JOptionPane.DEFAULT_OPTION);
	
		}
		

	}
	
	public static void mkdir(String strDir) {
		Util.mkdir(strDir);
	}

	public static void cp(String strFileA, String strFileB) {
		Util.cp(strFileA, strFileB);
	}
	
}
