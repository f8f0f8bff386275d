package jp.brisarex.socket;

import java.io.IOException;
import java.net.Socket;

/**
 * <p>JpLinkのクライアント用ソケットです。<br />
 * SandBoxはこのクラス経由のネットワーク接続を許可します。</p>
 */
public class JpSocket extends Socket {

	/**
	 * <p>指定のホストとポートに接続します。</p>
	 * @param host ホスト名
	 * @param port ポート番号
	 */
	public JpSocket(String host, int port) throws IOException {
		super(host, port);
	}
}
