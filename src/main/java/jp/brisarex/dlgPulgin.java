/*
 * Shows a small dialog that asks for a relative folder name. Pressing 読込 or Enter in the text
 * field sends the typed text to JpDetailBean as a JarSet string command and closes the dialog, but
 * only when the text is not blank after trimming. A blank entry posts a warning message and leaves
 * the dialog open. 閉じる hides and disposes the dialog.
 */
package jp.brisarex;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

class dlgPulgin extends JDialog implements ActionListener {

	JTextField txtFolder;

	JButton ok;
	JButton exit;
	JButton cancel;

	boolean blnActiuon = true;

	public dlgPulgin(Frame myFrame) {
		super(myFrame);

		getContentPane().setLayout(new FlowLayout());
		setBounds(0, 0, 400, 150);

		txtFolder = new JTextField();
		txtFolder.setEditable(true);
		// The dialog itself listens to the field, so Enter reaches actionPerformed with the text
		// field as the event source.
		txtFolder.addActionListener(this);
		// Enterでの実行でも入力内容ではなく、読込ボタンと同じコマンド名にする
		txtFolder.setActionCommand("読込");

		JPanel DialogJPanel = new JPanel();
		DialogJPanel.setLayout(new GridLayout(4,1));

		JLabel lblMessage = new JLabel("　　　　　読み込みを行う相対フォルダ名を入力してください　　　　　　　", JLabel.CENTER);
		DialogJPanel.add(lblMessage);

		JPanel CenterJPanel = new JPanel();
		CenterJPanel.setLayout(new BorderLayout());
		CenterJPanel.add("Center", txtFolder);

		JLabel lblWest = new JLabel("　　　　　");
			CenterJPanel.add("West", lblWest);
		JLabel lblEast = new JLabel("　　　　　");
			CenterJPanel.add("East", lblEast);

		DialogJPanel.add(CenterJPanel);

		JPanel ButtonJPanel = new JPanel();
		ok = new JButton("読込");
			ok.addActionListener(this);

		exit = new JButton("閉じる");
			exit.addActionListener(this);

		ButtonJPanel.add(ok);
		ButtonJPanel.add(exit);

		DialogJPanel.add(ButtonJPanel);

		getContentPane().add(DialogJPanel);

	}

	public void actionPerformed(ActionEvent evt){
		String strActionCommand = evt.getActionCommand();				//コマンド取得

		// Both the button and Enter in the field land here. Both carry the command 読込, so the
		// "change" test passes for them, and only a blank entry leads to the warning.
		if((ok==evt.getSource()) | (txtFolder==evt.getSource())){
			String strWord = txtFolder.getText();

			if(!("".equals(strWord.trim())) && strActionCommand.toLowerCase().indexOf("change")<0){
				JpDetailBean.JpCommandRunning("jp.brisarex.setString();", new String[]{"JarSet", strWord});
				setVisible(false);
				dispose();
			}else{
				JpDetailBean.JpCommandRunning("jp.brisarex.navigate.setMassage('フォルダ名が未入力です','W');");
			}

		}else if(exit==evt.getSource()){
			setVisible(false);
			dispose();

		}
	}
}
