/*
 * Boots the system: it installs SandBox as the security manager and registers the built-in units
 * through command strings run by JpDetailBean. It then reads the boot unit's class and name from
 * jar manifest properties, creates that unit and runs its doAction. When the manifest or its unit
 * entries are missing, or the unit fails to start, jplink is started and navigate shows a message
 * instead.
 */
package jp.brisarex;

import java.io.InputStream;
import java.util.Properties;
import java.util.jar.Manifest;

public class Simplex {

	/** 起動時引数 */
	private static String argsTmp[] = null;

	/**
	 * コンストラクタ
	 */
	public Simplex(){
	}

	/**
	 * メインメソッド
	 */
	public static void main (String [] args) {
		// A new Util object serves as the class whose jar manifest is searched.
		argsTmp = args;
		main(new Util());
	}

	/**
	 * 指定Class Objectよりマニフェストファイルを検索し、
	 * マニフェストファイル記載に従って、システム起動を実施する
	 * @param 起動クラスobject
	 * @param 起動時引数
	 */
	public static void main(Object objBoot, String args[]) {
		argsTmp = args;
		main(objBoot) ;

	}

	/**
	 * 指定Class Objectよりマニフェストファイルを検索し、
	 * マニフェストファイル記載に従って、システム起動を実施する
	 * @param 起動クラスobject
	 */
	public static void main(Object objBoot){
		try {
			// Installed first, so every later step runs under SandBox's checks.
			System.setSecurityManager(SandBox.getInstance());
			String strJpUnit = null;
			String strJpUnitName = null;
			common.setUnit("brisarex","jp.brisarex.common");


			JpDetailBean.JpCommandRunning("jp.brisarex.setUnit('navigate','jp.brisarex.NaviGate','jp.brisarex');");
			JpDetailBean.JpCommandRunning("jp.brisarex.navigate;");
			JpDetailBean.JpCommandRunning("jp.brisarex.navigate.setString('JarUnitList','JarUnitList');");
			JpDetailBean.JpCommandRunning("jp.brisarex.setUnit('logprint','jp.brisarex.LogPrint','jp.brisarex');");



			// jplink is only registered here; doJpLink starts it on each of the manifest outcomes
			// below.
			JpDetailBean.JpCommandRunning("jp.brisarex.setUnit('jplink','jp.brisarex.jplink','jp.brisarex');");

			//UnitList をmanifestより取得
			Properties props = Util.getJarManfest(objBoot.getClass());
			InputStream in = null;

			// The jar's own manifest is used when it has both keys; otherwise a MANIFEST.MF or
			// manifest.mf resource beside objBoot's class is tried, and a read or parse failure
			// leaves props as it was.
			if (props==null || !props.containsKey(jarUnitLoad.TARGET_UNIT) || !props.containsKey(jarUnitLoad.TARGET_UNIT_NAME)) {
				in = objBoot.getClass().getResourceAsStream("MANIFEST.MF");
				if (in == null) in = objBoot.getClass().getResourceAsStream("manifest.mf");
				if (in != null)
				{
					Manifest manifest = null;
					try {
						manifest = new Manifest(in);
						props = Util.getManifestProperties(manifest);
					} catch (Exception e) {

					} finally {
						try { if (in!=null) in.close(); } catch (Exception e) {};
					}
				}
			}

			if (props == null) {
				doJpLink();
				JpDetailBean.JpCommandRunning("jp.brisarex.navigate.show('マニフェストが取得できませんでした。管理用UnitなびGateを暫定起動します');");
			} else {

				if (props.containsKey(jarUnitLoad.TARGET_UNIT) && props.containsKey(jarUnitLoad.TARGET_UNIT_NAME)) {

					strJpUnit = props.getProperty(jarUnitLoad.TARGET_UNIT);	//JpUnit クラス名
					strJpUnitName = props.getProperty(jarUnitLoad.TARGET_UNIT_NAME);	//JpUnit名

					LogPrint.setLogPrint("strJpUnitName = " + strJpUnitName, LogPrint.FATAL);
					LogPrint.setLogPrint("JpUnit.common", "strJpUnit = " + strJpUnit, LogPrint.FATAL);

					try {
						JpDetailBean.setlocalunit(strJpUnitName);
						JpDetailBean.setrootunit(strJpUnitName);
						UnitBaseImpl jpunit = common.setUnit(strJpUnitName, strJpUnit);
						JpDetailBean.setUnitName(jpunit,strJpUnitName);

						// Arguments are stored under "boot.args" only when a main with arguments
						// set argsTmp; the one-argument main keeps whatever value argsTmp already
						// held.
						if( argsTmp != null && JpDetailBean.getUnitDetail(jpunit) != null){
							JpDetailBean.getUnitDetail(jpunit).set("boot.args",argsTmp);
						}



						JpDetailBean.JpCommandRunning("jp.brisarex.setString('JarSet','');");

						doJpLink();

						// doAction runs on this thread, so main returns only after it does.
						jpunit.doAction();



					} catch (Exception e) {
						// A failure while creating the unit or inside its doAction falls back to
						// navigate with a message naming the unit.
						doJpLink();
						JpDetailBean.JpCommandRunning("jp.brisarex.navigate.show('ローカルユニット( "+ strJpUnitName +" )が起動できません。管理用UnitなびGateを暫定起動します');");
						LogPrint.setLogPrint("ローカルユニットが起動出来ませんでした。", LogPrint.ERR);
						LogPrint.setLogPrint("MANUFEST.MFの起動用ユニットのクラス名( " + strJpUnit + " )が間違っている可能性があります。", LogPrint.WARN);
					}


				} else {
					doJpLink();
					JpDetailBean.JpCommandRunning("jp.brisarex.navigate.show('マニフェストにユニット情報がありません。管理用UnitなびGateを暫定起動します');");
				}

		 	}


		} catch (Exception e){

			e.printStackTrace();		//デバッグ処理

			// With SandBox installed, exit reaches checkPermission as an exitVM permission, which
			// runs Terminator first.
			System.exit(1);
		}

	}

	/**
	 * jplinkユニットを起動し、ConnListの返信先をnavigateに設定する。
	 */
	private static void doJpLink() {
		JpDetailBean.JpCommandRunning("jp.brisarex.jplink;");
		JpDetailBean.JpCommandRunning("jp.brisarex.jplink.setReply('ConnList','jp.brisarex.navigate','ConnList');");

	}

	/**
	 * UnitManagerを別スレッドで起動する。
	 */
	public static void setUnitd() {
		UnitManager Umanager = new UnitManager();
		Thread UnitManage = new Thread(Umanager);

		// Returns without waiting for the manager thread.
		UnitManage.start();

		return ;
	}

}
