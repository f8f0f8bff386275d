/*
 * Launches the program in a separate JVM with jp.brisarex.GuiDriver as main class, and sends it
 * one text command per line on standard input. A daemon reader thread splits the child's merged
 * output. Lines starting with "@@ " become queued replies, and every line goes into a shared
 * buffer used by awaitOutput and by failure messages. send pairs each command with the next queued
 * reply, so commands must go one at a time. jar and unitJar build jar files from class folders for
 * the start tests.
 */
package jp.brisarex;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.stream.Stream;

/**
 * テスト用: GuiDriverでプログラムを別のJVMに起動し、指示を送って結果を受け取ります。
 */
class Program implements AutoCloseable {

	/**
	 * Resolved against the test JVM's working directory, then made absolute because the child runs
	 * in the test's own folder.
	 */
	static final Path CLASSES = Paths.get("target/classes").toAbsolutePath();
	static final Path TEST_CLASSES = Paths.get("target/test-classes").toAbsolutePath();

	private final Process process;
	private final Writer in;
	private final BlockingQueue<String> replies = new LinkedBlockingQueue<>();
	/**
	 * StringBuffer is used because the reader thread appends while the test thread reads.
	 */
	private final StringBuffer output = new StringBuffer();

	/**
	 * @param dir 作業フォルダ
	 * @param classPath プログラムのクラスパス(テストのクラスが後に続く)
	 */
	Program(Path dir, String classPath, String... args) throws IOException {
		// InetAddress.getLocalHost()がこのマシンのループバックを指すようにする
		Path hosts = Files.createTempFile("hosts", "");
		String host = Files.readString(Paths.get("/proc/sys/kernel/hostname")).trim();
		Files.writeString(hosts, "127.0.0.1 localhost " + host + "\n");
		hosts.toFile().deleteOnExit();

		// The child uses the test's own Java installation, allows a security manager, writes UTF-8
		// and uses an English US locale. The test classes follow the given class path.
		List<String> cmd = new ArrayList<>(Arrays.asList(
			Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
			"-Djava.security.manager=allow", "-Dfile.encoding=UTF-8", "-Dsun.stdout.encoding=UTF-8",
			"-Duser.language=en", "-Duser.country=US", "-Djdk.net.hosts.file=" + hosts,
			"-cp", classPath + File.pathSeparator + TEST_CLASSES, "jp.brisarex.GuiDriver"));
		cmd.addAll(Arrays.asList(args));
		// Standard error is merged into standard output, so error text also lands in the buffer
		// and the reply stream.
		process = new ProcessBuilder(cmd).directory(dir.toFile()).redirectErrorStream(true).start();
		in = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);

		Thread reader = new Thread(() -> {
			try (BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
				for (String line; (line = out.readLine()) != null; ) {
					// The prefix is stripped, so a line "@@ found x" queues "found x".
					if (line.startsWith("@@ ")) replies.add(line.substring(3));
					output.append(line).append('\n');
				}
			} catch (IOException e) {
				// A read failure is kept in the buffer, so it appears in later assertion messages.
				output.append(e);
			}
		});
		// The thread is a daemon so that a reader blocked on a live child does not keep the test
		// JVM running.
		reader.setDaemon(true);
		reader.start();
	}

	/** クラスフォルダのプログラムを起動します。 */
	static Program start(Path dir, String... args) throws IOException {
		return new Program(dir, CLASSES.toString(), args);
	}

	/** 指示を送って結果を返します。 */
	String send(String command) throws Exception {
		in.write(command + "\n");
		in.flush();
		// Waits up to 60 seconds; a null result fails the test and prints the whole output.
		String reply = replies.poll(60, TimeUnit.SECONDS);
		assertNotNull(reply, "no reply to " + command + "\n" + output);
		return reply;
	}

	/** 指示を送り、成功("ok"か"found")を確かめます。合った部分を返します。 */
	String expect(String command) throws Exception {
		String reply = send(command);
		// Accepts "ok" or anything starting with "found". The regex then removes "found" and one
		// optional space, so "found jp.a" yields "jp.a" and "ok" is returned unchanged.
		assertTrue(reply.equals("ok") || reply.startsWith("found"), command + " -> " + reply + "\n" + output);
		return reply.replaceFirst("^found ?", "");
	}

	/** 標準出力に文字列が現れるまで待ちます。 */
	void awaitOutput(String text) throws InterruptedException {
		// Searches everything printed so far, so text that appeared before the call also counts.
		// 200 polls at 100 ms give about 20 seconds.
		for (int i = 0; i < 200 && output.indexOf(text) < 0; i++) Thread.sleep(100);
		assertTrue(output.indexOf(text) >= 0, "no output " + text + "\n" + output);
	}

	String output() {
		return output.toString();
	}

	/** プログラムの終了を待ち、終了コードを返します。 */
	int awaitExit() throws InterruptedException {
		assertTrue(process.waitFor(30, TimeUnit.SECONDS), "still running\n" + output);
		return process.exitValue();
	}

	boolean isAlive() {
		return process.isAlive();
	}

	public void close() throws InterruptedException {
		// Kills the child without letting it quit on its own, then waits until the process is
		// gone.
		process.destroyForcibly();
		process.waitFor();
	}

	/**
	 * rootの下でprefixで始まるファイルとマニフェストの項目(名前、値の順)でJarを作ります。
	 */
	static Path jar(Path file, Path root, String prefix, String... manifest) throws IOException {
		Manifest mf = new Manifest();
		mf.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		// manifest holds name-value pairs, so its length must be even.
		for (int i = 0; i < manifest.length; i += 2) {
			mf.getMainAttributes().putValue(manifest[i], manifest[i + 1]);
		}
		Files.createDirectories(file.getParent());
		try (OutputStream os = Files.newOutputStream(file); JarOutputStream jar = new JarOutputStream(os, mf);
				Stream<Path> files = Files.walk(root)) {
			for (Path p : (Iterable<Path>)files::iterator) {
				// Entry names use "/" whatever the platform separator is. An empty prefix takes
				// every regular file under root.
				String name = root.relativize(p).toString().replace(File.separatorChar, '/');
				if (Files.isRegularFile(p) && name.startsWith(prefix)) {
					jar.putNextEntry(new JarEntry(name));
					jar.write(Files.readAllBytes(p));
				}
			}
		}
		return file;
	}

	/** SampleUnitを指定の名前のユニットとするJarを作ります。 */
	static Path unitJar(Path dir, String name) throws IOException {
		// Packs the jp/sample classes from the test output, with manifest entries naming the unit
		// and SampleUnit as its class.
		return jar(dir.resolve(name + ".jar"), TEST_CLASSES, "jp/sample/", "Jp-Unit-Name", name, "Jp-Unit", "jp.sample.SampleUnit");
	}
}
