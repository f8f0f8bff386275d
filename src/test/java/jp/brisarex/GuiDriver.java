/*
 * Test launcher that runs Simplex.main on the main thread while a daemon thread reads one
 * instruction per stdin line, carries it out on the Swing components and prints one '@@ ' reply.
 * Components are found by walking the console panel's container tree, and the panel is fetched
 * from JpDetailBean for each instruction. Actions are queued to the event thread, while wait
 * instructions poll every 100 ms. The static dialog field links a 'dialog' wait to later 'set' and
 * 'press' steps, so a dialog has to be matched before its inputs or buttons are used.
 */
package jp.brisarex;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import jp.sample.SampleUnit;

/**
 * テスト用の起動クラスです。プログラムと同じJVMで、標準入力の一行ごとの指示に従い利用者と同じ操作を行い、
 * 結果を"@@ "で始まる一行で返します。待つ指示は正規表現に合うまで待ち、"found 合った部分"か"missing 内容"を返します。
 */
public class GuiDriver {

	/** 操作中のダイアログ */
	private static Window dialog;

	public static void main(String[] args) throws Exception {
		// As a daemon, the reader never keeps the JVM alive after the program itself ends.
		Thread reader = new Thread(GuiDriver::readCommands);
		reader.setDaemon(true);
		reader.start();
		// '-app' is dropped and the rest passed on, e.g. ['-app','x'] becomes Simplex.main(new
		// SampleUnit(), ['x']).
		if (args.length > 0 && "-app".equals(args[0])) {
			Simplex.main(new SampleUnit(), Arrays.copyOfRange(args, 1, args.length));
		} else {
			Simplex.main(args);
		}
	}

