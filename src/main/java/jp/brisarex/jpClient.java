/*
 * Connects to a server over a socket and runs a line-based session. setGateOpen opens the socket,
 * starts run on a new thread to read replies, then sends JOIN. run answers NAME? and PASS? with
 * the stored user and password until JPSYSTEM:ENGAGE or JOINERR arrives. After engagement, every
 * received line is passed to jplink as a command. Outgoing lines go through the synchronized
 * sendCommand, and closing the socket also triggers the parent's one-time link-cut notice.
 */
package jp.brisarex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;

import jp.brisarex.socket.JpSocket;

class jpClient extends jpLinkParrent implements Runnable{

	Socket sk = null;
	PrintWriter out;
	BufferedReader in;

	synchronized public boolean setGateOpen(String strServerName , int intPort, String strTmpUsr, String strTmpPass){
		boolean blnRet = false;
		try {
			strUSER = strTmpUsr;
			strPASS = strTmpPass;
			sk = openConnection(strServerName,intPort);

			LogPrint.setLogPrint("コネクションを確立しました",LogPrint.INFO);

			Thread thread = new Thread(this);
			thread.start();

			// The reader thread is already running, so prompts the server sends after JOIN are
			// answered by run.
			sendCommand("JOIN");

			blnRet = true;

		} catch (Exception e) {
			LogPrint.setLogPrint("コネクションを確立できませんでした",LogPrint.ERR);
			sk = null;

		}

		return blnRet;
	}

	/**
	 * The user name doubles as this connection's unit name, as returned by getUnitName.
	 */
	String strUSER = "";
	String strPASS = "";

	@Override
	public String getUnitName(){
		return strUSER;
	};

	@Override
	public boolean Close(){
		boolean blnConn = false;

		try {
			setCloseConnection();
			blnConn = true;
		} catch (Exception e) {
			blnConn = false;
		}

		return blnConn;

	}

	//サーバーへの命令送信
	@Override
	 public String JpCommandRunning(String strCommand){

		sendCommand(strCommand);

		return "";
	 };

	public void run(){

		boolean blnRoop = true;
		boolean blnengage = false;

		while(blnRoop){
			try {

				String strWard = in.readLine();

				// Before engagement, any line other than the four handshake words is ignored.
				if(blnengage && strWard != null){
					//接続している場合の全命令はjplinkのコマンドとして実行
					jplink.JpCommandRunning(strWard);

				}else if(!blnengage){
					//接続した場合の最初の返信

					// NAMEInfo
					if("NAME?".equals(strWard)){
						//NAMEの要求があった場合ユーザー名で応答
						sendCommand("NAME:" + strUSER);

					}else if("PASS?".equals(strWard)){
						//PASSの要求があった場合パスワードで応答
						sendCommand("PASS:" + strPASS);

					}else if("JOINERR".equals(strWard)){
						//JOINERRの要求があった場合エラー
						LogPrint.setLogPrint( "接続できませんでした" ,LogPrint.ERR);
						blnRoop = false;
						jplink.setConnResult(getUnitName(),false);

					}else if("JPSYSTEM:ENGAGE".equals(strWard)){
						blnengage = true;

						LogPrint.setLogPrint("接続名[" +  getUnitName() + "]として接続に成功しました。" ,LogPrint.INFO);

						//★Jpリンク接続変更＆コネクション登録
						jplink.moveConn(this.toString(), getUnitName());

						jplink.setConnResult(getUnitName(),true);
					}

				}

				//終了命令（接続前に切られた場合も含む）
				if(strWard == null){
					//接続を切る
					blnRoop = false;
					// A view entry is removed only after engagement, so a stream closed during the
					// handshake just ends the loop.
					if(blnengage){
						jplink.removeViewName(getUnitName());//リスト格納部よりユニットをはずす。
					}
				}

			//例外処理
			}catch (Exception e){
				LogPrint.setLogPrint("コネクションが切断されましたCL" ,LogPrint.INFO);
				blnRoop = false;
				jplink.removeViewName(getUnitName());
			}

		}
		// Reached on every exit from the loop, so the socket is closed and the link-cut notice
		// sent however the session ends.
		try {
			setCloseConnection();
		} catch (Exception e) { }

	}

	//接続
	public Socket openConnection(String host, int port) throws IOException, UnknownHostException{
		// Must run before the reader thread starts, since run and sendCommand use the in and out
		// streams set here.
		Socket socket = new JpSocket(host, port);
		out = new PrintWriter( socket.getOutputStream());
        in = new BufferedReader(new InputStreamReader( socket.getInputStream()) );

		return socket;

	}

	//接続切断
	public void setCloseConnection() {
		try {
			if(sk != null && !sk.isClosed()){
				sk.close();
				LogPrint.setLogPrint("接続を切断しました。おつかれさま。" ,LogPrint.INFO);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// A failure while closing ends the whole process with status 1.
			System.exit(1);
		}
		jpLinkCut();
	}

	/***
	 * サーバーへ命令を送信する
	 */
	synchronized public void sendCommand(String strWard){
		try {
			out.println(strWard);
			out.flush();

		} catch (Exception e) {
			setCloseConnection();
		}
	}
}
