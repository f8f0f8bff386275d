package jp.brisarex;

import java.io.IOException;
import java.util.Properties;
import java.util.jar.JarFile;

/**
 * <p>Jarファイルのマニフェストを読み込み、保持するクラスです。<br />
 * 存在しないキーは空文字を返します。</p>
 */
public class JarManifest {

	/** 最後に読み込んだマニフェストの内容 */
	private static Properties props = new Properties();

	/**
	 * <p>指定Jarのマニフェストを読み込んで保持し、キーの値を返します。</p>
	 * @param strJarPath Jarファイルのパス
	 * @param strKey マニフェストのキー
	 * @return キーの値
	 */
	public static String getManifest(String strJarPath, String strKey) throws IOException {
		props = new Properties();
		try (JarFile jar = new JarFile(strJarPath)) {
			Properties propsJar = Util.getJarManifest(jar);
			if (propsJar != null) {
				props = propsJar;
			}
		}
		return getManifest(strKey);
	}

	/**
	 * <p>保持しているマニフェストのキーの値を返します。</p>
	 * @param strKey マニフェストのキー
	 * @return キーの値
	 */
	public static String getManifest(String strKey) {
		return props.getProperty(strKey, "");
	}
}
