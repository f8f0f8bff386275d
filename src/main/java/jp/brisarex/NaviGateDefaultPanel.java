/*
 * Builds a Swing console panel with a menu bar, a unit tree, a two-column property table, a styled
 * log pane and a command field. Most user actions become text commands passed to
 * JpDetailBean.JpCommandRunning. Selecting a tree node turns its path into a dotted unit path and
 * sends a request naming it. setInfomation takes an information string and refills the table row
 * by row through showProperty. setRootNode rebuilds the tree from the root downward by asking
 * JpDetailBean for each unit's children, and setTxtArea writes filtered, coloured log lines on the
 * event thread.
 */
package jp.brisarex;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * One instance serves as listener for every menu item, the button, the command field, the tree and
 * all drop targets, so the handlers below tell sources apart by identity.
 */
public class NaviGateDefaultPanel extends JPanel implements UnitBaseImpl,TreeSelectionListener,ActionListener,DropTargetListener{

	private JTextField txtJpScript;
	private JButton btnPrint;
	private JTextPane txtArea;
	private final JTable tblUnit = new JTable();
	private JTree treeUnit;

	private JMenuItem itmJarLoad;		//Jarの読み込み
	private JMenuItem ChildRead;		//子階層Unit読み込み
	private JMenuItem ChildFolder;

	private JCheckBoxMenuItem chkAnonymous = null;

	/**
	 * Set only from outside through setMyJpPath; nothing in this panel reads it.
	 */
	public String strMyJpPath;		//MyJpのパス
	/**
	 * Becomes true only as the last step of the constructor, so getNgLog reports whether the whole
	 * layout has been built.
	 */
	private boolean blnNgLog = false;
	private DefaultMutableTreeNode root;
	/**
	 * Calling getJpRoot here creates root during field initialisation, so root is non-null before
	 * the constructor body runs and setRootNode can use it directly.
	 */
	private DefaultTreeModel treeModel = new DefaultTreeModel(getJpRoot());
	
	private JMenuBar mbMain;
	private JMenuItem close;
	private JMenuItem version;
	private JMenuItem SystemClose;
	private JMenuItem folderRead;
	
	private JMenuItem linkCommand;		//リンク先へコマンド送付
	private JMenuItem linkOpen;
	private JMenuItem linkRemove;
	private JMenuItem linkSetting;
	
	
	/**
	 * Column headers shared by the initial table model and every model setInfomation creates, so
	 * the two columns keep the same titles after each refresh.
	 */
	private Object[] rowData = new Object[2];
	
	private JCheckBoxMenuItem CheckDebug = null;
	private JCheckBoxMenuItem CheckInfo = null;
	private JCheckBoxMenuItem CheckError = null;
	private JCheckBoxMenuItem CheckFatal = null;
	private JCheckBoxMenuItem CheckWarn = null;
	
	/**
	 * Starts empty, so setUnitViewUpdate before any tree selection sends a request with an empty
	 * path.
	 */
	private String strViewTreePath = "";
	
