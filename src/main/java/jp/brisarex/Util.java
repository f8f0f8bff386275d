package jp.brisarex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
 * 共通にファイルやJarファイルのリソースをとりだすのに利用するユーティリティクラス<br/>
 * ファイルのコピーやファイルの移動
 */
public class Util {
	/**
	 * 引数に指定されたディレクトリを作成する。
	 * 既に同名のファイルがある場合は削除される
	 * @param strDir　生成するディレクトリ
	 */
	public static void mkdir(String strDir){
		File dir = new File(strDir);
		// A plain file at the path is deleted so that mkdirs can create the directory. Neither
		// result is checked.
		if(dir.isFile()){
			rm(dir);
		}
		if(!dir.isDirectory()){
			dir.mkdirs();
		}
	}

	/**
	 * 引数で渡されたファイルを削除する。
	 * @param FileObject ファイル
	 * @return true:成功,false:失敗
	 */
	public static boolean rm(File FileObject){
		return FileObject.delete();
	}
	
	/**
	 * ファイルをコピーする。
	 * @param strFileA 入力ファイル名
	 * @param strFileB 出力ファイル名
	 */
	public static void cp(String strFileA,String strFileB){
		byte buff[] = new byte[1024];
		boolean cont = true;
		FileOutputStream outfile = null;
		FileInputStream infile = null;
		try{
			infile = new FileInputStream(strFileA);
		}catch(FileNotFoundException e){
			
			LogPrint.setLogPrint("入力ファイルがありません",LogPrint.ERR);
			// A missing input or an output that cannot be opened terminates the whole JVM with
			// status 1.
			System.exit(1);
		}
		
		try{
			outfile = new FileOutputStream(strFileB);
		}catch(FileNotFoundException e){
			LogPrint.setLogPrint("出力ファイルがありません",LogPrint.ERR);
			System.exit(1);
		}
	
		// 終端で read が -1 を返すと write が例外となりループを抜ける
		while(cont){
			try{
				int n = infile.read(buff);
				// A read or write error also ends the loop, and is logged.
				outfile.write(buff,0,n);
			}catch(IOException e){
				LogPrint.setLogPrint("ファイルのコピーに失敗しました：" + e.getMessage(),LogPrint.ERR);
				cont = false;
			}catch(Exception e){
				cont = false;
			}
		}
		
		try{
			infile.close();
			outfile.close();
		} catch(IOException e) {
			LogPrint.setLogPrint("ファイルのエラーです",LogPrint.ERR);
		}
	}
	/**
	 * JAR形式からプロパティを読み出すメソッド
	 * @param  content  クラスの戻し
	 */
	public static Properties getJarManfest(Class content)
	{
		Properties props = null;
		JarFile jar = getParentJarFile(content);
		// The result is null when the class was not loaded from a jar or the jar has no manifest.
		if (jar != null) {
			props = getJarManifest(jar);
			try { jar.close(); } catch (IOException e) {}
		}
		return props;
	}

	/**
	 * マニフェストファイルからプロパティに変換用内部メソッド
	 * @param  manifest  マニフェストのカラム
	 */
	public static Properties getManifestProperties(Manifest manifest)
	{
		Properties props = new Properties();
		Attributes attr = manifest.getMainAttributes();
		for (Iterator it = attr.keySet().iterator(); it.hasNext();) {
			Object key = it.next();
			props.put(key.toString(), attr.get(key).toString());
		}
		return props;
	}

	/**
	 * マニフェストファイルが存在すれば取り込みます。
	 * @param jarFile Jarファイルオブジェクト
	 * @return プロパティ型のMANIFESTテーブル
	 */
	public static Properties getJarManifest(JarFile jarFile)
	{
		Properties props = null;
		try {
			Manifest mf = jarFile.getManifest();
			if (mf != null){
				props = getManifestProperties(mf);
			}
		} catch (IOException e){
			e.printStackTrace();

		}
		return props;
	}

	/**
	 * JarFile取得
	 * @param content　クラス
	 * @return JarFile JAR出力の取り込み
	 */
	public static JarFile getParentJarFile(Class content)
	{
		JarFile jar = null;
		// The resource name is relative to the class's package, for example "jp.brisarex.Util" gives
		// "Util.class".
		String className = content.getName()
			.substring(content.getName().lastIndexOf('.') + 1) + ".class";
		// 自分自身の戻りリソースを得る
		// ここではJarのリターンで戻ってきているのでJar情報が取り込める。
		String jarPath = content.getResource(className).toString();
		if (jarPath.startsWith("jar:file:")){
			// This strips "jar:file:" (9 characters) and the "!/entry" tail. For example,
			// "jar:file:/C:/a%20b/x.jar!/jp/brisarex/Util.class" becomes "/C:/a%20b/x.jar", then
			// "/C:/a b/x.jar" after decoding.
			jarPath = jarPath.substring(9, jarPath.lastIndexOf('!'));
			try {

				jarPath = URLDecoder
					.decode(jarPath, "UTF-8");

			} catch (UnsupportedEncodingException e) {
			}
			// On Windows the leading "/" is dropped and separators become backslashes, giving
			// "C:\a b\x.jar".
			if(System.getProperty("file.separator").equals("\\")){
				// WindowsMac対応の為区切り記号の置き換え
				if(jarPath.startsWith("/")){
					jarPath = jarPath.substring(1);
				}
				// In the replacement string "\\\\" stands for a single backslash.
				jarPath = jarPath.replaceAll("/", "\\\\");
			}else{
				// WindowsMac対応の為区切り記号の置き換え
				jarPath = jarPath.replaceAll("/", System.getProperty("file.separator"));
			}
			try {
				// If the jar cannot be opened, null is returned.
				jar = new JarFile(jarPath);
			} catch (IOException e) {
			}
		}
		return jar;
	}

}
