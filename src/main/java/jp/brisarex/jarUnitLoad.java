/*
 * Turns jar files into units. getJarUnit works out a unit name and entry class from the file name
 * and the jar manifest. It then builds or reuses a URL class loader: one shared loader per
 * manifest group, otherwise one per jar. It adds any manifest Class-Path files to that loader,
 * creates the unit through getUnit, and fills in its detail bean. setJarFileUnit registers the
 * result under its unit name, and setJarFolderUnit does this for every jar in a folder under the
 * working directory. setJarFolderSubUnit hands each jar's unit to an existing parent unit instead.
 */
package jp.brisarex;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

public class jarUnitLoad {

	private static final String UNIT_LOAD_COMPLETED = "UnitLoading Completed :";
	private static JpDetailBean JpUnit = JpDetailBean.getInstance();		//ユニットインスタンス（singltonパターン）

	public static final String TARGET_UNIT = "Jp-Unit";				//実行クラス（マニフェストヘッダー）
	public static final String TARGET_UNIT_NAME = "Jp-Unit-Name";	//ユニット名（マニフェストヘッダー）
	public static final String TARGET_UNIT_GROUP = "Jp-Unit-Group";	//ユニットグループ（マニフェストヘッダー）
	public static final String TARGET_UNIT_CLASS_PATH = "Class-Path";	//追加ClassPath

	//ユニットのJarファイルを指定して読み込む
	public static void setJarFileUnit(String strFilePath){

		//ファイルの情報（ユニット的に必要な情報を詰め込む）
		UnitBaseImpl ctrl = getJarUnit(strFilePath);

		//ユニットの保存
		if(ctrl != null){
			UnitDetailBean Udb = JpDetailBean.getUnitDetail(ctrl);
			String strUnitNM = Udb.getUnitNM();
			JpUnit.set(strUnitNM, ctrl);
			LogPrint.setLogPrint(UNIT_LOAD_COMPLETED + strUnitNM,LogPrint.INFO);
		}

	}

	//ユニットのJarファイルからユニットを生成する
	protected static UnitBaseImpl	getJarUnit(String strFilePath){
		UnitBaseImpl ctrl = null;
		String strUnitNM = "";
		String strUnitKeepNM = "";

		try{
			//ファイル名から保持用名称をもらう
			if(strFilePath.lastIndexOf(System.getProperty("file.separator")) > 0 && strFilePath.indexOf(".jar") > 0){
				strUnitNM =  strFilePath.substring(strFilePath.lastIndexOf(System.getProperty("file.separator")) + 1, strFilePath.indexOf(".jar"));
				strUnitKeepNM = strUnitNM;
			}

			//マニフェストからユニット名をもらう
			File baseDir = new File(strFilePath).getCanonicalFile();

			//ユニット名だけ取得する
			strUnitNM = JarManifest.getManifest(baseDir.toString(),TARGET_UNIT_NAME);
			if("".equals(strUnitNM)){
				strUnitNM = strUnitKeepNM;
			}

			//実行クラス所得
			String strLoadClass = JarManifest.getManifest(TARGET_UNIT);
			// Unlike the name lookup above, this and the later manifest lookups pass no jar path.
			// Without a Jp-Unit entry, the class follows the jp.<name>.<name> convention also used
			// in getUnit.
			if("".equals(strLoadClass)){
				strLoadClass = "jp." + strUnitNM + "." + strUnitNM;
			}

			URL baseURL = baseDir.toURI().toURL();

			//URLClassLoaderのロード
			String strGroup = JarManifest.getManifest(TARGET_UNIT_GROUP);

			URLUnitLoader UnitLoader = null;
			if("".equals(strGroup)){
				//グループが指定されていない場合
				UnitLoader = new URLUnitLoader(new URL[]{baseURL});
			}else{
				//グループが設定されている場合
				//グループクラスローダーを統括
				UnitLoader = JpUnit.getGroupClassLoader(strGroup);

				// The first jar of a group creates the loader. Later jars of that group only add
				// their URL to it, so the whole group shares one loader.
				if(UnitLoader == null){
					//まだグループ実績がない場合の作成
					UnitLoader = new URLUnitLoader(new URL[]{baseURL});

				}else{
					//既にグループ実績が存在ずる場合、クラスパスの追加のみとする
					UnitLoader.setURL(baseURL);
				}

				//グループクラスローダーの保存
				JpUnit.setGroupClassLoader(strGroup, UnitLoader);
			}


			//オプション設定として、ClassPath情報が詰まっている場合、クラスローダーに追加する
			String strClassPath = JarManifest.getManifest(TARGET_UNIT_CLASS_PATH);

			if(strClassPath != null && !"".equals(strClassPath.trim())){
				//クラスのパスのファイルがあるかチェックする
				String[] strClassPaths = strClassPath.split(" ");	//空白ごとに区切る

				if(strClassPaths.length > 0){
					for(int intClassPaths = 0;intClassPaths < strClassPaths.length; intClassPaths++){
						//クラスパスの存在チェック
						String strTargetClassPath = strClassPaths[intClassPaths];
						File fileTargetClassPath = new File(strTargetClassPath);

						if(fileTargetClassPath.isFile() && UnitLoader != null && UnitLoader instanceof URLUnitLoader){
							//クラスパス追加
							UnitLoader.setURL(fileTargetClassPath.toURI().toURL());
						}
					}
				}

			}

			//クラスのインスタンスを生成する
			ctrl = getUnit.getCtrlClass(strLoadClass, UnitLoader);

			if(ctrl == null) {
				//グループのクラスローダーは他のJarと共有するので閉じない
				if("".equals(strGroup)) UnitLoader.close();
				return null;
			}

			//ユニット名決定
			JpDetailBean.setUnitName(ctrl, strUnitNM);

			//ユニット詳細定義の追加
			UnitDetailBean Udb = JpDetailBean.getUnitDetail(ctrl);
			Udb.setUnitNM(strUnitNM);
			Udb.setString("MyJpPath", strUnitNM);						//jpパスの設定
			Udb.setString("ParentJpPath", "");							//所属ユニットは不存在です
			Udb.set("GroupName", strGroup);
			Udb.set("URLClassLoader", UnitLoader);
			JpDetailBean.setUnitDetail(ctrl, Udb);

		}catch(Exception e){
			// Any exception, including one from closing the loader above, gives null, so callers
			// never see an exception from this method.
			LogPrint.setLogPrint("[UNIT取得エラー]" + e,LogPrint.ERR);
			return null;
		}

		return ctrl;
	}

