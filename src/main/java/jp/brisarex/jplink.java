/*
 * Registry and server for links between units. doServerLink first tries to join a server at this
 * host's own address and port as a client; if that fails, it starts a thread on a new jplink whose
 * run listens on the port and starts a jpServ for each accepted socket. Links are stored in
 * hashConnLink, first under the link object's toString() and later under a unit name once moveConn
 * renames them; lstConn receives a name only through moveConn and orders the list that getConnList
 * publishes. Remote commands are sent by unit name through JpLinkCommandRunning, logins are
 * checked by chkAccessUnit against one-shot passwords, and result notices are also sent to the
 * units in lstReflect.
 */
package jp.brisarex;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import jp.brisarex.socket.JpServerSocket;

/**
 * <p>Title: jplink</p>
 * <p>Description:Jpリンクサーバークラス</p>
 */
public class jplink extends UnitBaseCtrl implements Runnable{
	/** ループ停止用トリガー */
	private static boolean JpLoop = true;
	/** ぴーポート解放時に設定される */
	private static boolean blnJpServ = false;
	/** サーバ同期のためbooleanを設定 */
	private static boolean blnLocalServlink = false;
	/** 匿名アクセスの可否 */
	private static boolean blnAnonymous =true;
	/** 基本のぴーポートエリア */
	private static int intJpPort = 10412;
	/** 許可ユニット一覧 */
	private static LinkedList<String> lstUnit = new LinkedList<String>();
	/** PASS文字リストエリア */
	private static HashMap<String,String> hashPass = new HashMap<String,String>();
	/** PASSロックエリア */
	private static HashMap<String,String> hashPassLock = new HashMap<String,String>();
	/** ユニットリスト格納エリア（サーバや各リンクのスレッドから更新されるため同期する） */
	private static Map<String,jpLinkParrent> hashConnLink = Collections.synchronizedMap(new HashMap<String,jpLinkParrent>());
	/** ユニットリスト順番管理エリア（同上） */
	private static List<String> lstConn = Collections.synchronizedList(new LinkedList<String>());
	/** リフレクト反映ユニット名一覧 */
	private static LinkedList<String> lstReflect = new LinkedList<String>();
	/** My UnitDetailBean */
	private static UnitDetailBean myUdb;
	/** my Ip address*/
	static String strMyIp = "";

	/**
	 * Before information text is embedded in a command, commas are replaced with this word so they
	 * don't split the command's arguments; setLinkUnitInformation turns the word back into commas.
	 */
	public static final String JP_LENGTH_01 = "JpWordCanma2";//送信時にコンマを置き換える文字列
	public static final String JP_BIFORE_LENGTH_01 = ",";//置き換え前のコンマ

	/**
	 * コンストラクタ
	 */
	public jplink(){
		super();
		// Of the listener keywords registered below, UnitInterfaceListener acts only on
		// "sendUnit".
		myUdb = JpDetailBean.getUnitDetail(this);
		myUdb.addUnitListener("sendUnit");//イベントインターフェースリスナーを設定
		myUdb.addUnitListener("ConnList");
		myUdb.addUnitListener("JpLinkResult");//接続結果関係
		myUdb.addUnitListener("JpLinkCutResult");//切断結果関係
		myUdb.setString("version","1.0.6");    //バージョン格納
		myUdb.setString("UnitName","JpLink");      //ユニット名格納
		myUdb.setString("creator","Example Author");

		myUdb.setString("since","2005.6.11");
	}

