/*
 * Serves one accepted client socket on its own thread: the constructor wraps the socket's streams
 * and starts the thread, and run reads lines until the stream ends or login fails. Before login,
 * JOIN is answered with NAME?, the NAME: value is stored and PASS? is sent, and the PASS: value is
 * checked through jplink.chkAccessUnit. After a successful login, every later line goes to
 * jplink.JpCommandRunning. sendCommand is synchronized so that replies from the read loop and
 * commands from other threads don't interleave on the socket.
 */
package jp.brisarex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

/**
 * <p>Title: jpServ</p>
 * <p>Description:Jpリンクサーバーワーカークラス</p>
 */

class jpServ extends jpLinkParrent implements Runnable{
	/** socket() */
	private Socket socConnection = null;
	/** Socket OutputStream */
	PrintWriter out;
	/** Socket InputStream */
	BufferedReader in;

	/**
	 * コンストラクタ<br>
	 * @param sock 	本プログラムの呼び出しもとのクライアントのコネクションを表す socket のコンストラクタを渡す。
	 */
	public jpServ(Socket sock) {
		// With a null socket, out and in stay null and no thread is started.
		socConnection = sock;
		if (socConnection == null) {
			return;
		}
		try {
			out = new PrintWriter(socConnection.getOutputStream());
			in = new BufferedReader(new InputStreamReader(socConnection.getInputStream()));
		} catch (IOException e) {
			e.printStackTrace();
			System.exit(1); //TODO エラー処理
		}
		// The thread starts last, so in and out are already set when run reads them.
		Thread thread = new Thread(this);
		thread.start();
	}

	/**
	 * Holds the NAME: value; after login it is the key under which jplink stores this worker.
	 */
	String strUser = "";
	String strPass = "";
	/**
	 * 接続してきたユニット名を返す
	 * @return ユニット名
	 */
	public String getUnitName(){
		return strUser;
	}

	/***
	 * リンクの開放処理を行う。
	 * @return <b>TRUE :</b>OK
	 * <b>FALSE :</b>失敗
	 */
	public boolean Close(){
		// True unless setCloseConnection throws.
		boolean blnConn = false;
		try{
			setCloseConnection();//コネクションをクローズ。
			blnConn = true;
		}catch(Exception e){
			blnConn = false;
		}
		return blnConn;
	}
	/**
	 * JPリンクに対してコマンドを送り出す。
	 * @param strCommand	送り出すコマンド
	 * @return 結果（サーバワーカーの場合は空になります)
	 */
	public String JpCommandRunning(String strCommand){
		// Only writes the line; no reply is awaited, so the result is always empty.
		sendCommand(strCommand);
		return "";
	}

	/**
	 * run()のオーバーライド。
	 * 実態はスレッド処理で動いています。
	 * スレッド処理が終わることはクライアントからの切断トリガーにより行われます。
	 */
	public void run(){
		boolean blnConn = true;
		boolean blnLink = false;
		try{
			if(socConnection==null){return;}
			while(blnConn)
			{
				String strWard = in.readLine();//ストリームよりコマンドを読み込む
				if(strWard!=null){
					if(blnLink){
						//ログイン後のコマンドの受領
						jplink.JpCommandRunning(strWard);
					}else{
						// The three checks are independent, so one line can trigger more than one
						// of them.
						if(strWard.indexOf("JOIN")>=0){
							sendCommand("NAME?");
						}
						if(strWard.indexOf("NAME:")>=0){
							// Takes everything after the first NAME: up to the end of the line,
							// e.g. "NAME:unitA" gives "unitA".
							strUser = strWard.substring(strWard.indexOf("NAME:")+ "NAME:".length(),strWard.length());
							sendCommand("PASS?");
						}
						if(strWard.indexOf("PASS:")>=0){
							strPass = strWard.substring(strWard.indexOf("PASS:")+ "PASS:".length(),strWard.length());
							if(jplink.chkAccessUnit(strUser,strPass)){
								LogPrint.setLogPrint("JPSYSTEM:ENGAGE:Uuit[" + strUser + "]",
														LogPrint.INFO);
								sendCommand("JPSYSTEM:ENGAGE");
								blnLink = true;
								// jplink.run registered this worker under toString(); moveConn
								// re-keys it to the unit name so JpLinkCommandRunning can reach it
								// by name.
								jplink.moveConn(toString(),getUnitName());
								jplink.setConnResult(getUnitName(),true);
							} else {
								// Rejection stops the loop, so the close and removal below follow
								// at once.
								sendCommand("JOINERR");
								blnConn = false;
								jplink.setConnResult(getUnitName(),false);
							}
						}
					}
				}else{
					//読み込むものがもはやなく、切断されたと見なす。
					blnConn = false;
				}
			}
		}catch(Exception e){
			blnConn = false;
		}
		// Runs after every loop exit, including exceptions.
		try{
			setCloseConnection();//コネクションをクローズ。
		}catch(Exception e){
		}
		// removeViewName does nothing when no link is stored under this name.
		jplink.removeViewName(getUnitName());	//リスト格納部よりユニットをはずす。
	}
	/**
	 * コネクションを閉じる
	 */
	public void setCloseConnection(){
		try{
			// The isClosed check keeps repeated calls from closing twice, but jpLinkCut still runs
			// on every call.
			if(socConnection!=null && !socConnection.isClosed()){
				socConnection.close();
				LogPrint.setLogPrint("接続を切断しました。おつかれさま。",LogPrint.INFO);
			}
		}catch(IOException e){
			e.printStackTrace();
			System.exit(1); // TODO エラー処理
		}
		jpLinkCut();
	}
	/**
	 * コマンドを送り出す。
	 *
	 * @param strWard	コマンド文字列
	 */
	public synchronized void sendCommand(String strWard){

		try{
			out.println(strWard);
			out.flush();
		}catch(Exception e){
			// A failure while writing closes the whole connection.
			setCloseConnection();
		}

	}
}
