/*
 * Shared frame for the command dialogs. A subclass constructor adds fields and buttons and calls
 * pack(). Its actionPerformed then builds a JpScript string, which setCommand runs through
 * JpDetailBean before closing the dialog. The message sits north, the fields in the centre and the
 * buttons south, and every button and text field reports to the dialog itself.
 */
package jp.brisarex;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * <p>入力内容からJpScriptのコマンドを実行するダイアログの共通部分です。<br />
 * 説明、項目名付きの入力欄、ボタンの順に並べます。</p>
 */
abstract class dlgBase extends JDialog implements ActionListener {

	/**
	 * GridLayout(0, 1) means any number of rows in one column, so each addField call appends one
	 * labelled row.
	 */
	private JPanel FieldJPanel = new JPanel(new GridLayout(0, 1));
	private JPanel ButtonJPanel = new JPanel();

	public dlgBase(Frame myFrame, String strMessage) {
		super(myFrame);

		JPanel DialogJPanel = new JPanel(new BorderLayout());
		DialogJPanel.add("North", new JLabel("　　" + strMessage + "　　", JLabel.CENTER));
		DialogJPanel.add("Center", FieldJPanel);
		DialogJPanel.add("South", ButtonJPanel);

		getContentPane().add(DialogJPanel);
	}

	/**
	 * <p>項目名付きの入力欄を追加します。テキスト欄ではEnterで実行します。</p>
	 */
	<T extends JComponent> T addField(String strName, T field) {
		JPanel CenterJPanel = new JPanel(new BorderLayout());
		CenterJPanel.add("West", new JLabel("　" + strName + "　"));
		CenterJPanel.add("Center", field);
		CenterJPanel.add("East", new JLabel("　　"));
		FieldJPanel.add(CenterJPanel);

		// JPasswordField extends JTextField, so Enter in a password field also fires the action;
		// combo boxes get no listener.
		if (field instanceof JTextField) {
			((JTextField)field).addActionListener(this);
		}
		return field;
	}

	JButton addButton(String strName) {
		JButton button = new JButton(strName);
		button.addActionListener(this);
		ButtonJPanel.add(button);
		return button;
	}

	/**
	 * <p>コマンドを実行してダイアログを閉じます。</p>
	 */
	void setCommand(String strCommand) {
		setCommand(strCommand, null);
	}

	/**
	 * <p>入力内容を文字列の引数として渡してコマンドを実行し、ダイアログを閉じます。</p>
	 */
	void setCommand(String strCommand, String[] strArgs) {
		JpDetailBean.JpCommandRunning(strCommand, strArgs);
		close();
	}

	/**
	 * <p>未入力の警告を表示します。</p>
	 */
	void setWarning(String strMsg) {
		// Warnings travel the same JpScript route as commands, to navigate.setMassage with level
		// 'W', and the dialog stays open so the input can be corrected.
		JpDetailBean.JpCommandRunning("jp.brisarex.navigate.setMassage('" + strMsg + "','W');");
	}

	void close() {
		setVisible(false);
		dispose();
	}
}
