/*
 * Takes a link name and a command, then runs jplink.sendUnit.<link>.<command> locally so that
 * jplink forwards the command over that link.
 */
package jp.brisarex;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * <p>リンクを選び、リンク先のインスタンスでコマンドを実行するダイアログです。</p>
 */
class dlgLinkCommond extends dlgBase {

	JComboBox<String> cmbLink;
	JTextField txtCommand;

	JButton ok;
	JButton exit;

	public dlgLinkCommond(Frame myFrame, Vector<String> vecLink) {
		super(myFrame, "リンク先で実行するコマンドを入力してください");

		cmbLink = addField("リンク", new JComboBox<String>(vecLink));
		txtCommand = addField("コマンド", new JTextField(30));

		ok = addButton("送付");
		exit = addButton("閉じる");
		pack();
	}

	public void actionPerformed(ActionEvent evt){
		if((ok==evt.getSource()) || (txtCommand==evt.getSource())){
			String strCommand = txtCommand.getText().trim();

			// Example: link 'srv' with command 'jp.plug.echo();' gives
			// 'jp.brisarex.jplink.sendUnit.srv.plug.echo();', because one leading 'jp.' is removed
			// from the command.
			if(!"".equals(strCommand) && cmbLink.getSelectedItem() != null){
				// jplinkのsendUnitと同じく、リンク先では"jp."を付けて実行される
				setCommand("jp.brisarex.jplink.sendUnit." + cmbLink.getSelectedItem() + "." + strCommand.replaceFirst("^jp\\.", ""));
			}else{
				setWarning("リンクかコマンドが未入力です");
			}

		}else if(exit==evt.getSource()){
			close();
		}
	}
}
