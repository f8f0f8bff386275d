/*
 * Keeps a tree of named units and resolves dotted "jp.…" paths against it. getInstance() returns
 * one shared root registry. Each unit can also own a child registry, which setInstance(unit)
 * creates and getInstance(unit) looks up. Every registry holds unit names in insertion order, a
 * name-to-unit map and group class loaders. searchUnit and getUnit look up the second path token
 * in the root registry and each later token in the child registry of the unit found so far. Detail
 * beans live inside UnitBaseCtrl units or in a static map, and JpCommandRunning runs commands and
 * logs any failure.
 */
package jp.brisarex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/****************************************************************************
 * UnitControlクラス
 * Unitの登録コントロール用クラス
 *
 ***************************************************************************/
public class JpDetailBean {

	/**
	 * ローカルUnitです。<br>
	 * 暫定的にここで起動されているUnitをbrisarexにします。<br>
	 * 変更する場合は、strLocalunitを変更します。<br>
	 */

	private static String localunit = "brisarex";

	/**
	 * ローカルRootUnitです。<br>
	 * 暫定的にここで起動されているRootUnitをbrisarexにします。<br>
	 * 変更する場合は、strRootunitを変更します。<br>
	 */
	private static String rootunit = "brisarex";

	/**
	 * インスタンス保存用のフィールドです。
	 */
	private static JpDetailBean JpUnit = null;

	/**
	 * List構造で各インスタンスを管理すします。
	 */
	private List<String> listJpUnitName = new ArrayList<String>();

	/**
	 * MAP構造で各インスタンスを管理すします。
	 */
	private HashMap<String, UnitBaseImpl> mapUnitObject = new HashMap<String, UnitBaseImpl>();

	/**
	 * Maps a group name to its class loader, filled by setGroupClassLoader and read by
	 * getGroupClassLoader.
	 */
	private HashMap<String, URLUnitLoader> mapClassLoader = new HashMap<String, URLUnitLoader>();

	/**
	 * JpInstanceを各インスタンス毎に保持します。
	 */
	private static HashMap<UnitBaseImpl, JpDetailBean> mapJpDetailInstance = new HashMap<UnitBaseImpl, JpDetailBean>();

	/**
	 * UnitDetailを各インスタンス毎に保存します。
	 */
	private static HashMap<UnitBaseImpl, UnitDetailBean> mapUnitDetailBean = new HashMap<UnitBaseImpl, UnitDetailBean>();


	/**
	 * private Constructor
	 */
	private JpDetailBean(){

		// Instances are created only by the static getInstance and setInstance methods of this
		// class.
		return;
	}

	/**
	 * シングルトンパターン
	 * 一つのJpUnitControlクラスしか生成しません。
	 * UnitControlデータはこのクラスのフィールドに格納されます。
	 *
	 * @return jpUnit
	 */
	public static JpDetailBean getInstance(){
		// Created lazily on the first call, so every later caller shares the same root registry.
		if(JpUnit == null){
			JpUnit = new JpDetailBean();
		}

		return JpUnit;
	}

	/**
	 * InstanceをUnitで変えて行くようにクラスを再設定しています。
	 * UnitごとにJpUnitControlクラスを生成します。
	 *
	 * @return jpUnit
	 */
	public static JpDetailBean getInstance(UnitBaseImpl objUnit){

		if(objUnit != null){
			// Returns null until setInstance has been called for this unit; the path walks use
			// that null to stop.
			return mapJpDetailInstance.get(objUnit);
		}else{
			// A null unit gets a new empty registry that is not stored, so anything set on it is
			// lost.
			return new JpDetailBean();
		}
	}

	/**
	 * InstanceをUnitごとに削除します。
	 * これでガーベージコレクションの対象となります。
	 *
	 * @param objUnit
	 */
	public static void setRemoveInstance(UnitBaseImpl objUnit){
		mapJpDetailInstance.remove(objUnit);
	}

	/**
	 * InstanceをUnitで変えて行くようにクラスを再設定しています。
	 * UnitごとにJpUnitControlクラスを生成します。
	 *
	 * @param objUnit
	 */
	public static void setInstance(UnitBaseImpl objUnit){

		// An existing child registry is kept, so calling this twice does not drop the children
		// already registered.
		if(mapJpDetailInstance.get(objUnit) == null){
			JpDetailBean jdb = new JpDetailBean();
			mapJpDetailInstance.put(objUnit,jdb);
		}
	}

