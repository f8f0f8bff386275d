/*
 * Checks how the program chooses what to start, across five cases. These are a jar without unit
 * entries, class folders without a manifest, a manifest resource naming a loadable unit, the -app
 * argument, and a unit class that cannot be found. Each case waits for a dialog or output text
 * from the child process.
 */
package jp.brisarex;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * 起動: マニフェストにユニットがない場合はなびGateを、ある場合はそのユニットを起動します。
 */
class StartTest {

	@TempDir
	Path dir;

	/** クラスパス上のjp/brisarex/MANIFEST.MFでユニットappを指定したクラスパスを返します。 */
	String withManifest(String strJpUnit) throws Exception {
		Path res = dir.resolve("res");
		Files.createDirectories(res.resolve("jp/brisarex"));
		// The resource folder follows the class folder on the class path, so the file is reachable
		// as the resource jp/brisarex/MANIFEST.MF.
		Files.writeString(res.resolve("jp/brisarex/MANIFEST.MF"), "Manifest-Version: 1.0\nJp-Unit: " + strJpUnit + "\nJp-Unit-Name: app\n");
		return Program.CLASSES + File.pathSeparator + res;
	}

	@Test
	void withoutUnitInJarManifestOpensNaviGateAndJpLink() throws Exception {
		// The empty prefix packs every compiled class, with Simplex as Main-Class and no Jp-Unit
		// entry.
		Path jar = Program.jar(dir.resolve("jpsystem.jar"), Program.CLASSES, "", "Main-Class", "jp.brisarex.Simplex");
		try (Program p = new Program(dir, jar.toString())) {
			p.expect("dialog マニフェストにユニット情報がありません。管理用UnitなびGateを暫定起動します");
			p.expect("press OK");
			p.expect("tree ^jp\\.brisarex\\.navigate\\.default$");
			p.expect("tree ^jp\\.brisarex\\.logprint$");
			p.expect("tree ^jp\\.brisarex\\.jplink$");
			// Opening the socket throws unless something listens on port 10412, which fails the
			// test.
			new Socket("localhost", 10412).close();
		}
	}

	@Test
	void fromClassFoldersWithoutManifest() throws Exception {
		try (Program p = Program.start(dir)) {
			p.expect("dialog マニフェストが取得できませんでした。管理用UnitなびGateを暫定起動します");
		}
	}

	@Test
	void appUnitFromManifestResourceStartsWithArgsAndJarsOfFolder() throws Exception {
		// The plug jar sits in the working folder of the started program.
		Program.unitJar(dir, "plug");
		try (Program p = new Program(dir, withManifest("jp.sample.SampleUnit"), "a1", "a2")) {
			p.awaitOutput("UnitLoading Completed :plug");
			p.awaitOutput("doAction:app:a1 a2");
			// "2l" passes a long and 3.5 a double, and echo prints the long as plain 2.
			p.expect("cmd jp.localunit.echo('local',1,2l,3.5,true);");
			p.awaitOutput("echo:local/1/2/3.5/true");
			p.expect("cmd jp.rootunit.echo('root',1,2l,3.5,true);");
			p.awaitOutput("echo:root/1/2/3.5/true");
		}
	}

	@Test
	void appStartsThroughMainWithObject() throws Exception {
		try (Program p = Program.start(dir, "-app", "b1")) {
			p.awaitOutput("doAction:sample:b1");
		}
	}

	@Test
	void unitClassThatCannotBeMadeOpensNaviGate() throws Exception {
		try (Program p = new Program(dir, withManifest("jp.sample.Missing"))) {
			p.expect("dialog ローカルユニット\\( app \\)が起動できません。管理用UnitなびGateを暫定起動します");
		}
	}
}
