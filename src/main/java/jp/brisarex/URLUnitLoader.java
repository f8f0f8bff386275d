package jp.brisarex;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * <p>JarのユニットをロードするためのURLClassLoaderです。<br />
 * Jp-Unit-Groupごとに一つのクラスローダーをまとめて利用します。</p>
 */
public class URLUnitLoader extends URLClassLoader {

	/**
	 * <p>コンストラクタです。</p>
	 * @param urls 読み込むJarのURL
	 */
	public URLUnitLoader(URL[] urls) {
		super(urls);
	}

	/**
	 * <p>読み込むJarのURLを追加します。</p>
	 * @param url 追加するJarのURL
	 */
	public void setURL(URL url) {
		addURL(url);
	}
}
