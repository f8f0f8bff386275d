/*
 * Lets a Swing file chooser list folders plus any file whose name ends in .jar, in any letter
 * case.
 */
package jp.brisarex;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * <p>ファイル選択ダイアログでフォルダとJarファイルのみを表示するフィルタです。</p>
 */
public class JarFilter extends FileFilter {

	public boolean accept(File f) {
		return f.isDirectory() || f.getName().toLowerCase().endsWith(".jar");
	}

	public String getDescription() {
		return "Jarファイル (*.jar)";
	}
}
