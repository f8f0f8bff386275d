/*
 * Drives the running console through GuiDriver steps: it types JpScript, clicks menu items and
 * fills dialogs, then waits for regular expressions on the log, the unit tree, the info table or
 * open dialogs. Each test starts a new program in its own temporary folder. start() first
 * dismisses the manifest dialog that appears right after launch, so every test begins at an idle
 * console. loadPlug() is the shared setup for tests that need a loaded Jar unit named plug.
 */
package jp.brisarex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * なびGateのコンソール: JpScript欄、ユニットのツリーと情報、メニュー。
 */
class ConsoleTest {

	@TempDir
	Path dir;

	Program p;

	@BeforeEach
	void start() throws Exception {
		p = Program.start(dir);
		p.expect("dialog マニフェストが取得できませんでした");
		p.expect("press OK");
	}

	@AfterEach
	void stop() throws Exception {
		p.close();
	}

	/** JarのユニットをJpScriptで読み込みます。 */
	void loadPlug() throws Exception {
		// The Jar path is spliced in as a quoted string, and the tree is repainted explicitly
		// before the test looks for the jp.plug node.
		p.expect("type jp.brisarex.setJarFile('" + Program.unitJar(dir, "plug") + "');");
		p.expect("log UnitLoading Completed :plug");
		p.expect("type jp.brisarex.navigate.setTreeRepaint();");
		p.expect("tree ^jp\\.plug$");
	}

	@Test
	void jpScriptRunsUnitMethodsWithTypedArgumentsAndReplies() throws Exception {
		loadPlug();
		// The literals 1, 2l, 3.5 and true give differently typed arguments, and the comma stays
		// inside the quoted String, so echo logs five parts joined by '/'.
		p.expect("type jp.plug.echo('a,b',1,2l,3.5,true);");
		p.expect("log echo:a,b/1/2/3\\.5/true");
		// Two reply targets are registered for the data 'message'; navigate receives it under the
		// key Echo.
		p.expect("type jp.plug.setReply('message','jp.brisarex.navigate','Echo');");
		// 返信キーのない返信先は、データ名と同じキーで受け取る
		p.expect("type jp.plug.setReply('message','jp.brisarex.logprint',(java.lang.String)null);");
		// setString fires the unit's own listener and also delivers the value to both reply
		// targets, which are read back below.
		p.expect("type jp.plug.setString('message','hi');");
		p.expect("log listener:message=hi");
		// @path::key reads a stored value; navigate's copy is logged with its class, while
		// logprint's copy below is shown without one.
		p.expect("type @jp.brisarex.navigate::Echo");
		p.expect("log 情報パスの内容 = hi \\(java\\.lang\\.String\\)");
		// The log is cleared so that the next wait cannot match the earlier line.
		p.expect("clear");
		p.expect("type @jp.brisarex.logprint::message");
		p.expect("log 情報パスの内容 = hi ");
		p.expect("clear");
		// checkJpPath takes the same path as an unquoted argument that ends in ';'.
		p.expect("type jp.brisarex.navigate.checkJpPath(jp.brisarex.navigate::Echo;);");
		p.expect("log 情報パスの内容 = hi ");

		// Removing and then re-adding the listener must leave it firing again for the next
		// setString.
		p.expect("type jp.plug.removeUnitListener('message');");
		p.expect("type jp.plug.addUnitListener('message');");
		p.expect("type jp.plug.setString('message','again');");
		p.expect("log listener:message=again");
		// Debug logging is switched on so that the completion line of isDaemon, which is run only
		// for that line, becomes visible.
		p.expect("menu Debugをログ出力する");
		p.expect("type jp.plug.isDaemon();");
		p.expect("log コマンドの実行を終了：jp\\.plug\\.isDaemon\\(\\);");
		p.expect("type @jp.brisarex.navigate::UnitName");
		p.expect("log 情報パスの内容 = なびGate \\(java\\.lang\\.String\\)");
	}

