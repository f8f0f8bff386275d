/*
 * Shows the known unit names in a combo box next to a text field. On 読込 or Enter it runs
 * jp.brisarex.<method>() with the parent path and the text as string arguments. The
 * package-private constructor lets dlgChildFolderUnit change the prompt, the field label, the
 * method and the warning.
 */
package jp.brisarex;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * <p>親ユニットを選び、Jarファイルのユニットをその下層に取り込むダイアログです。</p>
 */
class dlgChildUnit extends dlgBase {

	JComboBox<String> cmbUnit;
	JTextField txtFile;

	JButton ok;
	JButton exit;

	/** 実行するcommonのメソッド名 */
	private final String strMethod;
	/** 未入力時の警告 */
	private final String strEmpty;

	public dlgChildUnit(Frame myFrame, List<String> listUnitName) {
		this(myFrame, listUnitName, "親ユニットと読み込むJarファイル名を入力してください", "Jarファイル",
				"setSubUnit", "ファイル名が未入力です");
	}

	dlgChildUnit(Frame myFrame, List<String> listUnitName, String strMessage, String strFieldName,
			String strMethod, String strEmpty) {
		super(myFrame, strMessage);
		this.strMethod = strMethod;
		this.strEmpty = strEmpty;

		// The names are copied into a Vector for the combo model and carry no leading 'jp.', which
		// the command adds back, e.g. 'brisarex' becomes 'jp.brisarex'.
		cmbUnit = addField("親ユニット", new JComboBox<String>(new Vector<String>(listUnitName)));
		txtFile = addField(strFieldName, new JTextField(20));

		ok = addButton("読込");
		exit = addButton("閉じる");
		pack();
	}

	public void actionPerformed(ActionEvent evt){
		if((ok==evt.getSource()) || (txtFile==evt.getSource())){
			String strWord = txtFile.getText();

			// Only the emptiness check trims the text; strWord itself is passed on untrimmed.
			if(!"".equals(strWord.trim()) && cmbUnit.getSelectedItem() != null){
				setCommand("jp.brisarex." + strMethod + "();", new String[]{"jp." + cmbUnit.getSelectedItem(), strWord});
			}else{
				setWarning(strEmpty);
			}

		}else if(exit==evt.getSource()){
			close();
		}
	}
}
