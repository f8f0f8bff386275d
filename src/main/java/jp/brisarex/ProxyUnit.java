/*
 * Stands in for a unit when a custom base class is used: it carries a UnitInformation given at
 * construction and a target class name, while doAction and UnitInterfaceListener do nothing.
 */
package jp.brisarex;

/**
 * 独自のUnitBaseClassを作る場合に、JpUnitの機能を代用するためのProxyクラスです。
 * ユニット情報(UnitInformation)と、起動先ユニットのフルクラス名を保持します。
 */
public class ProxyUnit extends UnitBaseCtrl {

	/** 
	 * ユニット情報
	 */
	private UnitInformation Info = null;
	
	/** 
	 * ユニット起動先ユニットが存在する場合、そのフルクラス名を設定する。
	 */
	private String strReflectUnit = "";
	
	/**
	 * Leaves the unit information null.
	 */
	public ProxyUnit(){
		
	}
	
	public ProxyUnit(UnitInformation InfoTmp){
		Info = InfoTmp;
	}
	
	public UnitInformation getUnitInformation(){
		return Info;
	}

	public String getStrReflectUnit() {
		return strReflectUnit;
	}

	public void setStrReflectUnit(String strReflectUnit) {
		this.strReflectUnit = strReflectUnit;
	}
	public void doAction(){

	}

	@Override
	public void UnitInterfaceListener(String tmpUnitNm) {
		
	}

}