	@Test
	void closedUnitRefusesCommandsAndWrongCommandsAreLogged() throws Exception {
		loadPlug();
		// While closed mode is on, the unit refuses commands and logs the 自閉症モード message instead
		// of running echo.
		p.expect("type jp.plug.setClosedMode(true);");
		p.expect("type jp.plug.echo('closed',1,2l,3.5,true);");
		p.expect("log ユニットが自閉症モードです");
		p.expect("type jp.plug.setClosedMode(false);");
		p.expect("type jp.plug.echo('open',1,2l,3.5,true);");
		p.expect("log echo:open/");
		// A leading '!' waits until nothing matches: the refused call must not run later, after
		// the unit reopens.
		p.expect("log !echo:closed");

		// Three kinds of bad command, each with its own log message: an unknown method, an unknown
		// unit, and an argument that is neither quoted nor a literal.
		p.expect("type jp.plug.nothing();");
		p.expect("log 対象のメソッドが見つかりません");
		p.expect("type jp.nounit.echo();");
		p.expect("log 対象のユニットが見つかりません");
		p.expect("type jp.plug.echo(x);");
		p.expect("log コマンドの引数部分の書式が正しくありません");
	}

	@Test
	void unitListensOnALocalPort() throws Exception {
		loadPlug();
		// Only the unit's own 'listen:ok' log line is checked, not the port itself.
		p.expect("type jp.plug.listen();");
		p.expect("log listen:ok");
	}

	@Test
	void logCheckboxesFilterTheLog() throws Exception {
		// After both log-level menu items are toggled, the command appears as a [D] line and no
		// JpScriptExec line shows up.
		p.expect("menu Infoをログ出力する");
		p.expect("menu Debugをログ出力する");
		p.expect("type jp.brisarex.navigate;");
		p.expect("log \\[D\\].*コマンド = jp\\.brisarex\\.navigate;");
		p.expect("log !JpScriptExec");
	}

	@Test
	void selectedUnitShowsItsInformation() throws Exception {
		// Selecting navigate fills the info table, which GuiDriver reads as item=value lines, so
		// each regex is anchored to one whole row.
		p.expect("select jp.brisarex.navigate");
		p.expect("table ^Unit名=なびGate$");
		p.expect("table ^バージョン=1\\.4\\.6$");
		p.expect("table ^Creator=Sample Author&Sample Partner$");
		p.expect("table ^Since=2005\\.5\\.23$");
		p.expect("table ^MyJpPath=brisarex\\.navigate$");
		p.expect("table ^ParentJpPath=brisarex$");
		p.expect("table ^処理付き変数=UnitInfomation$");
		p.expect("table ^公開メソッド=jp\\.brisarex\\.navigate\\.setMassage\\(String,String\\);$");
	}

	@Test
	void commandMenuLoadsJarsOfFolderChooserAndDrop() throws Exception {
		// The plug Jar is placed in a plugins subfolder before the folder-load menu is used.
		Program.unitJar(dir.resolve("plugins"), "plug");
		p.expect("menu フォルダ内のUnitをセットで読み込む");
		p.expect("dialog 読み込みを行う相対フォルダ名");
		p.expect("press 読込");
		// Pressing 読込 with an empty field shows a warning but leaves the dialog open, so it is
		// matched again before input 0 is filled.
		p.expect("dialog フォルダ名が未入力です");
		p.expect("press OK");
		p.expect("dialog 読み込みを行う相対フォルダ名");
		p.expect("set 0 plugins");
		p.expect("press 読込");
		p.expect("tree ^jp\\.plug$");
		// After the folder load, the system's default unit stays in the tree beside the new one.
		p.expect("tree ^jp\\.brisarex\\.navigate\\.default$");

		p.expect("menu JarのUnitを取り込む");
		// The Jar is chosen in the file chooser, and a further one is then dropped straight onto
		// the console panel.
		p.expect("choose " + Program.unitJar(dir, "chosen"));
		p.expect("tree ^jp\\.chosen$");

		p.expect("drop " + Program.unitJar(dir, "dropped"));
		p.expect("tree ^jp\\.dropped$");
	}