	/**
	 * InstanceをUnitで変えて行くようにクラスを再設定しています。
	 * 非推奨です。
	 *
	 * @param objUnit
	 * @param jdb
	 */
	public static void setInstance(UnitBaseImpl objUnit,JpDetailBean jdb){
			// Unlike the one-argument form, this replaces any registry already stored for the
			// unit.
			mapJpDetailInstance.put(objUnit,jdb);
	}

	/**
	 * プラグインオブジェクトのList構造を戻します。
	 * @return JpUnitNameList
	 */
	public List<String> getJpUnitNameList(){
		// Returns the field itself, so changes made by a caller also change this registry's order
		// and size().
		return listJpUnitName;
	}

	/**
	 * グループに対応する、ClassLoaderを設定します。
	 * @param strGroup
	 * @param cldGroup
	 */
	public void setGroupClassLoader(String strGroup,URLUnitLoader cldGroup){
		mapClassLoader.put(strGroup, cldGroup);
	}

	/**
	 * グループに対応する、ClassLoaderを取得します。
	 * 無ければnullを戻します。
	 * @param strGroup
	 * @return URLUnitLoader
	 */
	protected URLUnitLoader getGroupClassLoader(String strGroup){

		URLUnitLoader cldGroup = null;

		// Gives null both for an unknown group and for a group that was stored with a null loader.
		if(mapClassLoader.get(strGroup) != null){
			cldGroup = mapClassLoader.get(strGroup);
		}

		return cldGroup;
	}

	/**
	 * プラグイン名、プラグインオブジェクトを登録します。
	 * 既に登録済みの場合は何もしません。
	 * @param strUnitNM
	 * @param objUnit
	 */
	public void set(String strUnitNM,UnitBaseImpl objUnit){

		// A duplicate name is ignored, which keeps the first unit and keeps the list free of
		// repeats, so the list and the map stay in step.
		if(mapUnitObject.get(strUnitNM) == null){
			listJpUnitName.add(strUnitNM);
			mapUnitObject.put(strUnitNM, objUnit);
		}
		return ;
	}

	/**
	 * プラグイン名から、プラグインインスタンスを戻します。
	 * @param strUnitNM
	 * @return UnitBaseImpl
	 */
	protected UnitBaseImpl get(String strUnitNM){
		return mapUnitObject.get(strUnitNM);

	}

	/**
	 * プラグイン名称からプラグインを削除します。
	 * @param strUnitNM
	 */
	public void remove(String strUnitNM){
			// The name appears at most once in the list because set skips duplicates, so one
			// removal clears it.
			listJpUnitName.remove(strUnitNM);
			mapUnitObject.remove(strUnitNM);
		return ;
	}

	/**
	 * カレントの情報を戻します。
	 * @param intUnit
	 * @return UnitBaseImpl
	 */
	protected UnitBaseImpl get(int intUnit ){

		// Indexes follow insertion order. After set("a",x) and set("b",y), get(1) returns y and
		// get(2) returns null.
		if( intUnit >= listJpUnitName.size() ){
			return null;
		}else{
			String strUnitTmp = listJpUnitName.get(intUnit);
			return mapUnitObject.get(strUnitTmp);
		}

	}

	/**
	 * @param strUnitPlgName
	 * @return Stringプラグイン名
	 */
	public String getUnitViewName(String strUnitPlgName){

		String strUnitName = null;

		// Looks in the shared root registry, not in this instance, so only top-level unit names
		// resolve.
		UnitBaseImpl unit = JpUnit.get(strUnitPlgName);
		if(unit != null){
			UnitDetailBean Udb = JpDetailBean.getUnitDetail(unit);
			if(Udb != null){
				// Reads the display name that a unit stores under "UnitName", as NaviGate.show
				// does.
				strUnitName=Udb.getString("UnitName");
			}
		}

		return strUnitName;

	}

	public int size(){
		return this.listJpUnitName.size();
	}

	/**
	 * カレントの情報を戻します。
	 * @param intUnit
	 * @return String
	 */
	public String getUnitName(int intUnit ){
		// Same index rule as get(int), but returns the name instead of the unit.
		if( intUnit >= this.listJpUnitName.size() ){
			return null;
		}else{
			return listJpUnitName.get(intUnit);
		}
	}

