/*
 * Runs a wait loop that sleeps one second at a time until the shared volatile chkRunning becomes
 * false.
 */
package jp.brisarex;

/**
 * JPのユニット状況を監視するためのスレッドです。<br/>
 * chkRunningがfalseになるまで待機を続けます。
 */
public class UnitManager implements Runnable
{
	/**
	 * JPのデータ構造を保持しておくテーブルです。
	 */
	static JpDetailBean JpUnit=null;
	/**
	 * UnitManagerの基本ループメソッドがずっと動き続けるためのフラグです。
	 */
	public static volatile boolean chkRunning = true;

	/**
	 * chkRunningがtrueの間、1秒ごとに待機を繰り返します。
	 */
	public void run(){
		while(chkRunning){
			try{
				Thread.sleep(1000);
			}catch(InterruptedException e){
				// An interrupt is only logged, and the loop keeps running.
				LogPrint.setLogPrint("停止エラー",LogPrint.ERR);
			}
		}
	}
}