	@Test
	void jarWithoutUnitKeysIsNamedAfterItsFile() throws Exception {
		// The Jar is built from the test classes under jp/auto/ and has no unit keys in its
		// manifest, so the unit is named after the file, auto.
		p.expect("type jp.brisarex.setJarFile('" + Program.jar(dir.resolve("auto.jar"), Program.TEST_CLASSES, "jp/auto/") + "');");
		p.expect("log UnitLoading Completed :auto");
		p.expect("type jp.auto.echo('auto',1,2l,3.5,true);");
		p.expect("log echo:auto/");
	}

	@Test
	void folderWithoutUnitJarsKeepsTheSystemUnitInTheTree() throws Exception {
		p.expect("menu Debugをログ出力する");
		// JarSet is pointed at a folder name that holds no unit Jars; the command must finish and
		// the default system unit must remain in the tree.
		p.expect("type jp.brisarex.setString('JarSet','empty');");
		p.expect("log コマンドの実行を終了：jp\\.brisarex\\.setString\\('JarSet','empty'\\);");
		p.expect("tree ^jp\\.brisarex\\.navigate\\.default$");
	}

	@Test
	void commandMenuLoadsJarsUnderAParentUnit() throws Exception {
		p.expect("menu JarのUnitを下層に取り込む");
		p.expect("dialog 親ユニットと読み込むJarファイル名");
		// Input 0 is the parent combo, filled with a name without 'jp.', and input 1 is the Jar
		// field, so the child ends up at jp.brisarex.child.
		p.expect("set 0 brisarex");
		p.expect("set 1 " + Program.unitJar(dir, "child"));
		p.expect("press 読込");
		p.expect("tree ^jp\\.brisarex\\.child$");

		Program.unitJar(dir.resolve("sub"), "deep");
		p.expect("menu フォルダ内部のUnitを下層に取り込む");
		p.expect("dialog 親ユニットと読み込む相対フォルダ名");
		p.expect("press 読込");
		p.expect("dialog フォルダ名が未入力です");
		p.expect("press OK");
		p.expect("dialog 親ユニットと読み込む相対フォルダ名");
		// Only the folder field is set here; the parent combo keeps its initial selection, and the
		// result is still jp.brisarex.deep.
		p.expect("set 1 sub");
		p.expect("press 読込");
		p.expect("tree ^jp\\.brisarex\\.deep$");
	}

	@Test
	void proxyUnderAParentUnitRunsCommandsOnTheOriginal() throws Exception {
		// The third argument puts the proxy under jp.brisarex, and a command sent to the proxy
		// reaches navigate, which opens the Information dialog.
		p.expect("type jp.brisarex.setProxyUnit('jp.brisarex.navigate','nav','jp.brisarex');");
		p.expect("tree ^jp\\.brisarex\\.nav$");
		p.expect("type jp.brisarex.nav.setMassage('proxied','I');");
		p.expect("dialog Information\\nproxied");
	}

	@Test
	void versionAndMessageDialogs() throws Exception {
		p.expect("menu ヴァージョン");
		p.expect("dialog 詳細情報\\nなびGate  ver　1\\.4\\.6\\nCreator ：Sample Author&Sample Partner\\nSince 2005\\.5\\.23\\nBuild on jp tecnology ver 5\\.0\\.9");
		p.expect("press OK");
		p.expect("type jp.brisarex.navigate.show('shown');");
		p.expect("dialog Error\\nshown");
		p.expect("press OK");
		p.expect("type jp.brisarex.navigate.setMassage('said','I');");
		p.expect("dialog Information\\nsaid");
		p.expect("press OK");
		p.expect("type jp.brisarex.navigate.setMassage('careful','W');");
		p.expect("dialog Warning\\ncareful");
	}