	/**
	 * strLocalunitを設定します。
	 */
	public static void setlocalunit(String arglocalunit)
	{
		// Changes what the "localunit" token in a path resolves to in searchUnit and JpPath.
		localunit = arglocalunit;
	}

	/**
	 * strLocalunitを取得します。<br>
	 * @return String
	 */
	public static String getlocalunit(){
		return localunit;
	}

	/**
	 * strRootunitを設定します。
	 */
	public static void setrootunit(String argrootunit)
	{
		rootunit = argrootunit;
	}

	/**
	 * strRootunitを取得します。<br>
	 * @return String
	 */
	public static String getrootunit(){
		return rootunit;
	}

	/**
	 * UnitDetailBeanを引数より検索して取り出します。<br>
	 * @return UnitDetailBean
	 */
	public static UnitDetailBean getUnitDetail(UnitBaseImpl objUnit){

		UnitDetailBean udb = null;
		// A UnitBaseCtrl carries its own bean. Other units use the static map, keyed by the unit
		// object.
		if(objUnit instanceof UnitBaseCtrl){
			UnitBaseCtrl ctrl = (UnitBaseCtrl)objUnit;
			udb = ctrl.getUnitDetail();
		}else{
			udb = mapUnitDetailBean.get(objUnit);
			if(udb == null){
				// Created and stored on first access, so later calls for the same unit return this
				// same bean.
				udb = new UnitDetailBean();
				setUnitDetail(objUnit,udb);
			}
		}
		return udb;
	}

	/**
	 * 引数よりUnitDetailBeanをセットします。<br>
	 */
	public static void setUnitDetail(UnitBaseImpl objUbi,UnitDetailBean objUdb){

		if(objUbi instanceof UnitBaseCtrl){
			UnitBaseCtrl ctrl = (UnitBaseCtrl)objUbi;
			ctrl.setUnitDetail(objUdb);
		}else{
			mapUnitDetailBean.put(objUbi,objUdb);
		}

	}

	/**
	 * 引数よりUnitDetailBeanからMyUnitNameをセットします。<br>
	 */
	public static void setUnitName(UnitBaseImpl objUbi,String tmpUnitname){

		// getUnitDetail is called twice; for a unit in the static map both calls return the same
		// stored bean.
		if(getUnitDetail(objUbi) != null){
			getUnitDetail(objUbi).setUnitNM(tmpUnitname);
		}
	}

	/**
	 * 引数よりUnitDetailBeanからMyUnitNameを取得します。<br>
	 */
	public static String getUnitName(UnitBaseImpl objUbi){

		if(getUnitDetail(objUbi) != null){
			return getUnitDetail(objUbi).getUnitNM();
		}else{
			return null;
		}
	}


	/**
	 * 通常コマンドとして、引数のコマンドを実行します。
	 * 失敗した場合はログに出力します。
	 * @param strCommand
	 * @return 常にnull
	 */
	public static String JpCommandRunning(String strCommand) {
		// A null argument array lets JpCommand parse the arguments out of the command string.
		return JpCommandRunning(strCommand, null);
	}

	/**
	 * 引数をコマンド文字列に埋め込まずに、文字列の引数として渡してコマンドを実行します。
	 * 例：JpCommandRunning("jp.brisarex.setString();", new String[]{"JarSet", strFolder})
	 * 失敗した場合はログに出力します。
	 * @param strCommand 引数部分を空にしたコマンド
	 * @param strArgs 文字列の引数（nullの場合はコマンドの引数部分を解析します）
	 * @return 常にnull
	 */
	public static String JpCommandRunning(String strCommand, String[] strArgs) {

		JpCommand cmd = null;

		try{
			// コマンドを実行します。
			cmd = new JpCommand(strCommand, strArgs);
			// Failures from both building and running the command land in the catch below.
			cmd.run();
		}catch(Exception e){
			LogPrint.setLogPrint("コマンドの実行に失敗しました：" + e.getClass().getName() + "：" + e.getMessage(),LogPrint.ERR);
			LogPrint.setLogPrint("失敗したコマンド：" + e.getClass().getName() + "：" + strCommand,LogPrint.ERR);
			// The message goes out at ERR, and each stack frame of the exception and of one level
			// of cause goes out at DEBUG.
			StackTraceElement[] stack = e.getStackTrace();
			for (int i = 0; i < stack.length; i++) {
				LogPrint.setLogPrint(e.getClass().getName(), stack[i].toString(), LogPrint.DEBUG);
			}

			if(e.getCause() != null){
				LogPrint.setLogPrint("原因となる例外があります：" + e.getCause().getClass().getName() + "：" + e.getCause().getMessage(),LogPrint.ERR);

				stack = e.getCause().getStackTrace();

				for (int i = 0; i < stack.length; i++) {
					LogPrint.setLogPrint(e.getCause().getClass().getName(), stack[i].toString(), LogPrint.DEBUG);
				}
			}
			return null;
		}


		// Both paths return null, so callers learn about failures only from the log.
		return null;
	}