	/**
	 * doAction()のオーバーライド。
	 * JPリンクサーバーの大元処理部分です。
	 */
	public void doAction(){
		doServerLink();
	}
	/**
	 * リンクユニットインフォメーションを保存する
	 * @param strLinkId リンクユニットと見なされたリンクID
	 * @param strInformation リンクユニット送り出し元ユニットのインフォメーション内容
	 */
	public void setLinkUnitInformation(String strLinkId,String strInformation){
		//送信時に置き換えたコンマを元に戻す
		strInformation = strInformation.replaceAll(jplink.JP_LENGTH_01,jplink.JP_BIFORE_LENGTH_01);

		//ユニット詳細設定インスタンス取得
		myUdb = JpDetailBean.getUnitDetail(this);

		UnitInformation infoUnit = new UnitInformation(strInformation);

		String strUnitName = infoUnit.getInfoFirstValue("INFO_THIS_UNIT_NAME");

		String strLocal = JpCommand.getLocalUnitNM("localunit");
		// If the remote unit reports the name "brisarex" or this side's own local unit name, the
		// link ID is used instead, so that the proxy unit name does not clash.
		if("brisarex".equals(strUnitName) || strLocal.equals(strUnitName)){
			strUnitName = strLinkId;//サーバ側とのユニット名が重なる場合はリンクIDを名前とする
		}
		// 自動接続したリンクの場合は、そのユニットを主ユニットとする
		if (strLinkId.equals(strAutoEngage)) {
			JpDetailBean.setrootunit(strUnitName );//主ユニットとして報告。
		}

		//インフォメーションを格納
		myUdb.set(strLinkId + ".UnitInformation",infoUnit);

		//プロクシユニットの作成
		UnitBaseImpl Ubc = JpDetailBean.getInstance().getUnit("jp." + strUnitName);
		// A proxy is created only if no unit "jp.<name>" exists yet; the two flags let
		// removeViewName remove it when the link closes.
		if (Ubc == null) {
			String strLinkPath = "jp.brisarex.jplink.sendUnit." + strLinkId;
			JpDetailBean.JpCommandRunning("jp.brisarex.setProxyUnit();", new String[]{strLinkPath, strUnitName});
			//作成したことを対応boolean値へと設定
			myUdb.setboolean(strLinkId + ".LinkProxyUnit",true);
			myUdb.setString(strLinkId + ".LinkProxyUnitName",strUnitName);
		}
	}
	/**
	 * 匿名アクセスの許可を与える。
	 * @param blnTmpAnonymous <b>TRUE</b>又は<b>FALSE</b>
	 */
	public static void setAnonymous(boolean blnTmpAnonymous){
		blnAnonymous = blnTmpAnonymous;
	}
	/**
	 * 匿名アクセス許可属性を返す。
	 * @return <b>TRUE</b>又は<b>FALSE</b>
	 */
	public static boolean getAnonymous(){
		return blnAnonymous;
	}

	/** ローカルサーバに接続した場合に設定される */
	static boolean blnLocalServ = false;

