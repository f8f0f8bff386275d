/*
 * Turns an account name and password into a JpScript call on jplink that registers or removes that
 * account. The three buttons and Enter in either field all reach actionPerformed, which chooses
 * what to do from the event source.
 */
package jp.brisarex;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * <p>JpLinkで接続を許可するアカウントを登録、削除するダイアログです。</p>
 */
class dlgAccess extends dlgBase {

	JTextField txtUser;
	JPasswordField txtPass;

	JButton ok;
	JButton remove;
	JButton exit;

	public dlgAccess(Frame myFrame) {
		super(myFrame, "JpLinkのアカウント名とパスワードを入力してください");

		txtUser = addField("アカウント", new JTextField(20));
		txtPass = addField("パスワード", new JPasswordField());

		ok = addButton("登録");
		remove = addButton("削除");
		exit = addButton("閉じる");
		pack();
	}

	public void actionPerformed(ActionEvent evt){
		String strUser = txtUser.getText().trim();
		String strPass = new String(txtPass.getPassword());

		// Enter in the account or password field counts as 登録, because dlgBase registers this
		// dialog as the action listener of every text field.
		if((ok==evt.getSource()) || (txtUser==evt.getSource()) || (txtPass==evt.getSource())){
			if(!"".equals(strUser) && !"".equals(strPass)){
				setCommand("jp.brisarex.jplink.setNewAccessUnit('" + strUser + "','" + strPass + "');");
			}else{
				setWarning("アカウント名かパスワードが未入力です");
			}

		}else if(remove==evt.getSource()){
			// Removal only needs the account name, so whatever is in the password field is ignored
			// here.
			if(!"".equals(strUser)){
				setCommand("jp.brisarex.jplink.removeNewAccessUnit('" + strUser + "');");
			}else{
				setWarning("アカウント名が未入力です");
			}

		}else if(exit==evt.getSource()){
			close();
		}
	}
}