	private static void readCommands() {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
			for (String line; (line = in.readLine()) != null; ) {
				// The added space makes split always yield two parts, e.g. 'clear' gives
				// ['clear',''] and 'set 0 a b' gives ['set','0 a b '], which is then trimmed.
				String[] cmd = (line + " ").split(" ", 2);
				String result;
				try {
					result = run(cmd[0], cmd[1].trim());
				} catch (Throwable e) {
					result = "error " + e;
				}
				// Newlines are flattened so that a multi-line result stays on a single reply line.
				System.out.println("@@ " + result.replace('\n', ' '));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static String run(String op, String arg) throws Exception {
		NaviGateDefaultPanel panel = panel();
		switch (op) {
		case "cmd":		// 画面を経ずにコマンドを実行する
			// Runs on a new thread without going through the console field, and replies at once
			// without waiting for the command.
			new Thread(() -> JpDetailBean.JpCommandRunning(arg)).start();
			return "ok";
		case "type":	// JpScript欄に入力してEnter
			JTextField field = find(panel, JTextField.class).get(0);
			// Text and action are set together on the event thread, the way Enter typed by the
			// user would arrive.
			SwingUtilities.invokeLater(() -> { field.setText(arg); field.postActionEvent(); });
			return "ok";
		case "menu":
			// If no leaf item has that text, findMenu returns null, the method reference throws at
			// once, and the result is an 'error' reply.
			JMenuItem item = findMenu(find(panel, JMenuBar.class).get(0).getSubElements(), arg);
			SwingUtilities.invokeLater(item::doClick);
			return "ok";
		case "clear":
			// invokeAndWait makes sure the log is empty before the next instruction is read.
			SwingUtilities.invokeAndWait(() -> find(panel, JTextPane.class).get(0).setText(""));
			return "ok";
		case "log":
			return waitFor(() -> find(panel(), JTextPane.class).get(0).getText(), arg);
		case "tree":	// ノードのパス(jp.brisarex.navigate)を一行ずつ
			return waitFor(() -> treePaths(find(panel(), JTree.class).get(0)), arg);
		case "select":
			JTree tree = find(panel, JTree.class).get(0);
			SwingUtilities.invokeLater(() -> tree.setSelectionPath(findPath(tree, arg)));
			return "ok";
		case "table":	// 項目=情報 を一行ずつ
			return waitFor(() -> tableText(find(panel, JTable.class).get(0)), arg);
		case "dialog":	// 表示中のダイアログのタイトルとラベル
			return waitFor(() -> {
				for (Window w : Window.getWindows()) {
					// The first showing dialog whose title and labels match is remembered for the
					// following set and press steps.
					String text = w instanceof Dialog && w.isShowing() ? dialogText((Dialog)w) : "";
					if (matcher(text, arg).find()) {
						dialog = w;
						return text;
					}
				}
				return "";
			}, arg);
		case "set":		// ダイアログのN番目の入力欄
			String[] nv = arg.split(" ", 2);
			List<Component> inputs = new ArrayList<>();
			// Text fields, password fields included, and combo boxes are counted together in
			// container order, so in dlgChildUnit index 0 is the parent combo and 1 the file
			// field.
			for (Component c : find(dialog, Component.class)) {
				if (c instanceof JTextField || c instanceof JComboBox) inputs.add(c);
			}
			Component input = inputs.get(Integer.parseInt(nv[0]));
			SwingUtilities.invokeAndWait(() -> {
				// On a non-editable combo, Swing ignores a value that is not in its list, so the
				// selection stays unchanged.
				if (input instanceof JComboBox) ((JComboBox<?>)input).setSelectedItem(nv[1]);
				else ((JTextField)input).setText(nv[1]);
			});
			return "ok";
		case "press":	// ダイアログのボタン
			for (AbstractButton b : find(dialog, AbstractButton.class)) {
				// Buttons are matched by exact text, including those inside option-pane dialogs
				// such as OK.
				if (arg.equals(b.getText())) {
					SwingUtilities.invokeLater(b::doClick);
					return "ok";
				}
			}
			return "no button " + arg;
		case "choose":	// ファイル選択ダイアログでファイルを選ぶ
			return waitFor(() -> {
				for (Window w : Window.getWindows()) {
					// The first chooser in a showing window receives the file and approves it; the
					// wait keeps polling until a chooser appears.
					for (JFileChooser chooser : w.isShowing() ? find(w, JFileChooser.class) : new ArrayList<JFileChooser>()) {
						SwingUtilities.invokeLater(() -> { chooser.setSelectedFile(new File(arg)); chooser.approveSelection(); });
						return "chosen";
					}
				}
				return "";
			}, "chosen");
		case "drop":	// ファイルをウィンドウにドロップする
			// A minimal Transferable that offers only the Java file-list flavor, holding the
			// single file.
			Transferable files = new Transferable() {
				public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[]{DataFlavor.javaFileListFlavor}; }
				public boolean isDataFlavorSupported(DataFlavor f) { return DataFlavor.javaFileListFlavor.equals(f); }
				public Object getTransferData(DataFlavor f) { return Arrays.asList(new File(arg)); }
			};
			// Real drag-and-drop is skipped: a drop event is built directly, its getTransferable
			// returns the file list, and it is handed to the panel's drop method on the event
			// thread.
			SwingUtilities.invokeLater(() -> panel.drop(new DropTargetDropEvent(panel.getDropTarget().getDropTargetContext(),
					new Point(), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
				public Transferable getTransferable() { return files; }
			}));
			return "ok";
		case "close":	// ウィンドウを閉じる
			Window frame = SwingUtilities.getWindowAncestor(panel);
			// Dispatching WINDOW_CLOSING acts like the close button, so the frame's window
			// listeners run.
			SwingUtilities.invokeLater(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
			return "ok";
		}
		return "unknown " + op;
	}

	private static NaviGateDefaultPanel panel() {
		return (NaviGateDefaultPanel)JpDetailBean.getInstance().getUnit(NaviGate.JP_COMMON_DEFULT_CONSOLE);
	}

	/** 正規表現に合うまで最大20秒待ちます。"!"で始まる場合は合わなくなるまで待ちます。 */
	private static String waitFor(Callable<String> text, String regex) throws InterruptedException {
		// With '!' the test is inverted: success means no match, and the reply is then 'found '
		// with empty text.
		boolean absent = regex.startsWith("!");
		String current = "";
		// 200 tries at 100 ms each give the 20 s limit; on timeout the last text read follows
		// 'missing'.
		for (int i = 0; i < 200; i++) {
			try {
				current = text.call();
			} catch (Exception e) {
				current = e.toString();		// 描画中の変更などは次回に再取得
			}
			Matcher m = matcher(current, absent ? regex.substring(1) : regex);
			if (m.find() != absent) return "found " + (absent ? "" : m.group());
			Thread.sleep(100);
		}
		return "missing " + current;
	}

	private static Matcher matcher(String text, String regex) {
		// MULTILINE lets ^ and $ anchor each line of the one-entry-per-line tree and table text.
		return Pattern.compile(regex, Pattern.MULTILINE).matcher(text);
	}

	private static <T> List<T> find(Component root, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(root)) found.add(type.cast(root));
		// The children of a JComboBox are skipped, so its internal parts are never taken as
		// separate inputs or buttons.
		if (root instanceof Container && !(root instanceof JComboBox)) {
			for (Component c : ((Container)root).getComponents()) found.addAll(find(c, type));
		}
		return found;
	}

	private static JMenuItem findMenu(javax.swing.MenuElement[] elements, String text) {
		for (javax.swing.MenuElement e : elements) {
			// A JMenu is searched but never returned, so only leaf items, checkbox items included,
			// can be clicked.
			if (e instanceof JMenuItem && !(e instanceof JMenu) && text.equals(((JMenuItem)e).getText())) return (JMenuItem)e;
			JMenuItem sub = findMenu(e.getSubElements(), text);
			if (sub != null) return sub;
		}
		return null;
	}

	private static String dialogText(Dialog d) {
		// The title goes on the first line, then each label's text; option-pane messages show as
		// labels, so 'Information\nsaid' matches title plus message.
		StringBuilder text = new StringBuilder(d.getTitle() + "\n");
		for (JLabel label : find(d, JLabel.class)) text.append(label.getText()).append('\n');
		return text.toString();
	}

	private static String treePaths(JTree tree) {
		StringBuilder paths = new StringBuilder();
		// The preorder walk lists parents before children, and each line joins the user objects
		// from the root, e.g. jp, brisarex, navigate gives jp.brisarex.navigate.
		Enumeration<?> nodes = ((DefaultMutableTreeNode)tree.getModel().getRoot()).preorderEnumeration();
		while (nodes.hasMoreElements()) {
			StringBuilder path = new StringBuilder();
			for (Object node : ((DefaultMutableTreeNode)nodes.nextElement()).getUserObjectPath()) {
				path.append(path.length() > 0 ? "." : "").append(node);
			}
			paths.append(path).append('\n');
		}
		return paths.toString();
	}

	private static TreePath findPath(JTree tree, String path) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getModel().getRoot();
		// The first segment, the root such as 'jp', is dropped and each further name goes one
		// level down; an unknown name leaves the node in place, so the selection stops at the
		// deepest match.
		for (String name : path.substring(path.indexOf('.') + 1).split("\\.")) {
			for (int i = 0; i < node.getChildCount(); i++) {
				if (name.equals(((DefaultMutableTreeNode)node.getChildAt(i)).getUserObject())) {
					node = (DefaultMutableTreeNode)node.getChildAt(i);
					break;
				}
			}
		}
		return new TreePath(node.getPath());
	}

	private static String tableText(JTable table) {
		StringBuilder text = new StringBuilder();
		for (int row = 0; row < table.getRowCount(); row++) {
			// Column 0 is the item and column 1 its value, giving lines such as Unit名=なびGate.
			text.append(table.getValueAt(row, 0)).append('=').append(table.getValueAt(row, 1)).append('\n');
		}
		return text.toString();
	}
}
