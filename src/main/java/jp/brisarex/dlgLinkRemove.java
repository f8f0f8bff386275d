/*
 * Lets the user pick one of the given link names and runs jplink.setGateClose on it when 開放 is
 * pressed.
 */
package jp.brisarex;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;

/**
 * <p>リンクを選び、そのJpLinkを開放するダイアログです。</p>
 */
class dlgLinkRemove extends dlgBase {

	JComboBox<String> cmbLink;

	JButton ok;
	JButton exit;

	public dlgLinkRemove(Frame myFrame, Vector<String> vecLink) {
		super(myFrame, "開放するリンクを選択してください");

		cmbLink = addField("リンク", new JComboBox<String>(vecLink));

		ok = addButton("開放");
		exit = addButton("閉じる");
		pack();
	}

	public void actionPerformed(ActionEvent evt){
		// Only the button acts here, because a combo box gets no action listener; an empty list
		// gives a null selection, which shows a warning.
		if(ok==evt.getSource()){
			if(cmbLink.getSelectedItem() != null){
				setCommand("jp.brisarex.jplink.setGateClose('" + cmbLink.getSelectedItem() + "');");
			}else{
				setWarning("リンクが選択されていません");
			}

		}else if(exit==evt.getSource()){
			close();
		}
	}
}