	/** doServerLinkの実行後に設定される */
	static boolean blnLocalLinkRun =false;
	/**
	 * JPサーバーリンクサーバ処理の実態
	 */
	private static void doServerLink(){
		String strLocal = JpCommand.getLocalUnitNM("localunit");
		try{
        	InetAddress ia = InetAddress.getLocalHost();
        	strMyIp = ia.getHostAddress();//自身のＩＰを取得
		}catch(Exception e){
			//IPアドレスが取得できなかった。
			LogPrint.setLogPrint("IPアドレスを取得できませんでした",
					LogPrint.ERR);
			strMyIp = "localhost";
		}

		// The default name gets the date and time appended (year, two-digit month and day, then
		// two-digit hour, minute and second), so separate clients under that name are told apart.
		if ("brisarex".equals(strLocal)) {
			strLocal = strLocal + getNowDate() + getNowTime();
		}
		// A failed connection to this host's own port means no server is running here, so this
		// process becomes the server. A successful connection means one is, and this process joins
		// it as a client.
		if (setGateOpen(strMyIp,intJpPort, strLocal, "anonymous") == false) {
			Thread thread = new Thread(new jplink());
			thread.start();
		} else {
			// すでに接続可能ポートが開かれているので、そこと接続するだけ
			LogPrint.setLogPrint("ローカルサーバに接続しました",
					LogPrint.INFO);
			blnLocalServ = true;
		}

		// From here on, setGateOpen reports failed connections through setConnResult.
		blnLocalLinkRun = true;
	}
	/**
	 * ユニットインターフェースリスナー
	 * sendUnitを受けて指定ユニットにメッセージを送る
	 */
	public void UnitInterfaceListener(String strKeyWord) {

		UnitDetailBean myUdb = JpDetailBean.getUnitDetail(this);

		if ("sendUnit".equals(strKeyWord)) {
			String strSndCommand = myUdb.getString("sendUnit");
			// The value has the form "<unit>.<command>", split at the first dot:
			// "unitB.brisarex.foo();" is sent to unitB as "jp.brisarex.foo();". No dot, or a dot
			// at index 0, gives null, and nothing is sent.
			String strBefore = getBefore(strSndCommand,".");
			String strAfter = getAfter(strSndCommand,".");
			if (strBefore != null && strAfter != null) {
				String strCommand = "jp." + strAfter;
				boolean blnSend = JpLinkCommandRunning(strBefore,strCommand);
				JpCommandRunning("jp.brisarex.jplink.setboolean('sendUnit.SendResult'," + blnSend + ");");
				if (blnSend == false) {

					// When the send fails and a local server is linked, the same sendUnit request
					// is wrapped and sent under the local unit name so that the server can try to
					// deliver it.
					if (blnLocalServlink) {
						String strLocal = JpCommand.getLocalUnitNM("localunit");
						String strRunCommand = "jp.brisarex.jplink.sendUnit." + strLocal
												+".brisarex.jplink.sendUnit." + strSndCommand;

						//ローカルサーバリンク機能が発動している場合は接続されたサーバへ再試行させる
						JpCommandRunning(strRunCommand);
					}
				}
			}
		}
	}
	/**
	 * リンクユニットのインフォメーションの内容を取得
	 * @param strLinkID リンクとして開放されているユニットのリンクＩＤ
	 */
	public static void getLinkUnitInformation(String strLinkID){

		if(hashConnLink.get(strLinkID) != null){
			String strLocal = JpCommand.getLocalUnitNM("localunit");

			UnitBaseImpl Ubc = null;
			// indexOf > 0 requires "connon" to appear after the first character; in that case the
			// information comes from unit jp.brisarex.
			if (strLocal.indexOf("connon") > 0) {
				Ubc = JpDetailBean.getInstance().getUnit("jp.brisarex");
			} else {
				Ubc = JpDetailBean.getInstance().getUnit("jp." + strLocal);
			}

			if (Ubc != null) {
				LogPrint.setLogPrint("インフォメーションを取得します。",
										LogPrint.INFO);

				UnitInformation info = new UnitInformation(Ubc,"jp." + strLocal);
				String strInformation = info.getInformation();
				//コマンドの区切りと重ならないようにコンマを置き換える
				strInformation = strInformation.replaceAll(",",jplink.JP_LENGTH_01);

				String strCommand = "jp.brisarex.jplink.setLinkUnitInformation('"
									+ strLinkID
									+ "','"
									+ strInformation
									+ "');";
				// The command makes the receiving side call setLinkUnitInformation with this
				// side's information.
				JpLinkCommandRunning(strLinkID,strCommand);

			}
		}
	}

	/**
	 * 指定されたユニットのリンクユニットにコマンドを送る
	 * @param strUnitName リンクユニットのユニット名
	 * @param strCommand 送りつけたいコマンド
	 * @return 結果 <b>TRUE</b>又は<b>FALSE</b>
	 */
	public static boolean JpLinkCommandRunning(String strUnitName,String strCommand){
		boolean blnRet = false;

		// True only means that a link was found under the name; jpServ returns no reply, so
		// delivery is not confirmed.
		if(getConn(strUnitName)!=null){
			//リンクのオブジェクトが存在する
			jpLinkParrent ConnLink =  getConn(strUnitName);
			ConnLink.JpCommandRunning(strCommand);
			blnRet = true;//Linkユニットが存在したので終わり
		}
		return blnRet;
	}
	/**
	 * ぴーポート用のユニットリストに指定したユニットを登録する
	 * @param strName　ユニット名
	 * @param strPass パスワード
	 */
	public static void setNewAccessUnit(String strName,String strPass){

		/*
		 *  サーバ同期 追加区間
		 */
		if(blnLocalServ){
			String strCommand = "jp.brisarex.jplink.sendUnit."
								+ JpDetailBean.getlocalunit()
								+ ".brisarex.jplink.setNewAccessUnit('"
								+ strName
								+ "','"
								+ strPass
								+ "');";

			JpCommandRunning(strCommand);
		}else{
			// A duplicate name is ignored, and its password stays unchanged.
			if (hashPass.get(strName) == null){//すでに登録されているなら無視
				lstUnit.add(strName);//リスト格納
				hashPass.put(strName, strPass);//パス格納
				hashPassLock.put(strName,"true");//アクセスロック
			}
		}

	}
	/***
	 * アクセスユニットか否かを識別する
	 * @param strName ユニット名
	 * @return <b>TRUE</b>:アクセス可能ユニットである
	 * <b>FALSE</b>:アクセス不可能ユニットである。
	 */
	public static boolean isAccess(String strName){
		boolean blnret = false;

		// Checks the current links, not the password list, so only a name linked right now passes.
		if(hashConnLink.get(strName)!=null){
			blnret = true;//リストに登録されているからＯＫ。
		}
		return blnret;
	}

