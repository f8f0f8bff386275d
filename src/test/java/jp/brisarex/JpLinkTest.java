/*
 * Starts two instances of the program in one working folder and drives both through Program
 * commands, with the first acting as server and the second connecting to it. Setup waits until
 * each side shows the other's tree entry, then keeps the link name for later commands. The tests
 * call methods across the link in both directions. They log in through the creation dialog with
 * anonymous or registered accounts. They also cut the connection and release the link, then check
 * the expectations on both sides.
 */
package jp.brisarex;

import java.net.ServerSocket;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * JpLink: 同じマシンで起動した二つのインスタンスがつながり、互いのユニットを操作します。
 */
class JpLinkTest {

	@TempDir
	Path dir;

	/** ポートを開くインスタンスと、後から起動してそこにつながるインスタンス */
	Program server;
	Program client;

	/** 自動でつながったリンクのID */
	String link;

	@BeforeEach
	void start() throws Exception {
		// The server is started first, so it is already running when the client instance starts
		// and connects.
		server = open();
		client = open();
		// expect returns the reply with "found " removed, and substring(3) then drops the "jp."
		// prefix. A found name of "jp.brisarex" followed by 14 digits leaves "brisarex" plus the
		// digits. That value has no regex metacharacters, so later patterns embed it unescaped.
		link = client.expect("tree ^jp\\.brisarex\\d{14}$").substring(3);
		// The server must show the same link name before any test body runs, so every test starts
		// from an established link.
		server.expect("tree ^jp\\." + link + "$");
	}

	/**
	 * An instance started from class folders has no manifest, so its first dialog must be
	 * dismissed with OK before other commands get through.
	 */
	Program open() throws Exception {
		Program p = Program.start(dir);
		p.expect("dialog マニフェストが取得できませんでした");
		p.expect("press OK");
		return p;
	}

	@AfterEach
	void stop() throws Exception {
		// Both processes are killed here even when a test fails, so no instance outlives its test.
		client.close();
		server.close();
	}

	@Test
	void proxyShowsPartnerMethodsAndRunsCommandsOnIt() throws Exception {
		// Selecting the link entry on the server lets the table check read the partner's published
		// methods.
		server.expect("select jp." + link);
		server.expect("table ^公開メソッド=jp\\." + link + "\\.setUnit\\(String,String,String\\);$");

		// A command typed on the client against the link proxy must show its message in a dialog
		// on the server, and the reverse direction is checked the same way.
		client.expect("type jp." + link + ".navigate.setMassage('hello','I');");
		server.expect("dialog Information\\nhello");
		server.expect("press OK");
		server.expect("type jp." + link + ".navigate.setMassage('back','I');");
		client.expect("dialog Information\\nback");
	}

	/** クライアントからJpLinkの作成ダイアログで接続し、その結果を確かめます。 */
	void login(String user, String pass, boolean result) throws Exception {
		// Field 1 is left untouched here, while the closing-server test sets it to its own port
		// number.
		client.expect("clear");
		client.expect("menu JpLinkの作成");
		client.expect("dialog 接続先のサーバ");
		client.expect("set 0 localhost");
		client.expect("set 2 " + user);
		client.expect("set 3 " + pass);
		client.expect("press 接続");
		client.expect("log " + (result ? "接続名\\[" + user + "\\]として接続に成功しました" : "接続できませんでした"));
		// 結果は報告の後に設定されるので、その後に来るリンク先のプロキシか切断を待つ
		client.expect(result ? "tree ^jp\\." + user + "$" : "log 接続を切断しました");
		// Typing the result type makes the instance log its information path, which must read
		// user, colon, result and a trailing space, for example "bob:false ".
		client.expect("type @jp.brisarex.jplink::JpLinkResult");
		client.expect("log 情報パスの内容 = " + user + ":" + result + " ");
	}

