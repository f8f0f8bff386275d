/*
 * Sizes the window to 800×600 and runs NaviGate.Close() on a close request; Swing's default
 * hide-on-close still applies, since none is set here.
 */
package jp.brisarex;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * <p>なびGateのコンソールパネルを表示するフレームです。<br />
 * フレームを閉じるとNaviGate.Close()を実行します。</p>
 */
public class NaviGateFrame extends JFrame {

	public NaviGateFrame(){
		super("なびGate");
		setSize(800, 600);

		addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e){
				NaviGate.Close();
			}
		});
	}
}