	//指定フォルダ内に存在するJarをすべて登録する
	public static void setJarFolderUnit(String strJarFolder){

		try {
			List<String> listJarFileName = new ArrayList<String>();
			String path = System.getProperty("user.dir");
			// An empty folder name scans the working directory itself.
			if(!"".equals(strJarFolder)){path = path + System.getProperty("file.separator") + strJarFolder;}

			//jarファイルの読み込み
			File file = new File(path);
			// list() gives null when the path is not a directory or cannot be read. That leaves
			// the name list empty, so nothing is loaded.
			String[] fileNameList = file.list();

			//読込情報集積
			if( fileNameList != null ){
				for(int ii = 0;ii < fileNameList.length; ii++){
					if(fileNameList[ii].endsWith(".jar")){
						//ユニット名の集計
						listJarFileName.add(fileNameList[ii].substring(0, fileNameList[ii].indexOf(".jar")));
					}
				}
			}

			//Jarファイル読み込み
			for(String strUnitNM : listJarFileName){
				String strFilePath = path + System.getProperty("file.separator") + strUnitNM + ".jar";

				//JarからUnitを生成
				try {setJarFileUnit(strFilePath);
				} catch(Exception e) {
					LogPrint.setLogPrint("Jarが読み込めませんでした" + e, LogPrint.ERR);
				}

			}


		}catch(Exception exp){
			LogPrint.setLogPrint("Jarが読み込めませんでした" + exp, LogPrint.ERR);
			exp.printStackTrace();
		}

	}

	//指定フォルダ内に存在するJarをすべてサブユニットとして登録する
	public static void setJarFolderSubUnit(String strSuperUnit, String strJarFolder){
		//空白チェック
		if(!"".equals(strSuperUnit) && !"".equals(strJarFolder)){
		}else{
			return;
		}

		//スーパーユニットの取得
	    UnitBaseImpl ctrlSuperUnit = JpDetailBean.getInstance().getUnit(strSuperUnit);

		// Sub-units are not stored by name in JpDetailBean here. Each jar's unit is only handed,
		// together with the parent, to common.setUnit.
		try{

			List<String> listJarName = new ArrayList<String>();
			String path = System.getProperty("user.dir");

			if(!"".equals(strJarFolder)){path = path + System.getProperty("file.separator") + strJarFolder;}

			//jarファイルの読み込み
			File file = new File(path);
			String[] entries = file.list();

			//読込情報集積
			if( entries != null ){
				for(int ii = 0;ii < entries.length; ii++){
					if(entries[ii].endsWith(".jar")){
						//ユニット名の集計
						listJarName.add(entries[ii].substring(0, entries[ii].indexOf(".jar")));
					}
				}
			}

			//各Jarをサブユニットとして追加する
			for(String strUnitNM : listJarName){

				//ファイル名の追加
				String strSubUnitFile = path + System.getProperty("file.separator") + strUnitNM + ".jar";
				//Jarからユニットを生成
				UnitBaseImpl ctrlSubUnit = jarUnitLoad.getJarUnit(strSubUnitFile);

				//押し込み
				common.setUnit(ctrlSuperUnit, ctrlSubUnit);
			}

		}catch(Exception e){
			LogPrint.setLogPrint("[UNIT取得エラー]" + e,LogPrint.ERR);
		}
	}


}
