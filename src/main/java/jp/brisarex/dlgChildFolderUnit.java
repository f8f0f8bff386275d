/*
 * Reuses dlgChildUnit with a folder-name field, so the JpScript call becomes setSubFolderUnit
 * instead of setSubUnit.
 */
package jp.brisarex;

import java.awt.Frame;
import java.util.List;

/**
 * <p>親ユニットを選び、フォルダ内のJarファイルのユニットをその下層に取り込むダイアログです。</p>
 */
class dlgChildFolderUnit extends dlgChildUnit {

	public dlgChildFolderUnit(Frame myFrame, List<String> listUnitName) {
		super(myFrame, listUnitName, "親ユニットと読み込む相対フォルダ名を入力してください", "フォルダ",
				"setSubFolderUnit", "フォルダ名が未入力です");
	}
}