	public NaviGateDefaultPanel(){
		// Registers the display name in the unit detail record kept for this panel, the same
		// record that setString writes to.
		UnitDetailBean myUdb = JpDetailBean.getUnitDetail(this);
		myUdb.setString("UnitName", "標準コンソール");

		setString("version","0.0.3");
		setString("creator","山田花子");
		setString("since","2008.9.27");
		
		rowData[0] = "項目種別";
		rowData[1] = "情報";
		DefaultTableModel model = new DefaultTableModel(rowData,0);
		tblUnit.setModel(model);
		setLayout(new BorderLayout());

		JPanel pnlNorth = new JPanel();
		pnlNorth.setLayout(new BorderLayout());
		
//		JMenuBar
		mbMain = new JMenuBar();
		
		JMenu JNgMenu = new JMenu("全般");
		close = new JMenuItem("終了");
		// Ctrl+Q fires the close item, which goes through the close branch of actionPerformed.
		close.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q,Event.CTRL_MASK));
		close.addActionListener(this);
		
		version = new JMenuItem("ヴァージョン");
		version.addActionListener(this);
		
		CheckDebug = new JCheckBoxMenuItem("Debugをログ出力する");
		// Debug output starts off and the other four levels start on; setTxtArea drops any line
		// whose level box is unchecked.
		CheckDebug.setState(false);
		JNgMenu.add(CheckDebug);

		CheckInfo = new JCheckBoxMenuItem("Infoをログ出力する");
		CheckInfo.setState(true);
		JNgMenu.add(CheckInfo);
		
		CheckWarn = new JCheckBoxMenuItem("Warnをログ出力する");
		CheckWarn.setState(true);
		JNgMenu.add(CheckWarn);
		
		CheckError = new JCheckBoxMenuItem("Errorをログ出力する");
		CheckError.setState(true);
		JNgMenu.add(CheckError);
		
		CheckFatal = new JCheckBoxMenuItem("Fatalをログ出力する");
		CheckFatal.setState(true);
		JNgMenu.add(CheckFatal);

		JNgMenu.addSeparator();
		JNgMenu.add(version);
		JNgMenu.addSeparator();

		JNgMenu.add(close);
		JNgMenu.addSeparator();

		JMenu SystemMenu = new JMenu("JpSystem");
		SystemClose = new JMenuItem("封殺（強制終了）");
		SystemClose.addActionListener(this);

		SystemMenu.add(SystemClose);
		JNgMenu.add(SystemMenu);

		mbMain.add(JNgMenu);
		
		JMenu jmnuNgMenu = new JMenu("コマンド");

		folderRead = new JMenuItem("フォルダ内のUnitをセットで読み込む");
		folderRead.addActionListener(this);
		jmnuNgMenu.add(folderRead);
		
		itmJarLoad = new JMenuItem("JarのUnitを取り込む");
		itmJarLoad.addActionListener(this);
		jmnuNgMenu.add(itmJarLoad);

		ChildRead = new JMenuItem("JarのUnitを下層に取り込む");
		ChildRead.addActionListener(this);
		jmnuNgMenu.add(ChildRead);

		ChildFolder = new JMenuItem("フォルダ内部のUnitを下層に取り込む");
		ChildFolder.addActionListener(this);
		jmnuNgMenu.add(ChildFolder);

		jmnuNgMenu.addSeparator();
		linkOpen = new JMenuItem("JpLinkの作成");
		linkOpen.addActionListener(this);
		jmnuNgMenu.add(linkOpen);

		linkCommand = new JMenuItem("Link先へコマンド送付");
		linkCommand.addActionListener(this);
		jmnuNgMenu.add(linkCommand);

		linkRemove = new JMenuItem("JpLinkの開放");
		linkRemove.addActionListener(this);
		jmnuNgMenu.add(linkRemove);

		jmnuNgMenu.addSeparator();
		linkSetting = new JMenuItem("JpLinkのアカウントの設定");
		linkSetting.addActionListener(this);
		jmnuNgMenu.add(linkSetting);

		chkAnonymous = new JCheckBoxMenuItem("JpLinkのAnonymousでの接続を有効にする。");
		chkAnonymous.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, Event.ALT_MASK));
		chkAnonymous.addActionListener(this);
		// The check box starts in the anonymous state that jplink reports, so the menu matches it
		// before the user changes anything.
		chkAnonymous.setSelected(jplink.getAnonymous());
		jmnuNgMenu.add(chkAnonymous);
		
		mbMain.add(jmnuNgMenu);

		
		pnlNorth.add("North",mbMain);
		
		JPanel pnlWest = new JPanel();
		pnlWest.setLayout(new BorderLayout());

		treeUnit = new JTree(treeModel);
		treeUnit.addTreeSelectionListener(this);
		treeUnit.setRootVisible(true);


		// The tree, table, log pane, command field and the panel itself are each registered as
		// drop targets, and every drop reaches the same drop method.
		new DropTarget(treeUnit, this);

		JScrollPane scrPane = new JScrollPane();
		scrPane.getViewport().setView(treeUnit);
		scrPane.setPreferredSize(new Dimension(200,150));


		JLabel lblUnit = new JLabel("JpUnit");

		JPanel pnlWestSouth = new JPanel();
		pnlWestSouth.setLayout(new BorderLayout());

		pnlWestSouth.add("Center",lblUnit);
		pnlWestSouth.add("South",scrPane);
		pnlWest.add("North",pnlWestSouth);
		
		
		
		JPanel pnlWestTable = new JPanel();
		pnlWestTable.setLayout(new BorderLayout());
		pnlWestTable.setSize(10,10);

		JLabel lblMethod = new JLabel("メソッド");
		pnlWestTable.add("North",lblMethod);
		
		new DropTarget(tblUnit, this);

		JScrollPane paneTable = new JScrollPane(tblUnit);
		paneTable.setPreferredSize(new Dimension(300,200));

		pnlWestTable.add("Center",paneTable);
		pnlWest.add("Center",pnlWestTable);
		
		add("North",pnlNorth);

		txtArea = new JTextPane();

		new DropTarget(txtArea, this);
		
		JScrollPane scrollPane = new JScrollPane(txtArea);

		JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,pnlWest,scrollPane);
		// The divider starts 200 pixels from the left, the same as the preferred width of the tree
		// scroll pane.
		split.setDividerLocation(200);
		split.setOneTouchExpandable(true);		//ワンタッチエクスパンドを許可する。
		
		add("Center",split);
		
		JPanel pnlSouth = new JPanel();
		pnlSouth.setLayout(new BorderLayout());

		txtJpScript = new JTextField();
		// Pressing Enter in the field raises the same action as the run button, and
		// actionPerformed handles both in one branch.
		txtJpScript.addActionListener(this);
		
		new DropTarget(txtJpScript, this);
		

		JLabel lblJpScript = new JLabel("JpScript:");
		pnlSouth.add("West",lblJpScript);

		pnlSouth.add("Center",txtJpScript);

		btnPrint = new JButton("実行");
		btnPrint.addActionListener(this);
		pnlSouth.add("East",btnPrint);
		
		add("South",pnlSouth);
		
		new DropTarget(this, this);

		// Set last so that getNgLog is false while any component is still missing.
		blnNgLog = true;
		
	}
	
	public void doAction(){
		
	}
	
	public void UnitInterfaceListener(String strKeyWord){
		
	}

	//セットしたい項目と、値を送ると、セットします.
	public void setString(String strKey, String strValue){
		// Any exception from the detail record is swallowed, so a failed write leaves the value
		// unset without any message.
		try{
			UnitDetailBean myUdb = JpDetailBean.getUnitDetail(this);
			myUdb.setString(strKey,strValue);
		}catch (Exception e){
		}
	}
	
	public void dragEnter(DropTargetDragEvent dtde) {
		// Accepts every drag as a copy; the data type is checked only when the drop happens.
		dtde.acceptDrag(DnDConstants.ACTION_COPY);
	}

	public void dragExit(DropTargetEvent dte) {
	}

	public void dragOver(DropTargetDragEvent dtde) {
	}

	/**
	 * Only a single dropped file is used: its path goes to common.setJarFile and a tree repaint
	 * command follows. A list of two or more files ends the drop as failed, and any other data
	 * type, or a read error, is rejected.
	 */
	public void drop(DropTargetDropEvent dtde) {
		try {
			Transferable tr = dtde.getTransferable();
			if(tr.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
				dtde.acceptDrop(DnDConstants.ACTION_COPY_OR_MOVE);
				List myList = (List)tr.getTransferData(DataFlavor.javaFileListFlavor);
				if (myList.size()==1){
					File myFile = (File)myList.get(0);
					common.setJarFile(myFile.getPath());
					JpDetailBean.JpCommandRunning("jp.brisarex.navigate.setTreeRepaint();");
					dtde.getDropTargetContext().dropComplete(true);
				}else{
					dtde.getDropTargetContext().dropComplete(false);
				}
			} else {
				dtde.rejectDrop();
			}
		} catch(IOException ioe) {
			dtde.rejectDrop();
		} catch(UnsupportedFlavorException ufe) {
			dtde.rejectDrop();
		}
	}

	public void dropActionChanged(DropTargetDragEvent dtde) {
		
	}
	
	public void setTxtArea(String strAppend,String strType){

		// Type codes D, I, W, E and F are shown only when their menu box is checked; any other
		// code, or a null one, is never written.
		boolean blnLog = false;
		if (txtArea!=null){
			if (("D".equals(strType) && getCheckDebugState()) || ("I".equals(strType) && getCheckInfoState()) ||
				("E".equals(strType) && getCheckErrorState()) || ("F".equals(strType) && getCheckFatalState()) ||
				("W".equals(strType) && getCheckWarnState())){
				blnLog = true;
			}
			if (blnLog){
				// Document changes are queued onto the event dispatch thread, so callers on other
				// threads can log without touching Swing directly.
				SwingUtilities.invokeLater(
						new Runnable(){
							public void run(){
								// sas styles the bracketed type prefix, always bold and
								// monospaced; sas2 styles the message text. For "E", the output is
								// a red bold "[E]" followed by the message in bold default colour.
								SimpleAttributeSet sas = new SimpleAttributeSet();
								SimpleAttributeSet sas2 = new SimpleAttributeSet();
								StyleConstants.setBold(sas,true);
								StyleConstants.setFontFamily(sas,"Monospaced");
								// Each level is tested again inside run because a box may have
								// been unchecked after the line was queued; if so the line is
								// still written, only without the level's colours.
								if ("D".equals(strType) && getCheckDebugState()){
									StyleConstants.setForeground(sas,Color.GRAY);
									StyleConstants.setForeground(sas2,Color.GRAY);
								}else if ("I".equals(strType) && getCheckInfoState()){
									StyleConstants.setForeground(sas,Color.BLUE);
								}else if ("E".equals(strType) && getCheckErrorState()){
									StyleConstants.setForeground(sas,Color.RED);
									StyleConstants.setBold(sas2, true);
								}else if ("F".equals(strType) && getCheckFatalState()){
									StyleConstants.setForeground(sas,Color.RED);
									StyleConstants.setForeground(sas2,Color.RED);
									StyleConstants.setBold(sas2, true);
								}else if ("W".equals(strType) && getCheckWarnState()){
									StyleConstants.setForeground(sas,Color.MAGENTA);
								}
								try{
									Document doc = txtArea.getDocument();
									doc.insertString(doc.getLength(), "[" + strType + "]", sas);
									doc.insertString(doc.getLength(), strAppend + "\n", sas2);
									// Moving the caret to the end keeps the newest line scrolled
									// into view.
									txtArea.setCaretPosition(doc.getLength());
								}catch (BadLocationException e) {

								}
							}
						}
				);
			}
		}
	}
	
	public boolean getCheckDebugState(){
		return CheckDebug.getState();
	}
	
	public boolean getCheckInfoState(){
		return CheckInfo.getState();
	}

	public boolean getCheckErrorState(){
		return CheckError.getState();
	}

	public boolean getCheckFatalState(){
		return CheckFatal.getState();
	}


	public boolean getCheckWarnState(){
		return CheckWarn.getState();
	}
	
	/**
	 * A null lead path, as when the selection is cleared, is ignored.
	 */
	public void valueChanged(TreeSelectionEvent e){
		TreePath path = e.getNewLeadSelectionPath();
		if (path==null){
			return;
		}
		
		// TreePath.toString gives "[jp, a, b]"; commas become dots and spaces are removed, giving
		// "[jp.a.b]", and dropping the first and last characters gives "jp.a.b". A result of only
		// "[]" has length 2 and is skipped.
		String strTreePath = path.toString();
		strTreePath = strTreePath.replaceAll(",", ".");
		strTreePath = strTreePath.replaceAll(" ", "");
		
		if (strTreePath.length()>2){
			strTreePath = strTreePath.substring(1,strTreePath.length()-1);
			
			setUnitView(strTreePath);
		}

	}
	
	/**
	 * 選択されているTreeのUnit詳細情報を更新する。
	 */
	public void setUnitViewUpdate(){
		setUnitView(strViewTreePath);
	}
	
	/**
	 * Unitの情報を収集しに行く。
	 * @param strTreePath
	 */
	public void setUnitView(String strTreePath){
		// The path is stored before the command is sent so that setUnitViewUpdate can later resend
		// the request for the same unit.
		strViewTreePath = strTreePath;		//選択されているUnit詳細情報を更新する時の為にここで変数につける。
		// For the path "jp.a" this builds
		// jp.brisarex.setInformarionData('jp.a','jp.brisarex.navigate','UnitInfomation'); the path
		// is placed between quotes without escaping.
		String jpWord = "jp.brisarex.setInformarionData('" + strTreePath + "'" +
						",'jp.brisarex.navigate'" 
						+ ",'UnitInfomation'"
						+ ");";
		JpDetailBean.JpCommandRunning(jpWord);
	}

	/**
	 * 選択したUnitの詳細情報を表示するためにInformationにある詳細情報を基にTableに表示させる。
	 * @param strInformation
	 */
	public void setInfomation(String strInformation){
	
		// A fresh model replaces the old one, so rows from the previously shown unit are cleared
		// before new ones are added.
		DefaultTableModel model = new DefaultTableModel(rowData,0);
		model.setColumnCount(2);
		tblUnit.setModel(model);

		UnitInformation infoUnit = new UnitInformation(strInformation);
		
		// Each entry becomes one table row: the type, translated by setViewWord, goes in the first
		// column and the value in the second.
		for(int i=0; i<infoUnit.size(); i++){
			showProperty(infoUnit.setViewWord(infoUnit.getType(i)),infoUnit.getValue(i));
		}
		
	}
	
	public void setMyJpPath(String tmpMyJpPath){
		strMyJpPath = tmpMyJpPath;
	}
	
	
	/**
	 * INFORMMATIONメッセージを出力する
	 * 	@param strMsg
	 */
	public void setShowInformationMsgDialog(String strMsg){
		// Shows a modal dialog, so the calling thread waits until it is closed, and the panel is
		// repainted afterwards.
		JOptionPane.showMessageDialog(this, new JLabel(strMsg), "Information", JOptionPane.INFORMATION_MESSAGE);
		repaint();
	}
	
	
	/**
	 * WARNINGメッセージを出力する
	 * 	@param strMsg
	 */
	public void setShowWarningMsgDialog(String strMsg){
		JOptionPane.showMessageDialog(this, new JLabel(strMsg), "Warning", JOptionPane.WARNING_MESSAGE);
		repaint();
	}
	
	/**
	 * ERRORメッセージを出力する
	 * 	@param strMsg
	 */
	public void setShowErrorMsgDialog(String strMsg){
		JOptionPane.showMessageDialog(this, new JLabel(strMsg), "Error", JOptionPane.ERROR_MESSAGE);
		repaint();
	}
	
	public DefaultMutableTreeNode getJpRoot(){
		// Creates the node on the first call and returns that same node every time after, so the
		// tree model and setRootNode always work on one shared root.
		if (root==null){
			root = new DefaultMutableTreeNode("jp");			//ルートノードは、jpという名前にする決まり
		}
		return root;
	}
	
	public void setRootNode(List<String> listNodeName){
		// Clears every existing child before adding the new ones, then reloads the model once at
		// the end so the tree view matches the rebuilt structure.
		root.removeAllChildren();
		for (String strUnit : listNodeName){
			setRootNode(strUnit);
		}
		treeModel.reload(root);
	}

    /** ここで、Listに入力された順番でNodeを生成していく */
	public void setRootNode(String strNode){

		DefaultMutableTreeNode nodeSwing = new DefaultMutableTreeNode(strNode);

		// The unit path is formed from the root name, so the node "a" is looked up as "jp.a".
		String strNodePath = "jp." + strNode;
    	
		root.add(nodeSwing);
		setUnitTreeNode(strNodePath, nodeSwing);
    	
    }
	
    public void setUnitTreeNode(String strKey,DefaultMutableTreeNode objNode){

		// A key with no registered unit, or a unit with no detail instance, adds no children,
		// which ends the recursion on that branch.
		UnitBaseImpl Ubc = JpDetailBean.getInstance().getUnit(strKey);
		if (Ubc!=null){
			JpDetailBean JpUnit = JpDetailBean.getInstance(Ubc);

			if (JpUnit!=null){
				for(int i=0; i<JpUnit.size(); i++){
					String strUnitName = JpUnit.getUnitName(i);
					DefaultMutableTreeNode nodeSwing = new DefaultMutableTreeNode(strUnitName);
					objNode.add(nodeSwing);

			    	// Child paths extend the parent key, so child "b" under "jp.a" becomes
			    	// "jp.a.b"; the walk is depth-first, finishing each subtree before the next
			    	// sibling.
			    	String strJpPath = strKey + "." + strUnitName;
			    	
			    	setUnitTreeNode(strJpPath,nodeSwing);
					
				}
			}
		}

    }
    
	protected void showProperty(String propName,String propValue){
		DefaultTableModel model = (DefaultTableModel)tblUnit.getModel();
		// The new row goes at index row, the old row count, which is the last index once the count
		// has grown by one.
		int row = model.getRowCount();
		model.setRowCount(row+1);
		tblUnit.setValueAt(propName, row, 0);
		tblUnit.setValueAt(propValue, row, 1);
	}
	
	protected boolean getNgLog(){
		return blnNgLog;
	}
	
	public boolean getAnonymousState(){
		return chkAnonymous.getState();
	}
	
	public void setAnonymousState(boolean blnAnonymous){
		chkAnonymous.setState(blnAnonymous);
	}

	public void actionPerformed(ActionEvent evt){

		// The run button and Enter in the command field share this branch, and the field text is
		// sent as a command in both cases.
		if (btnPrint==evt.getSource() || txtJpScript == evt.getSource()){
			String jpWord = txtJpScript.getText();
			// A leading "@" marks a path query. For example, "@jp.brisarex;" becomes
			// "jp.brisarex.navigate.checkJpPath(jp.brisarex);", with every semicolon removed from the
			// input.
			if (jpWord.indexOf("@")==0){
				jpWord = jpWord.substring(1,jpWord.length());
				jpWord = "jp.brisarex.navigate.checkJpPath(" + jpWord.replaceAll(";", "") + ");";
				// The rewritten command is logged at INFO level before it runs, so it shows in the
				// log pane while Info logging is enabled.
				setTxtArea("UnitData:" + jpWord,LogPrint.INFO);
				JpDetailBean.JpCommandRunning(jpWord);
			}else{
				setTxtArea("JpScriptExec:" + jpWord,LogPrint.INFO);
				JpDetailBean.JpCommandRunning(jpWord);
			}

		}else if (chkAnonymous == evt.getSource()){
			// The check box's new state is passed to jplink through a command rather than set on
			// it directly.
			JpDetailBean.JpCommandRunning("jp.brisarex.jplink.setAnonymous(" + getAnonymousState() + ");");

		}else if (close==evt.getSource()){
			// The panel is hidden first and then the SystemExit value is set through a command.
			this.setVisible(false);
			JpDetailBean.JpCommandRunning("jp.brisarex.setString('SystemExit','brisarex');");

		} else if(SystemClose == evt.getSource()){
			JpDetailBean.JpCommandRunning("jp.brisarex.forceout();");
			
		} else if (folderRead==evt.getSource()){
			dlgPulgin dialog = new dlgPulgin(null);
			dialog.setLocationRelativeTo(null);
			dialog.setVisible(true);

		} else if (ChildRead==evt.getSource()){
			// The dialog gets the current list of unit names so that the user can pick a parent
			// unit for the loaded units.
			JpDetailBean JpUnit = JpDetailBean.getInstance();
			List<String> listJpUnitName = JpUnit.getJpUnitNameList();

			dlgChildUnit dialog = new dlgChildUnit(null,listJpUnitName);
			dialog.setLocationRelativeTo(null);
			dialog.setVisible(true);

		} else if (ChildFolder==evt.getSource()){
			JpDetailBean JpUnit = JpDetailBean.getInstance();
			List<String> listJpUnitName = JpUnit.getJpUnitNameList();

			dlgChildFolderUnit dialog = new dlgChildFolderUnit(null,listJpUnitName);
			dialog.setLocationRelativeTo(null);
			dialog.setVisible(true);

		} else if (itmJarLoad==evt.getSource()){
			try{
				JFileChooser chooser = new JFileChooser(System.getProperty("user.dir"));
				chooser.setDialogTitle("ファイル読み込み");
				chooser.addChoosableFileFilter(new JarFilter());

				// Only an approved choice loads anything; cancel and error are logged at INFO
				// level, and any other return code is logged as an error.
				int loadAccept = chooser.showOpenDialog(this);
				if (loadAccept==JFileChooser.APPROVE_OPTION){
					// The selected file's path is passed as the argument, not written into the command.
					JpDetailBean.JpCommandRunning("jp.brisarex.setJarFile();", new String[]{chooser.getSelectedFile().toString()});
					// Asks for a tree repaint after the jar is set, the same command the drop
					// handler sends after loading a dropped file.
					JpDetailBean.JpCommandRunning("jp.brisarex.navigate.setTreeRepaint();");
				}else if (loadAccept==JFileChooser.CANCEL_OPTION){
					LogPrint.setLogPrint("ファイル展開取消承諾",LogPrint.INFO);
				}else if (loadAccept==JFileChooser.ERROR_OPTION){
					LogPrint.setLogPrint("ファイル展開拒否承諾",LogPrint.INFO);
				}else{
					LogPrint.setLogPrint("想定外の返答が帰ってきました:loadACcept = [" + loadAccept + "]", LogPrint.ERR);
				}
			}catch (Exception e){
				LogPrint.setLogPrint("Unit展開時に致命的なエラーが発生しました。処理は中断しませんが、他のテキストツール等で速やかにデータを保存なされることを勧告します", LogPrint.ERR);
			}
		
		}else if (linkCommand==evt.getSource()){				//"Link先へコマンド送付")
			// Copies every jplink entry into a Vector because the dialog constructor takes one.
			Vector<String> vecLink = new Vector<String>();
			for (int i=0; i<jplink.size(); i++){
				vecLink.add(jplink.get(i));
			}
			
			dlgLinkCommond dialog = new dlgLinkCommond(null,vecLink);
			dialog.setLocationRelativeTo(null);
			dialog.setVisible(true);
			return;
			
		}else if (linkRemove==evt.getSource()){						//("JpLinkの開放");
			Vector<String> vecLink = new Vector<String>();
			for (int i=0; i<jplink.size(); i++){
				vecLink.add(jplink.get(i));
			}
			
			dlgLinkRemove dialog = new dlgLinkRemove(null,vecLink);
			dialog.setLocationRelativeTo(null);
			dialog.setVisible(true);
			return;
			
		}else if (linkSetting==evt.getSource()){				//("JpLinkのアカウントの設定");
		
			dlgAccess dialog = new dlgAccess(null);
			dialog.setLocationRelativeTo(null);
			dialog.setVisible(true);
			
		}else if (linkOpen==evt.getSource()){
			
			dlgLinkOpen dialog = new dlgLinkOpen(null);
			dialog.setLocationRelativeTo(null);
			dialog.setVisible(true);

		}else if (version==evt.getSource()){		//Version表示
			// Asks for this panel's version to be shown through a command naming its unit path
			// rather than reading the stored value here.
			JpDetailBean.JpCommandRunning("jp.brisarex.viewVersion('jp.brisarex.navigate');");
		}

	}

}