	/**
	 * ぴーポート用アクセスユニットリスト登録からユニットを削除する
	 * @param strName ユニット名
	 */
	public static void removeNewAccessUnit(String strName){

		// The hashPassLock entry is left behind; chkAccessUnit never reads it, because the
		// password lookup fails first.
		if (hashPass.get(strName) != null){//すでにない場合は何もしない
			lstUnit.remove(strName);//リストよりユニット削除
			hashPass.remove(strName);//パス削除
		}
	}
	/**
	 * アクセスの可不可を決める
	 * 1回のアクセスごとに閉じる
	 * @param strName ユニット名
	 * @param strPass パスワード
	 * @return <b>TRUE</b>アクセス可能
	 * <b>FALSE</b>アクセス不可能
	 */
	public static boolean chkAccessUnit(String strName,String strPass){
		boolean blnRet = false;

		//アノニマス可能な場合
		if(blnAnonymous && "anonymous".equals(strPass)){
			//無条件で接続成功にする
			return true;
		}
		// A password works once: success sets the lock to "false", so the same name and password
		// fail afterwards until removeNewAccessUnit and setNewAccessUnit register it again.
		if (hashPass.get(strName)!=null) {//登録されている=アクセス可能
			if("true".equals(hashPassLock.get(strName))) {
				if (hashPass.get(strName).equals(strPass)) {//登録さているパスワードは等しいか？
					blnRet = true;
					//アクセスロックを解除
					hashPassLock.put(strName,"false");
				}
			}
		}
		return blnRet;
	}
	/** 自動接続したリンクのID */
	private static String strAutoEngage = null;
	/***
	 * Jpリンク接続開始。
	 * @param strServerName サーバ名
	 * @param intPort サーバポート番号
	 * @param strTmpUsr 仮ユーザ名
	 * @param strTmpPass 仮ユーザパスワード
	 * @return <b>TRUE</b>接続成功 <b>FALSE</b>接続失敗
	 */
	public static boolean setGateOpen(String strServerName,int intPort,String strTmpUsr,String strTmpPass ){
		boolean blnRet = false;

		jpClient Client =  new jpClient();//クライアント起動;
		// A successful client link is stored under the client object's toString() until a rename.
		if(Client.setGateOpen(strServerName, intPort, strTmpUsr, strTmpPass)==true){
			//接続に成功した場合、リストコネクション設定
			setConn(Client.toString(),Client);
			blnRet = true;
			// Only an anonymous link made while this process does not serve the port becomes the
			// root link, which removeViewName watches.
			if(!blnJpServ){//ほかのポートで解放されていない場合
				if (strTmpPass.equals("anonymous")) {	//コモン
					strAutoEngage = Client.toString();//自身が最初の接続ユニットである
				}
			}
		}

		//接続に失敗したときは失敗の旨を通告
		if(!blnRet &blnLocalLinkRun) {
			setConnResult(strTmpUsr, false);	//失敗結果のみを返す
		}

		return blnRet;
	}
	/**
	 * コモンネクットをきる。
	 * @param strUnitName ユニット名
	 */
	public static void setGateClose(String strUnitName){
		if(hashConnLink.get(strUnitName) != null){
			//リンクIDの削除
			String strCommand = "jp.brisarex.jplink.sendUnit." + strUnitName +
			".brisarex.jplink.removeViewName('" + strUnitName + "');";
			// The remote side is told to drop the link first, while the connection is still open,
			// and only then is the link removed here and closed.
			JpCommandRunning(strCommand);
			//リンク接続先へのクローズコマンドでした（↑）
			jpLinkParrent ConnLink = hashConnLink.get(strUnitName);
			removeViewName(strUnitName);//リスト格納部よりユニットをはずす。
			ConnLink.Close();
		}
	}
	/**
	 * 指定したユニットのリンクを開放する
	 * @param strUnitName
	 */
	public static void removeViewName(String strUnitName){
		if(hashConnLink.get(strUnitName) != null){
			hashConnLink.remove(strUnitName);//接続リンク切断
			lstConn.remove(strUnitName);//ユニットリスト順序からも抜ける
			lstReflect.remove(strUnitName);//反映リストからも抜ける
			// Republishes ConnList so that listeners see the removal.
			getConnList();//切断したことを周知
			LogPrint.setLogPrint("Link" + strUnitName + "を開放しました",
									LogPrint.INFO);

			if(myUdb.getboolean(strUnitName + ".LinkProxyUnit")){
				if(myUdb.getString(strUnitName + ".LinkProxyUnitName") != null){
					// プロクシユニットを除去する
					JpDetailBean.JpCommandRunning("jp.brisarex.setUnitKill();",
						new String[]{"jp." + myUdb.getString(strUnitName + ".LinkProxyUnitName")});
				}
			}

			String strRootUnit = strAutoEngage;
			LogPrint.setLogPrint("strRootUnit" + strRootUnit + "を開放しました",
								LogPrint.INFO);

			// Losing the root link runs doServerLink again, which reconnects to a local server or
			// makes this process the server.
			if(strUnitName.equals(strRootUnit)){
				//自動接続したリンクが切れた場合はローカルサーバへ再接続する。
				//接続不可能時には自身がサーバとなる。
				LogPrint.setLogPrint("ローカルサーバに再接続します。接続不可時には自身がサーバになります。",
										LogPrint.INFO);
				doServerLink();
			}
		}
	}
	/**
	 * String定数セットのリンクの数を返す
	 * @return コネクションの保持数
	 */
	public static int size(){
		return lstConn.size();
	}
	/**
	 * String定数セット（ユニット名）を取得する
	 * @param iConn 格納のインデックス
	 * @return ユニット名
	 */
	public static String get(int iConn){
		// An index outside 0..size()-1 throws from the list rather than returning null.
		if(lstConn.get(iConn)!=null){
			return lstConn.get(iConn);
		}else{
			return null;
		}
	}

