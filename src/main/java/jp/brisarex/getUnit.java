/*
 * Creates unit objects by reflection from a class name and records them with the JpDetailBean
 * singleton. The first class created through Class.forName fixes a static class loader, and every
 * later name-based creation goes through that loader instead. The loader-taking overloads store
 * the loader in the unit's detail bean and call setInstance. setUnit returns an already registered
 * unit for the name when there is one. Otherwise it creates the unit, marks it as top-level with
 * an empty parent path, and stores it under the given name. Failures are logged and give null
 * rather than an exception.
 */
package jp.brisarex;

import java.net.URLClassLoader;

//ユニットの生成
public class getUnit{
	private static JpDetailBean JpUnit = JpDetailBean.getInstance();		//ユニットインスタンス（singltonパターン）

	/**
	 * Null until the first successful Class.forName in getUnitBaseImpl; from then on all
	 * name-based creation uses this loader.
	 */
	private static ClassLoader LocalLoader = null;

	//既にロードされているUNITの作成
	//パス名とUNIT名が同じであること
	protected static UnitBaseImpl	getCtrlClass(String UnitClassNM){

		// Package and class share the unit name, so "chat" becomes jp.chat.chat.
		String strCtrlClass ="jp." + UnitClassNM + "." + UnitClassNM;		//UNITクラスのフルパス
		UnitBaseImpl ctrl = getUnitBaseImpl(UnitClassNM, strCtrlClass);
		if(ctrl != null) {
			JpUnit.set(UnitClassNM, ctrl);
		}
		return ctrl;
	}

	/**
	 * SET　与えられたクラスを新たにユニットとして認知します
	 *
	 */
	protected static UnitBaseImpl setUnit(String UnitClassNM){
		JpDetailBean JpUnit = JpDetailBean.getInstance();					//ユニットインスタンス（singltonパターン）
		UnitBaseImpl untCtrl = JpUnit.get(UnitClassNM);

		// An empty name or an existing registration skips creation, so repeat calls return the
		// same stored instance.
		if(untCtrl==null && !UnitClassNM.equals("")){
			try {

				untCtrl = getCtrlClass(UnitClassNM);

				UnitDetailBean Udb = JpDetailBean.getUnitDetail(untCtrl);
				Udb.setString("MyJpPath",UnitClassNM);						//jpパスの設定
				Udb.setString("ParentJpPath",""); 							//所属ユニットは不存在です
				JpDetailBean.setUnitDetail(untCtrl,Udb);

				//インスタンスの作成
				JpDetailBean.setInstance(untCtrl);

			} catch (Exception e) {
				LogPrint.setLogPrint("JpUnit.setUnit","[UNITクラス作製エラー]：オブジェクトの生成ができませんでした。", LogPrint.ERR);
			}
		}

		return untCtrl;
	}

	/**
	 * SET　与えられたクラスを新たにユニットとして認知します
	 *
	 */
	protected static UnitBaseImpl setUnit(String UnitClassNM, String strCtrlClass){
		JpDetailBean JpUnit = JpDetailBean.getInstance();					//ユニットインスタンス（singltonパターン）
		UnitBaseImpl ctrl = JpUnit.get(UnitClassNM);

		if(ctrl==null && !UnitClassNM.equals("")){
			try {

				ctrl = getUnitBaseImpl(UnitClassNM, strCtrlClass);

				UnitDetailBean Udb = JpDetailBean.getUnitDetail(ctrl);
				Udb.setString("MyJpPath",UnitClassNM);						//jpパスの設定
				Udb.setString("ParentJpPath",""); 							//所属ユニットは不存在です
				JpDetailBean.setUnitDetail(ctrl, Udb);

				//インスタンスの作成
				JpDetailBean.setInstance(ctrl);

			} catch (Exception e) {
				LogPrint.setLogPrint("JpUnit.setUnit","[UNITクラス作製エラー]：オブジェクトの生成ができませんでした。", LogPrint.ERR);
			}
		}

		if(ctrl != null) {
			JpUnit.set(UnitClassNM, ctrl);
		}

		return ctrl;
	}

	//コントロールクラスのインスタンス取得
	//凡用移動（フルパスの起動命令作製）
	protected static UnitBaseImpl getUnitBaseImpl(String UnitNM,String strCtrlClass){
		// Once a loader is cached, Class.forName is not tried again. A class that this loader
		// cannot load gives null.
		if(LocalLoader != null)	{
			UnitBaseImpl unit = getCtrlClass(strCtrlClass, LocalLoader);
			//ユニット名の決定（コントロールネームでなくユニット名で）
			if(unit != null) JpDetailBean.setUnitName(unit, UnitNM);
			return unit;
		}

		UnitBaseImpl unit = null;

		try {
			//クラス保持
			unit = (UnitBaseImpl)Class.forName(strCtrlClass).newInstance();		//動的ロード(refrection)

			//クラスローダーの保持
			LocalLoader = unit.getClass().getClassLoader();

			//ユニット名の決定（コントロールネームでなくユニット名で）
			JpDetailBean.setUnitName(unit, UnitNM);
			//クラスローダーの保持
			UnitDetailBean Udb = JpDetailBean.getUnitDetail(unit);
			Udb.set("ClassLoader", LocalLoader);
			JpDetailBean.setUnitDetail(unit, Udb);

		} catch (Exception e) {
			LogPrint.setLogPrint(new getUnit(), "[UNIT取得エラー:" + strCtrlClass + "]=" + e, LogPrint.ERR);
		}

		return unit;
	}

	//コントロールクラスのインスタンス取得
	//クラスパスもそのもので行う場合
	protected static UnitBaseImpl getCtrlClass(String strUnitPath, ClassLoader LocalLoader){
		UnitBaseImpl ctrl = null;
		try{
		    Class clazz = LocalLoader.loadClass(strUnitPath);
		    ctrl = (UnitBaseImpl)clazz.newInstance();
			UnitDetailBean Udb = JpDetailBean.getUnitDetail(ctrl);
			Udb.set("ClassLoader", LocalLoader);
			JpDetailBean.setUnitDetail(ctrl, Udb);

			//インスタンスの作成
			JpDetailBean.setInstance(ctrl);

	    } catch (Exception e) {
			LogPrint.setLogPrint(new getUnit(), "[UNIT取得エラー:" + strUnitPath + "]=" + e, LogPrint.ERR);
		}catch (Error e){
			LogPrint.setLogPrint(new getUnit(), "[UNIT取得障害:" + strUnitPath + "]=" + e, LogPrint.FATAL);

		}

		return ctrl;
	}

	//指定のURLクラスローダーからユニットを生成する
	protected static UnitBaseImpl getCtrlClass(String UnitNM, URLClassLoader loader){

		ClassLoader TmpLoader = loader;
	    try {
			if (TmpLoader!=null) {
			//クラスローダーが指定されていれば
				return getCtrlClass(UnitNM,TmpLoader);
			}
			LogPrint.setLogPrint(new getUnit(), "[UNIT取得エラー"+UnitNM+"]", LogPrint.ERR);
	    } catch (Exception e) {
			LogPrint.setLogPrint(new getUnit(), "[UNIT取得エラー:"+UnitNM + "]=" + e, LogPrint.ERR);
		}
		return null;
	}

}
