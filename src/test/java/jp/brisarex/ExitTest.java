/*
 * Checks the ways of ending the program. For the 終了 menu, closing the window and the forced-exit
 * menu, the test waits for the process to end, expects 1 from awaitExit, and requires doQuit:plug
 * to come before doQuit:kid in the output. Started with -app, the 終了 menu must leave the process
 * alive and still running commands.
 */
package jp.brisarex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * 終了: 終了の前に、Terminableのユニットに親から順にdoQuitが呼ばれます。
 */
class ExitTest {

	@TempDir
	Path dir;

	/** なびGateを起動し、plugとその子kidを読み込みます。 */
	Program startWithUnits() throws Exception {
		Program p = Program.start(dir);
		p.expect("dialog マニフェストが取得できませんでした");
		p.expect("press OK");
		p.expect("type jp.brisarex.setJarFile('" + Program.unitJar(dir, "plug") + "');");
		p.expect("type jp.brisarex.setSubUnit('jp.plug','" + Program.unitJar(dir, "kid") + "');");
		p.expect("tree ^jp\\.plug\\.kid$");
		return p;
	}

	void assertQuitParentsFirst(Program p) throws Exception {
		assertEquals(1, p.awaitExit());
		String out = p.output();
		// The >= 0 check is needed because a missing plug line gives -1, which would otherwise
		// count as coming before kid's index.
		assertTrue(out.indexOf("doQuit:plug") >= 0 && out.indexOf("doQuit:plug") < out.indexOf("doQuit:kid"), out);
	}

	@Test
	void quitMenuEndsProgramAfterDoQuit() throws Exception {
		try (Program p = startWithUnits()) {
			p.expect("menu 終了");
			assertQuitParentsFirst(p);
		}
	}

	@Test
	void closingWindowEndsProgramAfterDoQuit() throws Exception {
		try (Program p = startWithUnits()) {
			p.expect("close");
			assertQuitParentsFirst(p);
		}
	}

	@Test
	void forceoutEndsProgramAfterDoQuit() throws Exception {
		try (Program p = startWithUnits()) {
			p.expect("menu 封殺（強制終了）");
			assertQuitParentsFirst(p);
		}
	}

	@Test
	void quitMenuKeepsAppUnitRunning() throws Exception {
		// With -app, GuiDriver starts Simplex with a SampleUnit, so the test waits for that unit's
		// doAction output and then shows the console through cmd.
		try (Program p = Program.start(dir, "-app")) {
			p.awaitOutput("doAction:sample:");
			p.expect("cmd jp.brisarex.navigate.show();");
			p.expect("tree ^jp\\.brisarex$");
			p.expect("menu Debugをログ出力する");
			p.expect("menu 終了");
			// System.exitが呼ばれればこの行は出ない
			p.expect("log コマンドの実行を終了：jp\\.brisarex\\.setString\\('SystemExit','brisarex'\\);");
			assertTrue(p.isAlive(), p.output());
			p.expect("cmd jp.localunit.echo('alive',1,2l,3.5,true);");
			p.expect("log echo:alive/");
		}
	}
}
