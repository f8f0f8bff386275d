/*
 * A unit for the start tests that records each call through LogPrint, so tests can wait for the
 * text in the child's output. It prints its name to standard output on quit.
 */
package jp.sample;

import jp.brisarex.LogPrint;
import jp.brisarex.Terminable;
import jp.brisarex.UnitBaseCtrl;

/**
 * テスト用のユニットです。呼ばれた内容をログに残し、終了時にはdoQuitを標準出力に書きます。
 */
public class SampleUnit extends UnitBaseCtrl implements Terminable {

	public SampleUnit() {
		getUnitDetail().setString("UnitName", "サンプル");
		// Registers the "message" keyword with the unit's listeners.
		getUnitDetail().addUnitListener("message");
	}

	public void doAction() {
		String[] args = (String[])getUnitDetail().get("boot.args");
		// Without boot arguments the line ends after the colon, as in "doAction:app:".
		LogPrint.setLogPrint("doAction:" + getUnitName() + ":" + (args == null ? "" : String.join(" ", args)), LogPrint.INFO);
	}

	public void UnitInterfaceListener(String strKeyWord) {
		LogPrint.setLogPrint("listener:" + strKeyWord + "=" + getUnitDetail().get(strKeyWord), LogPrint.INFO);
	}

	public void echo(String str, int i, long l, double d, boolean b) {
		LogPrint.setLogPrint("echo:" + str + "/" + i + "/" + l + "/" + d + "/" + b, LogPrint.INFO);
	}

	/** このマシンのポートで待ち受けられるかをログに残します。 */
	public void listen() {
		// Port 0 takes any free port, and the socket closes at once, so only whether binding
		// succeeded is logged.
		try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
			LogPrint.setLogPrint("listen:ok", LogPrint.INFO);
		} catch (Exception e) {
			LogPrint.setLogPrint("listen:" + e, LogPrint.INFO);
		}
	}

	/** 情報としてユニットのオブジェクトを保管します (setSubUnitの4引数形式用)。 */
	public void keepCopy(String strKey) {
		// Stores a new SampleUnit under the given key, not this instance.
		getUnitDetail().set(strKey, new SampleUnit());
	}

	public void doQuit() {
		System.out.println("doQuit:" + getUnitName());
	}
}