	@Test
	void unitCommandsOfTheSystemUnit() throws Exception {
		loadPlug();
		// With two arguments setUnit creates a top-level unit; 'type jp.solo;' with no method runs
		// its doAction, while a third argument places the unit under a parent.
		p.expect("type jp.brisarex.setUnit('solo','jp.sample.SampleUnit');");
		p.expect("type jp.solo;");
		p.expect("log doAction:solo:");
		p.expect("type jp.brisarex.setUnit('extra','jp.sample.SampleUnit','jp.brisarex');");
		p.expect("tree ^jp\\.brisarex\\.extra$");
		p.expect("type jp.brisarex.setProxyUnit('jp.brisarex.extra','px');");
		p.expect("tree ^jp\\.px$");
		p.expect("type jp.px.echo('proxied',1,2l,3.5,true);");
		p.expect("log echo:proxied/");
		// A second proxy of the same unit, this time under jp.plug, raises the original's
		// ProxyCount to 2; setUnitKill then removes the original from the tree.
		p.expect("type jp.brisarex.setProxyUnit('jp.brisarex.extra','px2','jp.plug');");
		p.expect("tree ^jp\\.plug\\.px2$");
		p.expect("type @jp.brisarex.extra::ProxyCount");
		p.expect("log 情報パスの内容 = 2 ");
		p.expect("type jp.brisarex.setUnitKill('jp.brisarex.extra');");
		p.expect("tree !^jp\\.brisarex\\.extra$");

		// setCopyObject takes four strings or two path arguments; copying into jp.plug::message
		// also fires plug's listener with the copied version.
		p.expect("type jp.brisarex.setCopyObject('jp.brisarex.navigate','UnitName','jp.plug','copied');");
		p.expect("type @jp.plug::copied");
		p.expect("log 情報パスの内容 = なびGate ");
		p.expect("type jp.brisarex.setCopyObject(jp.brisarex.navigate::version,jp.plug::message);");
		p.expect("log listener:message=1\\.4\\.6");

		p.expect("type jp.brisarex.setSubUnit('jp.plug','" + Program.unitJar(dir, "kid") + "');");
		p.expect("tree ^jp\\.plug\\.kid$");
		// The four-argument setSubUnit takes the Jar from jp.plug::kept, which keepCopy has just
		// stored.
		p.expect("type jp.plug.keepCopy('kept');");
		p.expect("type jp.brisarex.setSubUnit('jp.plug','held','jp.plug','kept');");
		p.expect("tree ^jp\\.plug\\.held$");
		Program.unitJar(dir.resolve("sub"), "deep");
		p.expect("type jp.brisarex.setSubFolderUnit('jp.plug.kid','sub');");
		p.expect("tree ^jp\\.plug\\.kid\\.deep$");

		// setInformarionData writes kid's unit information into jp.plug::info, and this data
		// includes kid's path plug.kid.
		p.expect("type jp.brisarex.setInformarionData('jp.plug.kid','jp.plug','info');");
		p.expect("type @jp.plug::info");
		p.expect("log 情報パスの内容 = INFO_NAME:サンプル,.*INFO_MY_JP_PATH:plug\\.kid,");

		Files.writeString(dir.resolve("a.txt"), "copied text");
		p.expect("type jp.brisarex.mkdir('made/deep');");
		p.expect("type jp.brisarex.cp('a.txt','made/deep/b.txt');");
		p.expect("log JpScriptExec:jp\\.brisarex\\.cp");
		// The file may appear after the JpScriptExec line, so it is polled for up to 50 × 100 ms,
		// that is 5 s, before it is read.
		for (int i = 0; i < 50 && !Files.exists(dir.resolve("made/deep/b.txt")); i++) Thread.sleep(100);
		assertEquals("copied text", Files.readString(dir.resolve("made/deep/b.txt")));
		// Writing to /dev/full fails on Linux, so cp has to log its copy-failure message.
		p.expect("type jp.brisarex.cp('a.txt','/dev/full');");
		p.expect("log ファイルのコピーに失敗しました");
	}
}