	/**
	 * 指定したパス（"."区切り）からUnitを検索します。
	 * 途中で見つからない場合は、そこまでに見つかったUnitを戻します。
	 * @param path
	 * @return UnitBaseImpl
	 */
	public UnitBaseImpl searchUnit(String path) {

		UnitBaseImpl unit = null;

		String[] pathToken = path.split("\\.");
		// "jp" on its own, or any path not starting with "jp", resolves to null.
		if (pathToken.length <= 1 || !pathToken[0].equals("jp")) {
			return unit;
		}


		String strPathToken;
		JpDetailBean JpSystemDetail = null;

		int pathLengh = 1;
		// Starts at 1 so the "jp" token is skipped. Example: "jp.localunit.navigate" becomes
		// "brisarex" (the default localunit) looked up in the root registry, then "navigate" in that
		// unit's child registry.
		for (; pathLengh < pathToken.length; pathLengh++) {
			 strPathToken = pathToken[pathLengh];

            if (pathLengh == 1) {

                if (pathToken[pathLengh].equals("localunit")) {
                    // Only the first token after "jp" is replaced, e.g. "jp.localunit" becomes
                    // "jp.brisarex" by default.
                    pathToken[pathLengh] = JpDetailBean.getlocalunit();
                }
                strPathToken = pathToken[pathLengh];

                JpSystemDetail = JpDetailBean.getInstance();
                unit = JpSystemDetail.get(strPathToken);
			}
			else if(pathLengh > 1) {
				// If step 1 found nothing, unit is null here, so getInstance(null) gives an empty
				// registry and the loop returns null.
				JpSystemDetail = JpDetailBean.getInstance(unit);

				if(JpSystemDetail == null){
					// A unit without a child registry yields null, not the partly resolved unit.
					return null;
				}

				UnitBaseImpl u = JpSystemDetail.get(strPathToken);
				if(u == null){
					// A missing child returns the deepest unit found, e.g.
					// "jp.brisarex.navigate.nosuch" gives the navigate unit.
					return unit;
				}else{
					unit = u;
				}
			}
		}

		return unit;
	}


	/**
	 * 指定したパス（"."区切り）から、Unitを取得します。
	 * @param strUnitPath
	 * @return UnitBaseImpl
	 */
	public UnitBaseImpl getUnit(String strUnitPath){

		// Unlike searchUnit, there is no "localunit" substitution and no partial result. In
		// "jp.brisarex.x.y" with x missing, the null unit leads to an empty registry and the
		// method returns null.
		String[] strSuper = strUnitPath.split("[.]");
		UnitBaseImpl ctrlUnit = null;
		JpDetailBean JpSystemDetail = null;

		if(strSuper.length > 1 && strSuper[0].equals("jp")){

		}else{
			return ctrlUnit;
		}

		// Index 0 is the "jp" token and matches neither branch, so it is skipped.
		for(int intCount = 0 ; intCount < strSuper.length ; intCount++){
			if(intCount == 1){
				JpSystemDetail = JpDetailBean.getInstance();
				ctrlUnit = JpSystemDetail.get(strSuper[intCount]);
			}

			if(intCount > 1){
				JpSystemDetail = JpDetailBean.getInstance(ctrlUnit);

				if(JpSystemDetail == null){
					return null;
				}

				ctrlUnit = JpSystemDetail.get(strSuper[intCount]);
			}
		}

		return ctrlUnit;
	}

}