	/**
	 * ユニットをハッシュ管理に保存する
	 * @param strUnitName ユニット名
	 * @param ConnLink 設定するリンクのオブジェクトインスタンス
	 */
	private static void setConn(String strUnitName,jpLinkParrent ConnLink){
		// An existing entry under the same name is replaced.
		hashConnLink.put(strUnitName,ConnLink);
	}
	/**
	 * コネクションのインターフェースインスタンスを返す
	 * @param strUnitName ユニット名
	 * @return jpLinkParrentインターフェース
	 */
	private static jpLinkParrent getConn(String strUnitName){
		if(hashConnLink.get(strUnitName)!=null){
			return hashConnLink.get(strUnitName);
		}else{
			return null;
		}
	}
	/**
	 * リフレクトリストをセットする
	 * @param strReflect ユニット名
	 */
	public static void setReflect(String strReflect){
		// Removing first and then appending moves the name to the end and keeps the list free of
		// duplicates.
		lstReflect.remove(strReflect);//あった場合は除去(最後尾に持っていく)
		lstReflect.add(strReflect);
	}

	/**
	 * リフレクトに一括送信する。
	 * @param strJpCommand 一括送信したいコマンド（ユニット一覧は本関数内容で取得する事）
	 * @return 結果（1件でも送信した場合TRUE）
	 */
	public static boolean JpCommandReflectRunning(String strJpCommand){
		boolean blnRet = false;

		for (int i=0;i < lstReflect.size() ;i++ ) {
			String strReflect = lstReflect.get(i);
			// Drops the text before the first dot: "jp.brisarex.foo();" becomes
			// "jp.brisarex.jplink.sendUnit.<unit>.brisarex.foo();" for each unit in the list.
			String strAfter = getAfter(strJpCommand,".");
			String strSendCommand = "jp.brisarex.jplink.sendUnit." + strReflect + "." + strAfter;
			JpCommandRunning(strSendCommand);
			blnRet = true;
		}
		return blnRet;
	}
	/**
	 * 結果をローカルユニットにもたらす
	 * @param strLinkId リンクＩＤ
	 * @param blnResult 結果
	 */
	protected static void setConnResult(String strLinkId,boolean blnResult){
		if (blnResult) {
			// On success, this side's information is sent over the new link before the result is
			// published, as "<id>:true" locally and to every unit in lstReflect.
			jplink.getLinkUnitInformation(strLinkId);//接続完了時にはインフォメーションを送る
		}
		JpDetailBean.JpCommandRunning("jp.brisarex.jplink.setString();", new String[]{"JpLinkResult", strLinkId + ":" + blnResult});
		// 反映リストのユニットにも結果を送る
		for (int i=0;i < lstReflect.size() ;i++ ) {
			String strReflect = lstReflect.get(i);
			JpCommandRunning("jp.brisarex.jplink.sendUnit." + strReflect +
				".brisarex.jplink.setString('JpLinkResult','" + strLinkId + ":" + blnResult + "');");
		}
	}

