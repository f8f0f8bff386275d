/*
 * Base for link connections. jpLinkCut sends the JpLinkCutResult string command with the unit name
 * at most once per instance, guarded by blnCut.
 */
package jp.brisarex;

public abstract class jpLinkParrent {
	private boolean blnCut = true;

	abstract String getUnitName();

	abstract boolean Close();

	//送信命令
	public abstract String JpCommandRunning(String strCommand);

	//リンク切断
	public void jpLinkCut(){
		if(blnCut){
			//★jp.brisarex.jplink切断時
			JpDetailBean.JpCommandRunning("jp.brisarex.jplink.setString();", new String[]{"JpLinkCutResult", getUnitName()});
			//シグナル送信
			blnCut = false;
		}
	}

}