	@Test
	void anonymousLoginsCanBeTurnedOffAndOn() throws Exception {
		// The first selection turns anonymous logins off, since the following login fails, and the
		// second selection turns them back on.
		server.expect("menu JpLinkのAnonymousでの接続を有効にする。");
		login("bob", "anonymous", false);
		server.expect("menu JpLinkのAnonymousでの接続を有効にする。");
		login("bob", "anonymous", true);
	}

	/** サーバ側でアカウントを登録、削除します。 */
	void account(String button, String user, String pass) throws Exception {
		// button picks the action: "登録" registers the account and "削除" removes it.
		server.expect("menu JpLinkのアカウントの設定");
		server.expect("dialog JpLinkのアカウント名とパスワード");
		server.expect("set 0 " + user);
		server.expect("set 1 " + pass);
		server.expect("press " + button);
	}

	@Test
	void accountLogsInOnceWithItsPassword() throws Exception {
		account("登録", "alice", "secret");
		// A wrong password fails and the right one succeeds. A second login to the same account
		// while its first link is still present fails.
		login("alice", "wrong", false);
		login("alice", "secret", true);
		client.expect("tree ^jp\\.alice$");
		login("alice", "secret", false);

		account("登録", "carol", "secret");
		// After deletion, the same name and password no longer log in.
		account("削除", "carol", "secret");
		login("carol", "secret", false);
	}

	@Test
	void accountLinkProxiesRunCommandsOnThePartnerOnce() throws Exception {
		account("登録", "user1", "pw1");
		login("user1", "pw1", true);
		server.expect("tree ^jp\\.user1$");
		client.expect("type jp.user1.navigate.setMassage('hello','I');");
		server.expect("dialog Information\\nhello");
		server.expect("press OK");
		server.expect("type jp.user1.navigate.setMassage('back','I');");
		client.expect("dialog Information\\nback");
		// The negated dialog check backs the test's claim that the client's command ran on the
		// server only once.
		server.expect("dialog !Information\\nhello");
	}

	@Test
	void linkEndsWhenTheServerClosesBeforeEngaging() throws Exception {
		// Port 0 takes any free port. The socket accepts the client's connection and closes it
		// before any exchange, and the client must then log the disconnect.
		try (ServerSocket closing = new ServerSocket(0)) {
			client.expect("clear");
			client.expect("menu JpLinkの作成");
			client.expect("dialog 接続先のサーバ");
			client.expect("set 0 localhost");
			client.expect("set 1 " + closing.getLocalPort());
			client.expect("set 2 bob");
			client.expect("set 3 anonymous");
			client.expect("press 接続");
			closing.accept().close();
			client.expect("log 接続を切断しました");
		}
	}

	@Test
	void clientReleasesTheLinkWhenTheServerQuits() throws Exception {
		// Quitting through the menu must end the server process within 30 seconds, and the client
		// is then checked with the negated tree pattern.
		server.expect("menu 終了");
		server.awaitExit();
		client.expect("tree !^jp\\." + link + "$");
	}

	@Test
	void commandSentToLinkAndLinkReleasedOnBothSides() throws Exception {
		client.expect("menu Link先へコマンド送付");
		client.expect("dialog リンク先で実行するコマンド");
		// Field 0 names the link without its "jp." prefix, and field 1 holds the command to run on
		// the partner.
		client.expect("set 0 " + link);
		client.expect("set 1 jp.brisarex.navigate.setMassage('sent','I');");
		client.expect("press 送付");
		server.expect("dialog Information\\nsent");
		server.expect("press OK");

		server.expect("select jp.brisarex.jplink");
		// The server must list the link as a connection before release, and the negated checks
		// afterward cover the tree entries on both sides and this row.
		server.expect("table ^コネクション=" + link + "$");
		client.expect("menu JpLinkの開放");
		client.expect("dialog 開放するリンク");
		client.expect("set 0 " + link);
		client.expect("press 開放");
		client.expect("tree !^jp\\." + link + "$");
		server.expect("tree !^jp\\." + link + "$");
		server.expect("table !^コネクション=" + link + "$");
	}
}
