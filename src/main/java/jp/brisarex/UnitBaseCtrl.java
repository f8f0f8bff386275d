/*
 * Abstract base for units: it holds the unit's UnitDetailBean, forwards command strings to
 * JpDetailBean, and leaves doAction and UnitInterfaceListener to subclasses.
 */
package jp.brisarex;

import java.io.Serializable;

/**
 * <p>全てのユニットの元となる抽象クラスです。<br />
 * このクラスを継承してユニットを作成します。</p>
 */
public abstract class UnitBaseCtrl implements Serializable, UnitBaseImpl {

    /**
	 * UnitDetailBeanに対するAssociation関連
	 * */
	private UnitDetailBean MyUnitUdb = null;
	
	/**
	 * JpDetailBean.JpCommandRunning()のラッパーです。
	 * @param strCommand 処理するコマンド
	 */
	public static String JpCommandRunning(String strCommand) {
		return JpDetailBean.JpCommandRunning(strCommand);
	}
	
	/**
	 * JpDetailBean.JpCommandRunning()のラッパーです。
	 * @param strCommand 処理するコマンド
	 */
	public static void JpRunning(String strCommand) {
		// The result string from JpCommandRunning is discarded.
		JpCommandRunning(strCommand);
	}
	
	/**
	 * ステータス設定メソッド
	 * @param tmpUdb 自ユニットに紐づくステータス
	 */
	public void setUnitDetail(UnitDetailBean tmpUdb){
		MyUnitUdb = tmpUdb;
	}
	
	/**
	 * ステータス取得メソッド
	 * @return 自ユニットの自署に紐づくステータス
	 */
	public UnitDetailBean getUnitDetail(){
		// Created lazily, so this never returns null even when setUnitDetail was not called.
		if( MyUnitUdb == null){
			MyUnitUdb = new UnitDetailBean();
		}

		return MyUnitUdb;
	}
	
	/**
	 * ユニット名を任意のユニット名を設定する。
	 * @param tmpUnitname 設定したいユニット名
	 */
	protected void setUnitName(String tmpUnitname){
		// Name access goes through JpDetailBean's lookup for this unit, not through the MyUnitUdb
		// field.
		JpDetailBean.getUnitDetail(this).setUnitNM(tmpUnitname);
	}
	
	/**
	 * ユニット名を取得する。
	 * @return ユニット名
	 */
	protected String getUnitName(){
		return JpDetailBean.getUnitDetail(this).getUnitNM();
	}
	
	/**
	 * <p>ユニットの処理を実行します。</p>
	 */
	public abstract void doAction();

	public abstract void UnitInterfaceListener(String strCallUnitName);
}