	/**
	 * コネクションの保持IDを変更します。
	 * @param strOldUnitName 古いユニット名（変更するべきユニット）
	 * @param strNewUnitName 新しいユニット名
	 */
	protected static void moveConn(String strOldUnitName,String strNewUnitName){
		if(getConn(strOldUnitName)!=null){
			jpLinkParrent ConnLink =  getConn(strOldUnitName);
			// The link is stored under the new name before the old name is removed, so it stays
			// reachable; the new name goes to the end of lstConn.
			hashConnLink.put(strNewUnitName,ConnLink);
			hashConnLink.remove(strOldUnitName);
			lstConn.remove(strOldUnitName);
			lstConn.add(strNewUnitName);//こちらのほうが後ろに行くのです
			getConnList();//順序が変わったことをユーザーへ提供
			//サーバ同期の場合の反映(NEW UNIT)について
			String strLocal = JpCommand.getLocalUnitNM("localunit");

			//自動接続したリンクの場合は名称を入れ替える
			if(strOldUnitName != null && strOldUnitName.equals(strAutoEngage)	){
				strAutoEngage = strNewUnitName;
			}
			//サーバとして更に登録しているクライアントをコネクションとして登録
			if(strLocal.equals(strNewUnitName)){
				//更にサーバ接続中
				String strCommand = "jp.brisarex.jplink.sendUnit." + strLocal
									+ ".brisarex.jplink.setReflect('" + strLocal + "');";

				JpCommandRunning(strCommand);
				blnLocalServlink = true;//サーバ同期している
			}
		}
	}

	/**
	 * JPリンク状況報告
	 * ”，”区切りでコネクト先情報をお返しします。
	 * メインユニットの"ConnList"にセットします。
	 */
	public static void getConnList() {

		String strConnList = "";
		// For lstConn [a, b], ConnList becomes "a,b"; an empty list gives "".
		for (int i = 0; i < size(); i++) {
			if (i > 0) {
				strConnList += ",";
			}
			strConnList += get(i);
		}

		JpCommandRunning("jp.brisarex.jplink.setString('ConnList','" + strConnList + "');");
	}

