/*
 * Collects server, port, user and password and runs jplink.setGateOpen with them; the port field
 * starts filled with 10412.
 */
package jp.brisarex;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * <p>サーバとポートを指定してJpLinkを作成するダイアログです。</p>
 */
class dlgLinkOpen extends dlgBase {

	JTextField txtServer;
	JTextField txtPort;
	JTextField txtUser;
	JPasswordField txtPass;

	JButton ok;
	JButton exit;

	public dlgLinkOpen(Frame myFrame) {
		super(myFrame, "接続先のサーバ、ポートとユーザ、パスワードを入力してください");

		txtServer = addField("サーバ", new JTextField(20));
		txtPort = addField("ポート", new JTextField("10412"));
		txtUser = addField("ユーザ", new JTextField());
		txtPass = addField("パスワード", new JPasswordField());

		ok = addButton("接続");
		exit = addButton("閉じる");
		pack();
	}

	/**
	 * Exit is checked first, so closing never looks at the fields; any other source, the 接続 button
	 * or Enter in a field, checks that all four are filled.
	 */
	public void actionPerformed(ActionEvent evt){
		if(exit==evt.getSource()){
			close();
			return;
		}
		String strServer = txtServer.getText().trim();
		String strPort = txtPort.getText().trim();
		String strUser = txtUser.getText().trim();
		String strPass = new String(txtPass.getPassword());

		if("".equals(strServer) || "".equals(strPort) || "".equals(strUser) || "".equals(strPass)){
			setWarning("未入力の項目があります");
		}else{
			// The port goes in unquoted as a numeric argument and the other three as quoted
			// strings, e.g. setGateOpen('host',10412,'u','p');
			setCommand("jp.brisarex.jplink.setGateOpen('" + strServer + "'," + strPort + ",'" + strUser + "','" + strPass + "');");
		}
	}
}
