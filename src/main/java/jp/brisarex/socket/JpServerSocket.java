/*
 * Binds the given port in the constructor and hands out connections through accept, which just
 * delegates to ServerSocket.
 */
package jp.brisarex.socket;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * <p>JpLinkのサーバ用ソケットです。<br />
 * SandBoxはこのクラス経由のネットワーク接続を許可します。</p>
 */
public class JpServerSocket extends ServerSocket {

	/**
	 * <p>指定のポートを開放します。</p>
	 * @param port ポート番号
	 */
	public JpServerSocket(int port) throws IOException {
		super(port);
	}

	/**
	 * <p>接続を受け付けます。SandBoxの判定のため、このクラスで宣言します。</p>
	 * @return 接続されたソケット
	 */
	@Override
	public Socket accept() throws IOException {
		// Behaviour is unchanged; the override only puts this class on the call stack while accept
		// runs.
		return super.accept();
	}
}