	/**
	 * 現在時刻を取得（idとの連結用）
	 */
	private static String getNowTime(){
		Calendar currentTime = Calendar.getInstance();

		//時間
		String strHOUR = String.valueOf(currentTime.get(Calendar.HOUR_OF_DAY));
		// Each field is padded to two digits, so 9:05:07 gives "090507".
		if (currentTime.get(Calendar.HOUR_OF_DAY) < 10) {
			strHOUR = "0"+strHOUR;
		}
		//分
		String strMINUTE = String.valueOf(currentTime.get(Calendar.MINUTE));
		if (currentTime.get(Calendar.MINUTE) < 10) {
			strMINUTE = "0"+strMINUTE;
		}
		//秒
		String strSECOND = String.valueOf(currentTime.get(Calendar.SECOND));
		if (currentTime.get(Calendar.SECOND) < 10) {
			strSECOND = "0"+strSECOND;
		}

		return strHOUR+strMINUTE+strSECOND;
	}

	/**
	 *  id管理のために現在日付を取得
	*/
	private static String getNowDate(){
		Calendar currentTime = Calendar.getInstance();

		//年
		String strYEAR = String.valueOf(currentTime.get(Calendar.YEAR));

		//月
		String strMONTH = String.valueOf(currentTime.get(Calendar.MONTH)+1);
		// Calendar.MONTH counts from 0, so 1 is added before padding.
		if (currentTime.get(Calendar.MONTH) + 1 < 10) {
			strMONTH = "0"+strMONTH;
		}

		//日
		String strDATE = String.valueOf(currentTime.get(Calendar.DATE));
		if (currentTime.get(Calendar.DATE) < 10) {
			strDATE = "0"+strDATE;
		}

		return strYEAR+strMONTH+strDATE;
	}

	/**
	 * 文字列から指定文字列分における前の文字列を抜き出す
	 * @param strCode 控除元文字列
	 * @param strFirst 分けたい文字列
	 * @return 前の文字列（見つからない場合はnull）
	 * 　　　例：SI100.Rel.TEST/結果1/結果2
	 * <br/>
	 */
	private  static String getBefore(String strCode,String strFirst){
		if (strCode == null) {return null;}
		int intFirst = strCode.indexOf(strFirst);
		String strRet = null;
		// intFirst > 0 rules out a missing separator (-1) and one at the start (0); "SI100.Rel"
		// gives "SI100".
		if (intFirst > 0 & strCode.length() >= intFirst) {
			strRet = strCode.substring(0,intFirst);
		}
		return strRet;
	}
	/**
	 * 文字列から指定文字列分における後の文字列を抜き出す
	 * @param strCode 控除元文字列
	 * @param strFirst 分けたい文字列
	 * @return 後の文字列（見つからない場合はnull）
	 * 例：SI100.Rel.TEST/結果１/結果２
	 */
	private static String getAfter(String strCode,String strFirst){
		if (strCode == null) {return null;}
		int intFirst = strCode.indexOf(strFirst);
		String strRet = null;
		// Same guard as getBefore; "SI100.Rel.TEST" gives "Rel.TEST".
		if (intFirst > 0 & strCode.length() >= intFirst+1) {
			strRet = strCode.substring(intFirst+1,strCode.length());
		}
		return strRet;
	}


	/**
	 * runのオーバーライド
	 * ぴーポートを開き、クライアントユニット間を接続します
	 * サーバーとして動作します。
	 */
	public void run(){
		try {
			// Once the port is open, later run calls return at once.
			if (blnJpServ) {return;}//すでに解放しているのでOUT
			if (intJpPort == 0) {intJpPort = 10412;}
			// If the port cannot be opened, the exception ends run silently, and blnJpServ stays
			// false.
			ServerSocket serverSocket = new JpServerSocket(intJpPort);
			blnJpServ = true;
			LogPrint.setLogPrint("Jpサーバ　Port["+intJpPort+"]にて起動",
											LogPrint.INFO);
			// The server reports its own local unit as the root unit.
			JpDetailBean.setrootunit(JpDetailBean.getlocalunit() );//主ユニットとして報告。

			while (JpLoop)
			{
				//クライアントからの接続管理
				Socket socConnection = serverSocket.accept();
				if(socConnection!=null){
					// The worker is registered under toString() until its login renames it through
					// moveConn.
					jpServ Serv =  new jpServ(socConnection);//サーバワーカーをクライントのsocket値で起動
					setConn(Serv.toString(),Serv);//リンク保存
				}
			}
		}catch (Exception e) {}//サーバポートがすでに解放されている場合はOut
	}
}
