/*
 * Swing window for managing JavaPOS printer and cash drawer devices and their logical device names
 * (LDNs), which are kept in a JavaPOS XML registry and in a separate LDN XML file in the HOME
 * directory. run builds the frame, menus and toolbar. It fills a tree with one node per device
 * number read from the registry, and a table on the right that shows either the devices of a
 * category or the LDNs of one device. Selecting a tree node, double-clicking a device row or using
 * a menu item swaps that table. Much of the state is static and shared: the tree model and its two
 * category nodes, deviceTable and LDNTable with their models, and four test and config helpers
 * whose logical name follows the selection. Deletes and renames edit both the LDN file and the
 * registry, and deleting a device also removes the LDNs and cash drawer nodes tied to it.
 */
package com.zenvavia.pos.jpos.application;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import jpos.config.JposEntry;
import jpos.config.JposEntryRegistry;
import jpos.config.simple.SimpleEntryRegistry;
import jpos.config.simple.xml.SimpleXmlRegPopulator;
import jpos.loader.JposServiceLoader;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Runnable so main can pass it to SwingUtilities.invokeLater; other instances are created only to
 * reach instance methods, and all instances share the static UI fields.
 */
public class CELLIX40DeviceManager implements Runnable {

	/**
	 * Text of the tree node or table row that the actions below act on; an empty string means
	 * nothing is selected. Mouse presses in either table reset it to empty, and deleteDevice
	 * clears it after a delete.
	 */
	private String selectedDeviceName = "";
	private static String device = ""; // POS printer/CashDrawer
	/**
	 * Name of the LDN being renamed, captured when its cell starts editing so the rename listener
	 * can compare with it or put it back.
	 */
	private String selectedLDNName = "";
	/**
	 * Never assigned in this class, so it stays 0; addObject and deleteDevice use it as a row
	 * index.
	 */
	private static int treeSelIndex = 0;
	private JToolBar toolbar = null;
	/**
	 * Insertions and removals go through this model rather than the nodes directly, so the JTree
	 * is told about each change.
	 */
	protected static DefaultTreeModel treeModel;
	/**
	 * Replaced in run by a tree over treeModel; static methods such as addObject and fireEvent act
	 * on that replacement.
	 */
	protected static JTree treeDisplay = new JTree();
	JPopupMenu popup;
	static JScrollPane scrollPane;
	/**
	 * While true, LDNTable refuses all edits; the Rename LDN action sets it false so one cell can
	 * start editing, and the rename editor sets it back to true.
	 */
	boolean flag = true;
	/**
	 * Guards the rename listener on LDNModel: while true the listener ignores model events,
	 * including the events caused when it restores an old name itself.
	 */
	boolean isDuplicate = true;
	/**
	 * Shared helpers whose logical name LoadTree, the LDN table listeners and doubleclick keep in
	 * step with the selection; the toolbar and menu actions create fresh dialogs instead.
	 */
	static CELLIX40DeviceTest objCELLIX40DeviceTest;
	static CELLIXCDDeviceTest objCELLIXCDDeviceTest;
	static CELLIX40DeviceConfig objCELLIX40DeviceConfig;
	static CELLIXCDConfig objCashDrawerConfig;

	// Creating menu items
	private JMenuItem addSMenu = new JMenuItem("Add Device");
	private JMenuItem addLDNSMenu = new JMenuItem("Add LDN");

	private JMenuItem deleteSMenu = new JMenuItem("Delete Device");
	private JMenuItem deleteLDNSMenu = new JMenuItem("Delete LDN");

	/**
	 * The static buttons and menu items come in printer and cash drawer pairs with the same label;
	 * LoadTree and doubleclick show one of each pair depending on the selected category.
	 */
	private static JMenuItem deviceTestSMenu = new JMenuItem("Device Test");
	private static JMenuItem CDTestSMenu = new JMenuItem("Device Test");
	private static JMenuItem deviceConfigSMenu = new JMenuItem("Device Config");
	private static JMenuItem cashDrawerConfigSMenu = new JMenuItem(
			"Device Config");

	private JMenuItem helpInfoSMenu = new JMenuItem("JPOS Set Information");

	// Create the nodes.
	static DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
	/**
	 * The two category nodes directly under the hidden root; device nodes are their children, and
	 * the code tells the categories apart by these labels.
	 */
	static DefaultMutableTreeNode PSONode = new DefaultMutableTreeNode(
			"POS Printer");
	static DefaultMutableTreeNode cashNode = new DefaultMutableTreeNode(
			"Cash Drawer");
	/**
	 * Holds the last device node built by addTreeNodes or setCashDrawer.
	 */
	private static DefaultMutableTreeNode subTree = null;

	// Images at the tool bar
	ImageIcon deviceIcon = new ImageIcon("img/device-icon.png");
	ImageIcon LDNIcon = new ImageIcon("img/LDN-icon.png");
	static ImageIcon deleteIcon = new ImageIcon("img/delete-icon.png");
	static ImageIcon testIcon = new ImageIcon("img/test-icon.png");
	static ImageIcon configIcon = new ImageIcon("img/config-icon.png");
	ImageIcon refreshIcon = new ImageIcon("img/refresh-icon.png");

	// Buttons at the tool bar
	private JButton deviceButton = new JButton(deviceIcon);
	private JButton LDNButton = new JButton(LDNIcon);
	private static JButton deleteButton = new JButton(deleteIcon);
	private static JButton deleteLDNButton = new JButton(deleteIcon);
	private static JButton testButton = new JButton(testIcon);
	private static JButton testCDButton = new JButton(testIcon);
	private static JButton configButton = new JButton(configIcon);
	private static JButton cashDrawerConfigButton = new JButton(configIcon);
	private JButton refreshButton = new JButton(refreshIcon);

	// table for device
	static String[] columnNames = { "Device Name", "Device Description",
			"Status" };
	/**
	 * Rows of deviceModel, rebuilt by loadJPosRegistry with one row per device number.
	 */
	static Object[][] data = {};
	protected static DefaultTableModel deviceModel;
	/**
	 * Tree node from the latest selection event; LoadTree sets it, and the config actions read its
	 * text when no device table row is selected.
	 */
	protected static DefaultMutableTreeNode newNode = null;
	/**
	 * Null until the first loadJPosRegistry call, which run reaches through addTreeNodes before
	 * using it; each later call replaces it with a new table.
	 */
	static JTable deviceTable = null;

	// table for LDN
	boolean isLDN = false;
	static String[] LDNColumnNames = { "LDN Name", "LDN Description", "Status" };
	static Object[][] LDNData = {};
	/**
	 * Rebuilt by every LoadLDNList call with the LDNs of one device; rename and delete edit it in
	 * place.
	 */
	public static DefaultTableModel LDNModel;
	static JTable LDNTable = null;

	/**
	 * Set once in run and passed to every dialog and helper this class creates.
	 */
	static JFrame frame = null;

	/**
	 * Builds the whole window on the event dispatch thread. The order matters: the LDN file is
	 * created before anything parses it, the test and config helpers exist before the tree
	 * listener can call them, and addTreeNodes runs loadJPosRegistry, which creates deviceTable,
	 * before that table is placed in the frame.
	 */
	@Override
	public void run() {

		// Create and set up the window.
		createXMLFile();

		frame = new JFrame("Acme JPOS Set");
		ImageIcon logoIcon = new ImageIcon("img/app_logo.png");
		frame.setIconImage(logoIcon.getImage());
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(800, 500);
		frame.setLocationRelativeTo(null); // center the frame
		frame.setResizable(false);

		frame.setLayout(new BorderLayout(5, 0));
		// create a menu bar
		JMenuBar outerMenuBar = new JMenuBar();
		JMenu fileMenu = new JMenu("File"); // main menu file
		fileMenu.setMnemonic('F');

		// Test menu under tools main menu
		JMenu toolsMenu = new JMenu("Tools");
		toolsMenu.setMnemonic('T');
		// Help main menu
		JMenu helpMenu = new JMenu("Help");
		helpMenu.setMnemonic('H');

		// Sub menu under main menu
		outerMenuBar.add(fileMenu);
		outerMenuBar.add(toolsMenu);
		outerMenuBar.add(helpMenu);

		// Add sub menu items under file menu
		fileMenu.add(addSMenu);
		fileMenu.add(addLDNSMenu);
		fileMenu.addSeparator();
		fileMenu.add(deleteSMenu);
		fileMenu.add(deleteLDNSMenu);

		// sub menu items under Test main menu
		toolsMenu.add(deviceTestSMenu);
		toolsMenu.add(CDTestSMenu);
		toolsMenu.add(deviceConfigSMenu);
		toolsMenu.add(cashDrawerConfigSMenu);

		// Help info sub menu under Help main menu
		helpMenu.add(helpInfoSMenu);

		frame.setJMenuBar(outerMenuBar);

		// Add device sub menu item
		addSMenu.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				// A new dialog per click; index 0 is passed here, where the tree popup passes the
				// clicked node's index in its parent.
				CELLIX40DeviceClass objClass = new CELLIX40DeviceClass(frame);
				objClass.setSelectedNode(0);
				objClass.actionPerformed(e);
			}
		});

		// Add device button on the tool bar
		deviceButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				CELLIX40DeviceClass objClass = new CELLIX40DeviceClass(frame);
				objClass.setSelectedNode(0);
				objClass.actionPerformed(e);
			}
		});

		// Add LDN button on the tool bar
		LDNButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				addLDN(e);
			}
		});

		// Initialize test class
		objCELLIX40DeviceTest = new CELLIX40DeviceTest(frame);
		objCELLIXCDDeviceTest = new CELLIXCDDeviceTest(frame);

		// Test button on the tool bar
		testButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				deviceTest(e);
			}
		});

		// Test button on Menu bar
		deviceTestSMenu.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				deviceTest(e);
			}
		});

		// Cash drawer test button on the tool bar
		testCDButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				cashdrawerTest(e);
			}
		});

		// CDTest button on Menu bar
		CDTestSMenu.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				cashdrawerTest(e);
			}
		});

		// Add LDN sub menu item
		addLDNSMenu.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				addLDN(e);
			}
		});

		// Delete device button on the tool bar
		deleteButton.addActionListener(new deleteDevice());

		// Delete device sub menu item
		deleteSMenu.addActionListener(new deleteDevice());

		// Initialize classes for device configuration
		objCELLIX40DeviceConfig = new CELLIX40DeviceConfig(frame);

		// Device configuration button at the tool bar
		configButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				deviceConfig(e);
			}
		});

		// Device configuration sub menu at tools main menu
		deviceConfigSMenu.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				deviceConfig(e);
			}
		});

		// Initialize cash drawer configuration
		objCashDrawerConfig = new CELLIXCDConfig(frame);

		// Cash drawer configuration button at tool bar
		cashDrawerConfigButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				cashDrawerConfig(e);
			}
		});

		// Cash drawer configuration menu at tools menu
		cashDrawerConfigSMenu.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				cashDrawerConfig(e);
			}
		});

		// Delete LDN button at the tool bar
		deleteLDNButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				deleteLDN();
			}
		});

		// Delete LDN sub menu item
		deleteLDNSMenu.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				deleteLDN();
			}
		});

		// Reload device table
		refreshButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Refresh only repaints the current tables from their existing models and clears
				// the selections; it does not reread the registry or the LDN file.
				deviceTable.tableChanged(new TableModelEvent(deviceTable
						.getModel()));
				if (LDNTable != null) {
					LDNTable.tableChanged(new TableModelEvent(
							LDNTable.getModel()));
				}

				deviceTable.clearSelection();
				treeDisplay.clearSelection();
				// With the name cleared, delete and Add LDN need a table row selection again.
				selectedDeviceName = "";

			}
		});

		helpInfoSMenu.addActionListener(new CELLIX40Help(frame));

		// Tool bar buttons
		toolbar = new JToolBar();
		toolbarSettings(deviceButton, "Add Device");
		toolbarSettings(LDNButton, "Add LDN");
		toolbarSettings(deleteButton, "Delete Device");
		toolbarSettings(deleteLDNButton, "Delete LDN");
		toolbarSettings(testButton, "Device Test");
		toolbarSettings(testCDButton, "Device Test");
		toolbarSettings(configButton, "Device Config");
		toolbarSettings(cashDrawerConfigButton, "Device Config");
		toolbarSettings(refreshButton, "Refresh List");
		toolbar.setPreferredSize(new Dimension(250, 40));

		JPanel toolpanel = new JPanel();
		toolpanel.add(toolbar);
		toolbar.setOpaque(false);
		toolbar.setBorderPainted(false);
		toolbar.setFloatable(false);
		toolpanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		frame.add(toolpanel, BorderLayout.NORTH);

		// run adds the category nodes to the static root, so it is meant to run once per process.
		root.add(PSONode);
		root.add(cashNode);

		treeModel = new DefaultTreeModel(root);
		// Fills both category nodes from the registry and, through loadJPosRegistry, creates
		// deviceTable, which is used further down.
		addTreeNodes();

		// The tree is built after its nodes are filled, so the first layout already shows the
		// devices.
		treeDisplay = new JTree(treeModel);

		// Single selection keeps getSelectionPath and LoadTree working on exactly one node.
		treeDisplay.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);

		// Every selection change rebuilds the right-hand view through LoadTree.
		treeDisplay.addTreeSelectionListener(new TreeSelectionListener() {
			@Override
			public void valueChanged(TreeSelectionEvent e) {
				LoadTree(e);
			}
		});

		// The window starts in printer mode: only the printer variants of test and config are
		// visible until a cash drawer node is chosen.
		cashDrawerConfigButton.setVisible(false);
		cashDrawerConfigSMenu.setVisible(false);
		CDTestSMenu.setVisible(false);
		testCDButton.setVisible(false);

		// Process the nodes on right click
		TreePopup();

		treeDisplay.setShowsRootHandles(true);
		// With the root hidden, the two categories are the top-level rows, so row 0 is the POS
		// Printer category.
		treeDisplay.setRootVisible(false);

		Button btn = new Button("Yet another button");
		btn.setEnabled(false);

		// Hide the tree node icons
		DefaultTreeCellRenderer renderer = (DefaultTreeCellRenderer) treeDisplay
				.getCellRenderer();
		// The renderer is shared by every node, so this hides the icons for all of them.
		renderer.setLeafIcon(null);
		renderer.setClosedIcon(null);
		renderer.setOpenIcon(null);

		treeDisplay.setScrollsOnExpand(true);
		JScrollPane treeScroll = new JScrollPane(treeDisplay);
		treeScroll.setViewportView(treeDisplay);
		treeDisplay
				.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
		treeScroll.setBackground(Color.WHITE);
		frame.add(treeScroll, BorderLayout.WEST);

		// Runs after the tree is in place so every device row is visible at start.
		ExpandAllTreeNodes();

		// An empty preferred viewport size lets the center scroll pane take its size from the
		// frame layout rather than from the table's default.
		deviceTable.setPreferredScrollableViewportSize(new Dimension());
		deviceTable.setFillsViewportHeight(true);

		// Create the scroll pane and add the table to it.
		scrollPane = new JScrollPane(deviceTable);
		// Add the scroll pane to this panel.
		frame.add(scrollPane, BorderLayout.CENTER);

		// Display the window.
		frame.setVisible(true);

	}

	/**
	 * Appends a node for child under the printer category when device is POSPrinter in any case,
	 * and under the cash drawer category otherwise, then scrolls to it. Selecting row 1 and then
	 * row treeSelIndex, which stays 0, changes the selection twice, so LoadTree runs for the POS
	 * Printer row even when that row was already selected, and reloads its view. Returns the
	 * inserted node.
	 */
	public static DefaultMutableTreeNode addObject(Object child, String device) {
		DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(child);

		if ("POSPrinter".equalsIgnoreCase(device)) {
			treeModel.insertNodeInto(childNode, PSONode, PSONode.getChildCount());
		} else {
			treeModel.insertNodeInto(childNode, cashNode,
					cashNode.getChildCount());
		}

		treeDisplay.scrollPathToVisible(new TreePath(childNode.getPath()));
		treeDisplay.setSelectionRow(1);
		treeDisplay.setSelectionRow(treeSelIndex);
		return childNode;
	}

	/**
	 * getRowCount is read on every pass and grows as rows expand, so rows revealed by an expansion
	 * are reached later in the same loop; expanding row 0 pushes the cash drawer category down,
	 * and the loop still reaches it.
	 */
	private void ExpandAllTreeNodes() {
		for (int i = 0; i < treeDisplay.getRowCount(); i++) {
			treeDisplay.expandRow(i);
		}
	}

	/**
	 * Forces the tree selection listener to run again for the current path by selecting its parent
	 * and then the path itself, since setting the same path alone fires no event. Requires a
	 * current selection.
	 */
	public static void fireEvent() {

		TreePath path = treeDisplay.getSelectionPath();
		treeDisplay.setSelectionPath(path.getParentPath());
		treeDisplay.setSelectionPath(path);
	}

	/**
	 * Returns the name in the first column of the selected LDN row, or an empty string after an
	 * error dialog when no row is selected.
	 */
	private String GetlogicalEntryName() {
		String strLogicalName = "";

		int nSelIndex = LDNTable.getSelectedRow();
		if (nSelIndex == -1) {
			JOptionPane.showMessageDialog(null, "Please Select a LDN to delete",
					"Error", JOptionPane.ERROR_MESSAGE);
			return strLogicalName;
		}

		strLogicalName = (String) LDNTable.getValueAt(nSelIndex, 0);

		if (strLogicalName == null | strLogicalName.isEmpty()) {
			JOptionPane.showMessageDialog(null, "Please Select a LDN to delete",
					"Error", JOptionPane.ERROR_MESSAGE);
			return strLogicalName;
		}

		return strLogicalName;
	}

	/**
	 * Removes each selected tree node whose text equals nodeName through the model, so the view
	 * updates; the root, having no parent, is never removed.
	 */
	private void RemoveTreeNode(String nodeName) {

		DefaultTreeModel model = (DefaultTreeModel) treeDisplay.getModel();
		// Get all selected paths
		TreePath[] paths = treeDisplay.getSelectionPaths();
		// Iterate through all selected nodes
		for (TreePath path : paths) {
			// Get the node
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) path
					.getLastPathComponent();
			if (node.getParent() != null) {
				// Remove the node with the given name
				if (node.toString().equals(nodeName)) {
					model.removeNodeFromParent(node);
				}
			}
		}

	}

	/**
	 * Adds a child labelled New Node under the selected tree node, selects it and starts label
	 * editing; does nothing without a selection.
	 */
	public static void RefreshTreeNodes() {

		DefaultMutableTreeNode selNode = (DefaultMutableTreeNode) treeDisplay
				.getLastSelectedPathComponent();
		if (selNode != null) {
			DefaultTreeModel model = (DefaultTreeModel) treeDisplay.getModel();
			DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(
					"New Node");
			model.insertNodeInto(newNode, selNode, selNode.getChildCount());
			// make the new node visible and start editing
			// of it's label
			TreeNode[] nodes = model.getPathToRoot(newNode);
			TreePath path = new TreePath(nodes);
			treeDisplay.scrollPathToVisible(path);
			treeDisplay.setSelectionPath(path);
			treeDisplay.startEditingAtPath(path);
		}
	}

	/**
	 * Makes sure the LDN file exists in the HOME directory, since LoadLDNList and the remove and
	 * rename methods parse it. A missing file is created holding only an empty LDNs element; an
	 * existing file is left as it is. IO errors are printed and the window still opens.
	 */
	private void createXMLFile() {

		File script = null;
		try {
			// Prepare a shell script...
			script = File.createTempFile("getUser", ".sh");
			// The temporary script is removed when the JVM exits.
			script.deleteOnExit();
			BufferedWriter output = new BufferedWriter(new FileWriter(script));
			output.write("#!/bin/sh\n");
			output.write("echo $LOGNAME\n");
			output.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {

			if (script != null && script.setExecutable(true, true)) {
				Process process = Runtime.getRuntime().exec(
						new String[] { script.getAbsolutePath() });

				// ... and close the output of the execution.
				BufferedReader in = new BufferedReader(new InputStreamReader(
						process.getInputStream()));
				in.close();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		String content = "";

		content = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?><LDNs>\n\n";
		content += "</LDNs>";

		// The path comes from the HOME environment variable, as in every other method that touches
		// this file, so all of them read and write the same file.
		File file = new File(System.getenv("HOME") + "/LDNjpos.xml");

		// Add the content if the file does not exists
		if (!file.exists()) {

			try {
				file.createNewFile();

				FileWriter fw = new FileWriter(file.getAbsoluteFile());
				BufferedWriter bw = new BufferedWriter(fw);
				bw.write(content);
				bw.close();

			} catch (IOException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Rebuilds the printer category from the registry, then the cash drawer category.
	 * loadJPosRegistry first refreshes deviceModel with printer rows; each row name carries its
	 * device number after a ten-character prefix, the seven-character device code plus " - ", so
	 * substring(10) of a name ending in " - 12" gives 12. Sorting the numbers and building the
	 * names again gives numeric order: 2 before 10, where string order would put 10 first.
	 */
	private void addTreeNodes() {

		loadJPosRegistry("POSPrinter");

		// Remove all the entries before re-loading
		PSONode.removeAllChildren();
		int Length = deviceModel.getRowCount();
		String[] LDNnames = new String[Length];
		int number[] = new int[Length];

		for (int i = 0; i < deviceModel.getRowCount(); i++) {

			LDNnames[i] = (String) deviceModel.getValueAt(i, 0);

			// Every printer name must end in a decimal number after the ten-character prefix;
			// parseInt throws otherwise.
			number[i] = Integer.parseInt(deviceModel.getValueAt(i, 0)
					.toString().substring(10));

		}

		// Sort the list of device name
		Arrays.sort(number);

		for (int i = 0; i < number.length; i++) {

			// Display list of printer devices
			String str = "ELLIX40 - " + number[i];

			// A name already present under the category is skipped.
			if (!CheckDuplicateNode(str, PSONode)) {
				subTree = new DefaultMutableTreeNode(str);
				PSONode.add(subTree);
			}

		}

		setCashDrawer();

	}

	/**
	 * Rebuilds the cash drawer category straight from the registry file. The registry holds one
	 * entry per LDN and several LDNs can share a DeviceName, so numbers can repeat: numbers 2, 1,
	 * 2 sort to 1, 2, 2, and CheckDuplicateNode keeps the second 2 out, leaving two nodes.
	 */
	public void setCashDrawer() {

		// Remove all the entries before re-loading
		cashNode.removeAllChildren();
		/**
		 * Take list of cash drawer devices from the JPOS XML registry
		 */
		System.setProperty("jpos.config.populatorFile", System.getenv("HOME")
				+ "/sam4sjpos.xml");

		// The XML populator takes its file from the jpos.config.populatorFile property, which is
		// set just above, so load reads the registry file in HOME.
		SimpleEntryRegistry reg = new SimpleEntryRegistry(
				new SimpleXmlRegPopulator());

		reg.load();
		Enumeration entriesEnum = reg.getEntries();
		JposEntry entry;
		String category, cashDesp;
		List<String> list = new ArrayList<String>();
		List<Integer> deviceNumber = new ArrayList<>();

		while (entriesEnum.hasMoreElements()) {

			entry = (JposEntry) entriesEnum.nextElement();

			// Filter cash drawer devices from the JPOS registry
			category = entry.getPropertyValue("deviceCategory").toString();

			// The category match ignores case, so CashDrawer and cashdrawer both count.
			if ("CashDrawer".equalsIgnoreCase(category)) {
				cashDesp = entry.getPropertyValue("DeviceName").toString();
				deviceNumber.add(Integer.parseInt(cashDesp.substring(10)));
				list.add(cashDesp);

			}

		}

		// Copied into a primitive array so Arrays.sort orders the numbers numerically.
		int[] intArray = new int[deviceNumber.size()];
		for (int i = 0; i < deviceNumber.size(); i++) {
			intArray[i] = deviceNumber.get(i);
		}
		// Sort the list of device name
		Arrays.sort(intArray);

		for (int i = 0; i < intArray.length; i++) {

			// Display list of cash drawer devices
			String str = "ELLIXCD - " + intArray[i];
			if (!CheckDuplicateNode(str, cashNode)) {
				subTree = new DefaultMutableTreeNode(str);
				cashNode.add(subTree);
			}
		}
	}

	/**
	 * Returns true when a direct child of node has exactly the given text; grandchildren are not
	 * searched.
	 */
	static boolean CheckDuplicateNode(String nodeName, DefaultMutableTreeNode node) {

		for (int i = 0; i < node.getChildCount(); i++) {
			String PrevNodeName = node.getChildAt(i).toString();
			if (PrevNodeName.equals(nodeName)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Linear, case-sensitive search of LDNList for LDNName; an empty array gives false.
	 */
	static boolean checkDuplicateLDNList(String LDNList[], String LDNName) {

		for (int i = 0; i < LDNList.length; i++) {
			String str = LDNList[i];
			if (str.equals(LDNName)) {
				return true;
			}
		}
		return false;
	}

	// Sort the tree nodes recursively by name
	public static DefaultMutableTreeNode sortTree(DefaultMutableTreeNode root) {
		// Each child is compared with every earlier sibling ignoring case; when it sorts lower,
		// the two are swapped by two inserts, since insert first detaches the node. With children
		// b, a: a is inserted at index 0, giving a, b, and then b is inserted at index 1, leaving
		// a, b. Children that have children are sorted the same way, and root is returned after
		// being reordered in place.
		for (int i = 0; i < root.getChildCount(); i++) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) root
					.getChildAt(i);
			String nt = node.getUserObject().toString();

			for (int j = 0; j < i; j++) {
				DefaultMutableTreeNode prevNode = (DefaultMutableTreeNode) root
						.getChildAt(j);
				String np = prevNode.getUserObject().toString();

				if (nt.compareToIgnoreCase(np) < 0) {
					root.insert(node, j);
					root.insert(prevNode, i);
				}
			}

			if (node.getChildCount() > 0) {

				node = sortTree(node);
			}
		}
		return root;
	}

	/**
	 * Replaces the center of the frame with a new LDNTable listing the LDNs whose deviceName
	 * attribute equals NodeString, ignoring case, and switches the toolbar to the Delete LDN
	 * button. Each LDN element needs a deviceName attribute and Name and Description children with
	 * text; otherwise a NullPointerException lands in the catch, the error is printed and the
	 * previous view stays.
	 */
	private void LoadLDNList(String NodeString) {

		try {
			String XMLFileName = System.getenv("HOME") + "/LDNjpos.xml";
			File xmlFile = new File(XMLFileName);

			DocumentBuilderFactory documentFactory = DocumentBuilderFactory
					.newInstance();
			// With this feature set, a file containing any DOCTYPE declaration fails to parse and
			// ends in the catch.
			documentFactory.setFeature(
					"http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder documentBuilder = documentFactory
					.newDocumentBuilder();
			Document doc = documentBuilder.parse(xmlFile);
			doc.getDocumentElement().normalize();

			NodeList nodeList = doc.getElementsByTagName("LDN");
			String selectedDevice;
			// LDNData is sized for every LDN in the file, but only the first count slots get rows
			// for this device.
			LDNData = new Object[nodeList.getLength()][3];

			LDNModel = new DefaultTableModel();

			LDNModel.addColumn(LDNColumnNames[0]);
			LDNModel.addColumn(LDNColumnNames[1]);
			LDNModel.addColumn(LDNColumnNames[2]);

			Node node;
			Element NodeElement;
			Object[] row;

			int count = 0;

			for (int val = 0; val < nodeList.getLength(); val++) {
				node = nodeList.item(val);
				NodeElement = (Element) node;

				selectedDevice = nodeList.item(val).getAttributes()
						.getNamedItem("deviceName").getNodeValue();

				if (selectedDevice.equalsIgnoreCase(NodeString)) {
					String LDN = NodeElement.getElementsByTagName("Name")
							.item(0).getChildNodes().item(0).getNodeValue();

					String behavior = NodeElement
							.getElementsByTagName("Description").item(0)
							.getChildNodes().item(0).getNodeValue();

					// The third column, Status, is left empty for LDNs.
					row = new Object[] { LDN, behavior, "" };
					LDNData[count] = row;
					LDNModel.addRow(row);

					count++;
				}

			}

			LDNTable = new JTable(LDNModel) {

				// Only column 0 of the selected row can be edited, and only while flag is false,
				// which the Rename LDN action arranges.
				@Override
				public boolean isCellEditable(int row, int column) {
					// allow editing only the name of the selected row
					if ((flag != true) && (row == getSelectedRow())
							&& (column == 0))
						return true;

					else
						return false;
				}
			};

			LDNTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			// Also keeps deviceTable at single selection, as loadJPosRegistry sets it.
			deviceTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			LDNTable.setShowGrid(false);

			LDNTableRightclick();

			getSelectedLDN();

			// Set the grid size
			LDNTable.setPreferredScrollableViewportSize(new Dimension());
			LDNTable.setFillsViewportHeight(true);

			// Show the delete LDN button, hide the delete device button
			deleteLDNButton.setVisible(true);
			deleteButton.setVisible(false);
			// Create the scroll pane and add the table to it.
			scrollPane = new JScrollPane(LDNTable);
			// Add the scroll pane to this panel.
			frame.add(scrollPane, BorderLayout.CENTER);
			// validate is needed after swapping components in a showing frame; without it the new
			// table is not laid out.
			frame.validate();
			frame.repaint();

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Tree selection handler. Category nodes, recognised by their two labels, show that category's
	 * device table; device nodes show that device's LDN table. Both paths first remove the current
	 * center scroll pane, because loadJPosRegistry has just built a new deviceTable and the old
	 * pane still holds the previous one. A null lead path, as when the selection is cleared,
	 * changes nothing beyond clearing the helpers' logical names.
	 */
	private void LoadTree(TreeSelectionEvent e) {

		boolean isParent = false;

		objCELLIX40DeviceTest.SetLogicalName("");
		objCELLIXCDDeviceTest.SetLogicalName("");
		objCELLIX40DeviceConfig.SetLogicalName("");
		objCashDrawerConfig.SetLogicalName("");

		String stringArray[] = { "POS Printer", "Cash Drawer" };

		TreePath newPath = e.getNewLeadSelectionPath();

		if (newPath != null) {
			// Clear the device table...
			deviceTable.tableChanged(new TableModelEvent(deviceTable.getModel()));

			newNode = (DefaultMutableTreeNode) newPath
					.getLastPathComponent();

			// Get parent of the node
			MutableTreeNode parent = ((MutableTreeNode) newNode.getParent());
			// For a category node the parent is the hidden root, so device then holds the root's
			// text.
			device = parent.toString();

			for (String item : stringArray) {
				if (item.equals(newNode.toString())) {

					isParent = true;

					// Remove table from UI
					frame.remove(scrollPane);

					if ("POS Printer".equalsIgnoreCase(newNode.toString())) {
						loadJPosRegistry("POSPrinter");
						scrollPane = new JScrollPane(deviceTable);

					} else {

						loadJPosRegistry("CashDrawer");
						scrollPane = new JScrollPane(deviceTable);
						deviceConfigSMenu.setVisible(false);
					}

					deviceTable.setFillsViewportHeight(true);
					frame.add(scrollPane, BorderLayout.CENTER);
					deleteLDNButton.setVisible(false);
					deleteButton.setVisible(true);

					// The visible test and config controls follow the chosen category, one of each
					// printer and cash drawer pair.
					if ("POS Printer".equalsIgnoreCase(newNode.toString())) {

						cashDrawerConfigButton.setVisible(false);
						cashDrawerConfigSMenu.setVisible(false);
						configButton.setVisible(true);
						deviceConfigSMenu.setVisible(true);
						CDTestSMenu.setVisible(false);
						testCDButton.setVisible(false);
						testButton.setVisible(true);
						deviceTestSMenu.setVisible(true);

					} else {

						cashDrawerConfigButton.setVisible(true);
						cashDrawerConfigSMenu.setVisible(true);
						configButton.setVisible(false);
						deviceConfigSMenu.setVisible(false);
						testCDButton.setVisible(true);
						testButton.setVisible(false);
						CDTestSMenu.setVisible(true);
						deviceTestSMenu.setVisible(false);
					}

					frame.validate();
					frame.repaint();

					// ..... Set Logical name to tag....
					selectedDeviceName = "";
					objCELLIX40DeviceTest.SetLogicalName("");
					objCELLIXCDDeviceTest.SetLogicalName("");
					objCELLIX40DeviceConfig.SetLogicalName("");
					objCashDrawerConfig.SetLogicalName("");
					// Cleared because the test actions read the LDNTable selection, and a leftover
					// selection would still drive them.
					if (LDNTable != null) {
						LDNTable.clearSelection();
					}
					return;

				}
			}

			if (!isParent) {

				frame.remove(scrollPane);

				// The category is taken from the parent's text, and the list for that category is
				// reloaded; deviceTable is rebuilt but not shown, because LoadLDNList fills the
				// center.
				if ("POS Printer".equalsIgnoreCase(device)) {

					loadJPosRegistry("POSPrinter");
				} else {

					loadJPosRegistry("CashDrawer");
				}

				// The device node's text becomes the logical name that the helpers and Add LDN
				// use.
				selectedDeviceName = newNode.toString();

				objCELLIX40DeviceTest.SetLogicalName(selectedDeviceName);
				objCELLIXCDDeviceTest.SetLogicalName(selectedDeviceName);
				objCELLIX40DeviceConfig.SetLogicalName(selectedDeviceName);
				objCashDrawerConfig.SetLogicalName(selectedDeviceName);

				if ("POS Printer".equalsIgnoreCase(parent.toString())) {
					cashDrawerConfigButton.setVisible(false);
					cashDrawerConfigSMenu.setVisible(false);
					configButton.setVisible(true);
					deviceConfigSMenu.setVisible(true);
					CDTestSMenu.setVisible(false);
					testCDButton.setVisible(false);
					testButton.setVisible(true);
					deviceTestSMenu.setVisible(true);
				} else {

					cashDrawerConfigButton.setVisible(true);
					cashDrawerConfigSMenu.setVisible(true);
					configButton.setVisible(false);
					deviceConfigSMenu.setVisible(false);
					testCDButton.setVisible(true);
					testButton.setVisible(false);
					CDTestSMenu.setVisible(true);
					deviceTestSMenu.setVisible(false);
				}

				LoadLDNList(newNode.toString());

			}
		}

	}

	/**
	 * Deletes the selected LDN after a yes/no confirmation. The selected view row is used directly
	 * as the model row; LDNTable is built without a row sorter, so the two agree.
	 */
	public void deleteLDN() {

		String errMsg = "Please select a LDN on the list";
		if ((LDNTable != null) && (LDNTable.getSelectedRowCount() > 0)) {

			try {
				int dialogButton = JOptionPane.YES_NO_OPTION;
				String confirmMsg = "Do you want to delete the selected LDN?";
				int dialogResult = JOptionPane.showConfirmDialog(null,
						confirmMsg, "Confirm", dialogButton);
				if (dialogResult == JOptionPane.YES_OPTION) {

					String str = (String) LDNModel.getValueAt(
							LDNTable.getSelectedRow(), 0);
					// The row stays when the LDN could not be removed from the files.
					if (RemoveLDNXML(str)) {
						LDNModel.removeRow(LDNTable.getSelectedRow());
					}

				}
			} catch (Exception e2) {

				e2.printStackTrace();
			}

		} else {
			JOptionPane.showMessageDialog(null, errMsg, "ERROR",
					JOptionPane.ERROR_MESSAGE);

		}

	}

	/**
	 * Returns false, after telling the user, when the LDN file could not be read or written.
	 */
	private boolean RemoveLDNXML(String ldnName) {

		// Removes every LDN element named ldnName from the LDN file, rewriting the file after each
		// removal, and removes the registry entry with that logical name. The device of the last
		// match is remembered; when no registry entry still has that DeviceName, the device's node
		// leaves its category and removeCashDrawerDevice cleans up the cash drawers installed by
		// it. Returns false only when an exception is caught.
		JposEntryRegistry registry = JposServiceLoader
				.getManager().getEntryRegistry();

		String XMLFileName = System.getenv("HOME") + "/LDNjpos.xml";
		File xmlFile = new File(XMLFileName);

		try {
			DocumentBuilderFactory documentFactory = DocumentBuilderFactory
					.newInstance();
			documentFactory.setFeature(
					"http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder documentBuilder = documentFactory
					.newDocumentBuilder();
			Document doc = documentBuilder.parse(xmlFile);
			NodeList nodeList = doc.getElementsByTagName("LDN");

			Node node;
			Element nodeElement;
			String logicalName;
			String deviceSelected = "";
			String deviceNameXML;
			for (int val = 0; val < nodeList.getLength(); val++) {

				node = nodeList.item(val);

				nodeElement = (Element) node;

				logicalName = nodeElement.getElementsByTagName("Name").item(0)
						.getChildNodes().item(0).getNodeValue();

				deviceNameXML = nodeList.item(val).getAttributes()
						.getNamedItem("deviceName").getNodeValue();

				// Names are compared case-sensitively here, unlike the device match in
				// LoadLDNList.
				if (logicalName.equals(ldnName)) {

					deviceSelected = deviceNameXML;

					node.getParentNode().removeChild(node);

					TransformerFactory transformerFactory = TransformerFactory
							.newInstance();
					Transformer transformer = transformerFactory
							.newTransformer();
					DOMSource source = new DOMSource(doc);
					StreamResult result = new StreamResult(xmlFile);

					// The whole document is written back, so the file matches the DOM after each
					// removal.
					transformer.transform(source, result);

					registry.removeJposEntry(logicalName);
					registry.save();
				}

			}

			// Check whether the device still has entries in the registry
			Enumeration entriesEnum;
			JposEntry entries;
			boolean hasElement = false;
			JposEntryRegistry register = JposServiceLoader.getManager()
					.getEntryRegistry();
			entriesEnum = register.getEntries();

			// A fresh enumeration after the removals, so a device keeps its node while any
			// remaining LDN still names it.
			while (entriesEnum.hasMoreElements()) {

				entries = (JposEntry) entriesEnum.nextElement();

				if (entries.getPropertyValue("DeviceName").toString()
						.equals(deviceSelected)) {
					hasElement = true;
				}

			}

			// Example: deleting the last LDN of a cash drawer device leaves no entry with its
			// DeviceName, so its node under the cash drawer category is removed.
			if (!hasElement) {

				// The device's node is under its own category node.
				DefaultMutableTreeNode categoryNode = deviceSelected
						.startsWith("ELLIXCD") ? cashNode : PSONode;
				for (int j = 0; j < categoryNode.getChildCount(); j++) {

					if ((categoryNode.getChildAt(j).toString())
							.equals(deviceSelected)) {

						treeModel
								.removeNodeFromParent((MutableTreeNode) categoryNode
										.getChildAt(j));
					}

				}
				removeCashDrawerDevice(deviceSelected);
				return true;
			}

		} catch (Exception e2) {
			e2.printStackTrace();
			JOptionPane.showMessageDialog(null, "The LDN '" + ldnName
					+ "' could not be deleted: " + e2, "Error",
					JOptionPane.ERROR_MESSAGE);
			// Returning false keeps the row in the LDN table, since deleteLDN removes it only on
			// true.
			return false;
		}
		return true;

	}

	/**
	 * Removes all LDNs of deviceName: first the cash drawers installed by it, then each LDN
	 * element whose deviceName attribute matches, together with its registry entry. After each
	 * removal the file is written, parsed again and the scan restarts at the first element.
	 * Example: with two elements of the device at positions 0 and 1, removing position 0 moves the
	 * other one to position 0, and carrying on at position 1 would miss it.
	 */
	private void RemoveDeviceNameXML(String deviceName) {


		removeCashDrawerDevice(deviceName);

		JposEntryRegistry registry = JposServiceLoader
				.getManager().getEntryRegistry();

		String XMLFileName = System.getenv("HOME") + "/LDNjpos.xml";
		File xmlFile = new File(XMLFileName);

		try {


			DocumentBuilderFactory documentFactory = DocumentBuilderFactory
					.newInstance();
			documentFactory.setFeature(
					"http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder documentBuilder = documentFactory
					.newDocumentBuilder();
			Document doc = documentBuilder.parse(xmlFile);
			NodeList nodeList = doc.getElementsByTagName("LDN");

			Node node;
			Element nodeElement;
			String logicalName;
			String deviceNameXML;
			int NodeListLength = nodeList.getLength();

			for (int val = 0; val < NodeListLength; val++) {

				node = nodeList.item(val);
				deviceNameXML = nodeList.item(val).getAttributes()
						.getNamedItem("deviceName").getNodeValue();
				nodeElement = (Element) node;
				logicalName = nodeElement.getElementsByTagName("Name").item(0)
						.getChildNodes().item(0).getNodeValue();

				if (deviceNameXML.equals(deviceName)) {

					node.getParentNode().removeChild(node);

					registry.removeJposEntry(logicalName);
					registry.save();

					TransformerFactory transformerFactory = TransformerFactory
							.newInstance();
					Transformer transformer = transformerFactory
							.newTransformer();
					DOMSource source = new DOMSource(doc);
					StreamResult result = new StreamResult(xmlFile);

					transformer.transform(source, result);

					// Reload the list and restart from the first entry
					doc = documentBuilder.parse(xmlFile);
					nodeList = doc.getElementsByTagName("LDN");
					// The loop increments val to 0, so the scan restarts at the first element of
					// the reparsed list.
					val = -1;
					NodeListLength = nodeList.getLength();

				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * For each registry entry whose InstalledDevice property equals deviceName, takes that entry's
	 * DeviceName and removes each LDN element of that cash drawer, its registry entry and its node
	 * under the cash drawer category. An element counts when its deviceName attribute starts with
	 * the cash drawer code and equals that DeviceName exactly. Entries without InstalledDevice are
	 * skipped, and an exception is printed and ends the whole pass.
	 */
	private void removeCashDrawerDevice(String deviceName) {

		JposEntryRegistry registry = JposServiceLoader
				.getManager().getEntryRegistry();

		String XMLFileName = System.getenv("HOME") + "/LDNjpos.xml";
		File xmlFile = new File(XMLFileName);

		try {
			DocumentBuilderFactory documentFactory = DocumentBuilderFactory
					.newInstance();
			documentFactory.setFeature(
					"http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder documentBuilder = documentFactory
					.newDocumentBuilder();
			Document doc = documentBuilder.parse(xmlFile);
			NodeList nodeList = doc.getElementsByTagName("LDN");

			// Loop through registered devices...
			JposEntry entry;
			Enumeration entriesEnum = registry.getEntries();
			Node node;
			Element nodeElement;
			String installer, logicalName, deviceNameXML, name;
			int NodeListLength;

			while (entriesEnum.hasMoreElements()) {

				entry = (JposEntry) entriesEnum.nextElement();

				// This JPOS device was installed by the given device
				if ((entry.getPropertyValue("InstalledDevice") != null)
						&& entry.getPropertyValue("InstalledDevice").toString()
								.equals(deviceName)) {

					// The name to remove...
					installer = entry.getPropertyValue("DeviceName").toString();
					NodeListLength = nodeList.getLength();

					for (int val = 0; val < NodeListLength; val++) {

						node = nodeList.item(val);
						deviceNameXML = nodeList.item(val).getAttributes()
								.getNamedItem("deviceName").getNodeValue();
						nodeElement = (Element) node;

						logicalName = nodeElement.getElementsByTagName("Name")
								.item(0).getChildNodes().item(0).getNodeValue();

						// Each deviceName attribute must be at least seven characters long here;
						// the first seven identify the category.
						name = deviceNameXML.substring(0, 7);
						if (("ELLIXCD".equals(name))
								&& (installer.equals(deviceNameXML))) {

							for (int j = 0; j < cashNode.getChildCount(); j++) {

								if ((cashNode.getChildAt(j).toString())
										.equals(deviceNameXML)) {

									treeModel
											.removeNodeFromParent((MutableTreeNode) cashNode
													.getChildAt(j));
								}

							}

							node.getParentNode().removeChild(node);

							registry.removeJposEntry(logicalName);
							registry.save();

							TransformerFactory transformerFactory = TransformerFactory
									.newInstance();
							Transformer transformer = transformerFactory
									.newTransformer();
							DOMSource source = new DOMSource(doc);
							StreamResult result = new StreamResult(xmlFile);

							transformer.transform(source, result);

							// Reload the list and restart from the first entry
							doc = documentBuilder.parse(xmlFile);
							nodeList = doc.getElementsByTagName("LDN");
							// Same restart as in RemoveDeviceNameXML: the removal shifts later
							// elements down by one.
							val = -1;
							NodeListLength = nodeList.getLength();

						}

					}

				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes the button border, sets its tooltip, keeps it out of focus traversal and appends it
	 * to the toolbar; toolbar must already exist, which run ensures before its first call.
	 */
	public void toolbarSettings(JButton button, String toolTip) {
		// Set the tool bar
		button.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		button.setToolTipText(toolTip);
		button.setOpaque(false);

		button.setFocusable(false);
		button.add(new JSeparator(JSeparator.VERTICAL));

		toolbar.add(button);

	}

	/**
	 * Creates the tree's popup menu with the tree as invoker and hands both to
	 * CELLIX40TreeBuilder; the builder object is not kept here.
	 */
	public void TreePopup() {

		popup = new JPopupMenu();
		popup.setInvoker(treeDisplay);

		CELLIX40TreeBuilder tree = new CELLIX40TreeBuilder(treeDisplay, popup);

	}

	/**
	 * Refills popup for node and sets selectedDeviceName to the node's text. A null node or a
	 * category node gets only Add Device, carrying the node's index in its parent, or 0 for null;
	 * a device node gets Delete Device, Device Config and Add LDN.
	 */
	public void treeRightClickListener(DefaultMutableTreeNode node,
			JPopupMenu popup) {

		String stringArray[] = { "POS Printer", "Cash Drawer" };
		int selectedIndex = 0;
		boolean IsParent = false;
		// The Add Device item comes from a separate instance; its handler needs only the static
		// frame and the passed index.
		CELLIX40DeviceManager c = new CELLIX40DeviceManager();
		popup.removeAll();
		if (node != null) {
			MutableTreeNode parent = ((MutableTreeNode) node.getParent());
			selectedDeviceName = node.toString();
			// For a category node this is its position under root: 0 for printers, 1 for cash
			// drawers.
			selectedIndex = parent.getIndex(node);

			for (String item : stringArray) {
				if (item.equals(node.toString())) {

					IsParent = true;
					popup.add(c.getMenuItem("Add Device", selectedIndex));
					break;

				} else {
					IsParent = false;
				}

			}
		} else {
			IsParent = true;
			popup.add(c.getMenuItem("Add Device", selectedIndex));

		}

		if (!IsParent) {

			isLDN = true;

			popup.add(getMenuItem("Delete Device", selectedIndex));
			popup.add(getMenuItem("Device Config", selectedIndex));
			popup.add(getMenuItem("Add LDN", selectedIndex));

		}

	}

	/**
	 * Builds a popup item whose action command is its label in upper case; the listener dispatches
	 * on that command. selectedIndex is the clicked node's index under its parent.
	 */
	private JMenuItem getMenuItem(String option, final int selectedIndex) {
		JMenuItem opt = new JMenuItem(option);
		opt.setActionCommand(option.toUpperCase());
		opt.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				String selectedOption = e.getActionCommand();

				// ------- Device --------

				if (selectedOption.equals("ADD DEVICE")) {

					CELLIX40DeviceClass objClass = new CELLIX40DeviceClass(
							frame);
					objClass.setSelectedNode(selectedIndex);
					objClass.actionPerformed(e);

				}

				if (selectedOption.equals("DELETE DEVICE")) {

					try {

						int dialogButton = JOptionPane.YES_NO_OPTION;
						String confirmMsg = "Do you want to delete the device?";
						int dialogResult = JOptionPane.showConfirmDialog(null,
								confirmMsg, "Confirm", dialogButton);
						// The tree index is used as the device table row, so both must list
						// devices in the same order, as the sorted device numbers in
						// loadJPosRegistry and addTreeNodes provide.
						if (dialogResult == JOptionPane.YES_OPTION) {

							// Device model table
							deviceModel.removeRow(selectedIndex);

							// Remove the selected node from the tree
							deleteSelectedDevice(treeDisplay
									.getSelectionPath());

							// Cascade: the cash drawers installed by this device first, then the
							// device's own LDN elements and registry entries.
							removeCashDrawerDevice(selectedDeviceName);

							RemoveDeviceNameXML(selectedDeviceName);
							// Each setSelectionRow that changes the selection fires LoadTree,
							// reloading the view for that row.
							treeDisplay.setSelectionRow(1);
							RemoveDeviceNameXML(selectedDeviceName);
							RemoveDeviceNameXML(selectedDeviceName);
							treeDisplay.setSelectionRow(0);

						}

					} catch (Exception e2) {
						e2.printStackTrace();
					}

				}

				if (selectedOption.equals("ADD LDN")) {

					addLDN(e);

				}

				if (selectedOption.equals("DEVICE CONFIG")) {

					if ("".equals(newNode)) {
						return;
					}

					// The first seven characters of the selected node's text choose between the
					// cash drawer and the printer config dialog.
					String temp = newNode.toString().substring(0, 7);
					if ("ELLIXCD".equals(temp)) {

						cashDrawerConfig(e);
					} else {
						deviceConfig(e);
					}
				}

			}
		});

		return opt;
	}

	/**
	 * Removes the selected tree node from its parent through treeModel. When the POS Printer
	 * category node itself is selected, only its first child is removed; getChildAt throws if that
	 * category has no children.
	 */
	public void deleteSelectedDevice(TreePath currentSelection) {

		if (currentSelection != null) {
			DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode) (currentSelection
					.getLastPathComponent());
			if (currentNode.toString().equals("POS Printer")) {

				MutableTreeNode parent = (MutableTreeNode) (currentNode
						.getChildAt(0));

				if (parent != null) {

					treeModel.removeNodeFromParent(parent);
					return;
				}

				for (int i = 0; i < deviceModel.getRowCount(); i++) {

					deviceModel.removeRow(i);

				}
			}
			MutableTreeNode parent = (MutableTreeNode) (currentNode.getParent());
			if (parent != null) {

				treeModel.removeNodeFromParent(currentNode);
				return;
			}
		}

	}

	/**
	 * Opens the Add LDN dialog for the device in the selected device table row, or for
	 * selectedDeviceName when no row is selected; an empty name or the POS Printer label gives an
	 * error dialog instead. The category comes from the name: when device is set and the first
	 * seven characters differ from the printer code, it is Cash Drawer, otherwise POS Printer.
	 * Names shorter than seven characters throw at substring.
	 */
	private void addLDN(ActionEvent e) {

		String errMsg = "Please select a Device to Add LDN";

		int row = deviceTable.getSelectedRow();
		if (row != -1) {
			selectedDeviceName = (String) (deviceTable.getValueAt(
					deviceTable.getSelectedRow(), 0));
		}
		if (selectedDeviceName.equals("POS Printer")
				|| selectedDeviceName.isEmpty()) {
			JOptionPane.showMessageDialog(null, errMsg, "Error",
					JOptionPane.ERROR_MESSAGE);
		} else {

			CELLIX40AddLDN objLDN = new CELLIX40AddLDN(frame);
			if (!"".equals(device)
					&& !"ELLIX40".equals(selectedDeviceName.substring(0, 7))) {
				device = "Cash Drawer";
			} else {
				device = "POS Printer";
			}

			objLDN.setDeviceName(selectedDeviceName);
			objLDN.setDevice(device);
			objLDN.actionPerformed(e);

		}

	}

	/**
	 * Opens a new printer config dialog for one name, taken in this order: the selected device
	 * table row, the last selected tree node, then the second column of the selected LDN row from
	 * character 8 on. With no selection the dialog gets an empty name.
	 */
	private void deviceConfig(ActionEvent e) {

		CELLIX40DeviceConfig deviceConfig = new CELLIX40DeviceConfig(frame);
		String str = "";
		if (deviceTable.getSelectedRow() != -1) {

			str = (String) deviceTable.getValueAt(deviceTable.getSelectedRow(),
					0);

		} else if (treeDisplay.getSelectionCount() != 0) {

			str = newNode.toString();

		} else if (LDNTable != null && LDNTable.getSelectedRow() != -1) {

			str = (String) LDNModel.getValueAt(LDNTable.getSelectedRow(), 1);// Device
																				// name

			str = str.substring(8);

		}

		deviceConfig.SetLogicalName(str);
		deviceConfig.actionPerformed(e);

	}

	/**
	 * Same name lookup as deviceConfig, but opens the cash drawer config dialog.
	 */
	private void cashDrawerConfig(ActionEvent e) {

		CELLIXCDConfig cdConfig = new CELLIXCDConfig(frame);
		String str = "";
		if (deviceTable.getSelectedRow() != -1) {

			str = (String) deviceTable.getValueAt(deviceTable.getSelectedRow(),
					0);

		} else if (treeDisplay.getSelectionCount() != 0) {

			str = newNode.toString();

		} else if (LDNTable != null && LDNTable.getSelectedRow() != -1) {

			str = (String) LDNModel.getValueAt(LDNTable.getSelectedRow(), 1);// Device
																				// name

			str = str.substring(8);

		}

		cdConfig.SetLogicalName(str);
		cdConfig.actionPerformed(e);

	}

	/**
	 * Reads the registry file and rebuilds deviceModel and a new deviceTable with one row per
	 * distinct device number of the category, matched ignoring case. Registry entries are LDNs, so
	 * several can share a DeviceName; the HashSet keeps each number once and the sort orders them.
	 * Example: entries numbered 3, 1, 3 give two rows ending in 1 and 3. The description shown is
	 * the last one read for that name. The table is not put in the frame; callers add it.
	 */
	public static void loadJPosRegistry(String device) {

		System.setProperty("jpos.config.populatorFile", System.getenv("HOME")
				+ "/sam4sjpos.xml");
		SimpleEntryRegistry reg = new SimpleEntryRegistry(
				new SimpleXmlRegPopulator());
		reg.load();

		Enumeration entriesEnum = reg.getEntries();
		JposEntry entry;
		String category, ldnName, desp;
		List<String> nameList = new ArrayList<>();
		List<String> despList = new ArrayList<>();
		List<Integer> deviceNumber = new ArrayList<>();
		Hashtable<String, String> LDNHash = new Hashtable<String, String>();

		while (entriesEnum.hasMoreElements()) {

			entry = (JposEntry) entriesEnum.nextElement();
			// Filter the device list as per requested device
			category = entry.getPropertyValue("deviceCategory").toString();

			if (device.equalsIgnoreCase(category)) {
				ldnName = entry.getPropertyValue("DeviceName").toString();
				// substring(10) skips the seven-character code and " - "; a name without digits
				// there makes parseInt throw.
				deviceNumber.add(Integer.parseInt(ldnName.substring(10)));
				desp = entry.getPropertyValue("Description").toString();
				nameList.add(ldnName);
				despList.add(desp);
				LDNHash.put(ldnName, desp);
			}

		}

		// Iteration order of the HashSet is unspecified, hence the sort below.
		Set filter = new HashSet(deviceNumber);

		Object[] deviceNo = filter.toArray();

		int[] intArray = new int[filter.size()];

		// Copy the unique device numbers
		for (int i = 0; i < filter.size(); i++) {
			intArray[i] = (int) deviceNo[i];
		}

		Arrays.sort(intArray);

		int nIndex = 0;
		Object[] row;
		String tmpLdn;

		String deviceName = "";

		entriesEnum = reg.getEntries();

		data = new Object[intArray.length][4];

		// Only the exact string POSPrinter selects the printer prefix; any other category, even
		// posprinter, gets the cash drawer prefix.
		if ("POSPrinter".equals(device)) {
			deviceName = "ELLIX40 - ";
		} else {

			deviceName = "ELLIXCD - ";
		}

		for (nIndex = 0; nIndex < intArray.length; nIndex++) {
			tmpLdn = deviceName + intArray[nIndex];
			System.out.println(tmpLdn);
			System.out.println("inside: " + tmpLdn);
			// Yet another object array..
			row = new Object[] { tmpLdn, LDNHash.get(tmpLdn), "Standalone" };
			data[nIndex] = row;
		}

		// Each call builds a new model; a view still holding the previous deviceModel keeps
		// showing the old rows.
		deviceModel = new DefaultTableModel(data, columnNames);
		deviceModel.fireTableDataChanged();

		deleteLDNButton.setVisible(false);
		deviceTable = new JTable(deviceModel) {

			@Override
			public boolean isCellEditable(int rowIndex, int colIndex) {
				return false;
			}
		};

		// A separate instance is used to reach the instance methods that attach the mouse
		// listeners. The listeners act on the static deviceTable, but their reads and writes of
		// instance fields such as selectedDeviceName and popup go to this instance, not to the one
		// running the window.
		CELLIX40DeviceManager manager = new CELLIX40DeviceManager();

		deviceTable.setShowGrid(false);
		// With a row sorter the view row and the model row can differ, which is why deleteDevice
		// converts the selected row.
		deviceTable.setRowSorter(new TableRowSorter<DefaultTableModel>(
				deviceModel));
		deviceTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		manager.deviceTableRightClick();
		manager.doubleclick();

	}

	/**
	 * On a double-click in the device table, shows the LDN list of the clicked device: its
	 * category comes from the first seven characters of its name, loadJPosRegistry rebuilds
	 * deviceTable for that category, the test and config controls switch to it, and LoadLDNList
	 * fills the center.
	 */
	public void doubleclick() {

		deviceTable.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {

					// Reads the selected row, which the first click of the pair has already set.
					String deviceName = deviceTable.getValueAt(deviceTable.getSelectedRow(), 0).toString();
					String name = deviceName.substring(0, 7);
					if ("ELLIXCD".equals(name)) {
						device = "Cash Drawer";
					} else {
						device = "POS Printer";
					}

					frame.remove(scrollPane);

					if ("POS Printer".equalsIgnoreCase(device)) {
						loadJPosRegistry("POSPrinter");

						cashDrawerConfigButton.setVisible(false);
						cashDrawerConfigSMenu.setVisible(false);
						configButton.setVisible(true);
						deviceConfigSMenu.setVisible(true);
						testCDButton.setVisible(false);
						testButton.setVisible(true);
						CDTestSMenu.setVisible(false);
						deviceTestSMenu.setVisible(true);

					} else {

						loadJPosRegistry("CashDrawer");

						cashDrawerConfigButton.setVisible(true);
						cashDrawerConfigSMenu.setVisible(true);
						configButton.setVisible(false);
						deviceConfigSMenu.setVisible(false);
						testCDButton.setVisible(true);
						testButton.setVisible(false);
						CDTestSMenu.setVisible(true);
						deviceTestSMenu.setVisible(false);
					}

					objCELLIX40DeviceTest.SetLogicalName(deviceName);
					objCELLIXCDDeviceTest.SetLogicalName(deviceName);
					objCELLIX40DeviceConfig.SetLogicalName(deviceName);
					objCashDrawerConfig.SetLogicalName(deviceName);
					LoadLDNList(deviceName);

				}
			}
		});

	}

	/**
	 * Delete handler for the toolbar button, the File menu item and the device table popup. The
	 * device is the selected table row, or selectedDeviceName when it names a device. After
	 * confirmation it removes the table row, the tree node, the cash drawers installed by the
	 * device and the device's own LDN elements and registry entries, then clears
	 * selectedDeviceName.
	 */
	class deleteDevice implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {

			String errMsg = "Please select a Device to delete";
			// The row of the model, which the table may show sorted.
			int selectedRow = deviceTable.getSelectedRow();
			if (selectedRow != -1) {
				selectedRow = deviceTable.convertRowIndexToModel(selectedRow);
			}

			if (selectedDeviceName.isEmpty() && (selectedRow == -1)) {

				JOptionPane.showMessageDialog(null, errMsg, "Error",
						JOptionPane.ERROR_MESSAGE);
				return;
			}

			// The POS Printer category label is not a device, so it needs a table row to name one.
			if (selectedDeviceName.equals("POS Printer") && (selectedRow < 0)) {
				JOptionPane.showMessageDialog(null, errMsg, "Error",
						JOptionPane.ERROR_MESSAGE);
				return;

			}

			if (selectedDeviceName.equals("POS Printer")) {

				selectedDeviceName = (String) deviceModel.getValueAt(
						selectedRow, 0);

			}

			int dialogButton = JOptionPane.YES_NO_OPTION;
			String confirmMsg = "Do you want to delete the device?";

			int dialogResult = JOptionPane.showConfirmDialog(null, confirmMsg,
					"Confirm", dialogButton);
			if (dialogResult == JOptionPane.YES_OPTION) {

				// Remove the model
				try {

					if ("".equals(selectedDeviceName)) {
						String str = (String) deviceModel.getValueAt(
								selectedRow, 0);

						if (!"".equals(str)) {
							selectedDeviceName = str;
						}

						deviceModel.removeRow(selectedRow);
						// selectedRow now holds the model row plus one.
						selectedRow = selectedRow + 1;

					} else {

						deviceModel.removeRow(treeSelIndex);
						selectedRow = treeSelIndex + 1;

					}

					// Unless the Cash Drawer category is the latest tree selection, the device
					// node is found by name under the category its prefix points to.
					if (null == newNode
							|| !"Cash Drawer".equalsIgnoreCase(newNode
									.toString())) {

						// A device selected in the tree is under its own category node.
						DefaultMutableTreeNode categoryNode = selectedDeviceName
								.startsWith("ELLIXCD") ? cashNode : PSONode;
						for (int j = 0; j < categoryNode.getChildCount(); j++) {

							if ((categoryNode.getChildAt(j).toString())
									.equals(selectedDeviceName)) {

								treeModel
										.removeNodeFromParent((MutableTreeNode) categoryNode
												.getChildAt(j));
							}

						}

						removeCashDrawerDevice(selectedDeviceName);

					} else {

						// With the Cash Drawer category selected, the node at the deleted row's
						// position is removed: model row 2 made selectedRow 3, so child 2 goes.
						// This relies on the table and the category listing devices in the same
						// order.
						treeModel
								.removeNodeFromParent((MutableTreeNode) cashNode
										.getChildAt(selectedRow - 1));
					}

					removeCashDrawerDevice(selectedDeviceName);
					RemoveDeviceNameXML(selectedDeviceName);

					treeDisplay.setSelectionPath(treeDisplay
							.getLeadSelectionPath());

					if (deviceModel.getRowCount() == 0) {

						RemoveDeviceNameXML(selectedDeviceName);

					}

					// Cleared so the next delete needs a new selection.
					selectedDeviceName = "";

				} catch (Exception e2) {
					e2.printStackTrace();
				}

			}
		}

	}

	/**
	 * Keeps the four shared helpers' logical name equal to the LDN in the selected row; a cleared
	 * selection leaves the last name in place.
	 */
	private void getSelectedLDN() {

		LDNTable.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {

					@Override
					public void valueChanged(ListSelectionEvent arg0) {

						if (LDNTable.getSelectedRow() != -1) {

							String strName = LDNTable.getValueAt(
									LDNTable.getSelectedRow(), 0).toString();
							objCELLIX40DeviceTest.SetLogicalName(strName);
							objCELLIXCDDeviceTest.SetLogicalName(strName);
							objCELLIX40DeviceConfig.SetLogicalName(strName);
							objCashDrawerConfig.SetLogicalName(strName);

						}

					}
				});
	}

	/**
	 * Mouse handling for LDNTable. Any press clears the tree selection and selectedDeviceName, so
	 * later actions go by table rows. A popup-trigger press opens Delete LDN, Rename LDN and
	 * Device Test for the row under the pointer.
	 */
	private void LDNTableRightclick() {

		LDNTable.addMouseListener(new MouseAdapter() {

			public void mousePressed(MouseEvent e) {

				treeDisplay.clearSelection();
				selectedDeviceName = "";

				// A right click selects the row under the pointer first, so the popup opens even
				// when no row was selected.
				if (e.isPopupTrigger() && LDNTable.rowAtPoint(e.getPoint()) != -1) {
					LDNTable.changeSelection(LDNTable.rowAtPoint(e.getPoint()), 0, false, false);
				}
				// Selecting a nil LDN...
				if (LDNTable.getSelectedRow() == -1) {
					return;
				}

				String strName = LDNTable.getValueAt(LDNTable.getSelectedRow(),
						0).toString();
				objCELLIX40DeviceTest.SetLogicalName(strName);
				objCELLIXCDDeviceTest.SetLogicalName(strName);
				objCELLIX40DeviceConfig.SetLogicalName(strName);
				objCashDrawerConfig.SetLogicalName(strName);

				if (e.isPopupTrigger()) {
					popup = new JPopupMenu();

					JMenuItem deleteItem = new JMenuItem("Delete LDN");
					deleteItem.addActionListener(new ActionListener() {

						@Override
						public void actionPerformed(ActionEvent arg0) {
							deleteLDN();
						}
					});

					popup.add(deleteItem);

					JMenuItem renameItem = new JMenuItem("Rename LDN");
					renameItem.addActionListener(new ActionListener() {

						@Override
						public void actionPerformed(ActionEvent arg0) {

							// Rename: flag false lets LDNTable.isCellEditable accept the selected
							// row's name cell, and isDuplicate false arms the model listener
							// below.
							flag = false;
							isDuplicate = false;
							LDNTable.setDefaultEditor(Object.class,
									new DefaultCellEditor(new JTextField()) {

										@Override
										public boolean isCellEditable(
												EventObject event) {

											if (event instanceof MouseEvent) {

												Point p = ((MouseEvent) event)
														.getPoint();

												int selectedRow = LDNTable
														.rowAtPoint(p);
												int selectedColumn = LDNTable
														.columnAtPoint(p);

												// Setting flag to true before returning it lets this
												// edit start but makes the table refuse further
												// edits until Rename is chosen again.
												flag = true; // allow edit now
												// can not use super,
												// is abstract call on same
												// obj function
												LDNTable.isCellEditable(
														selectedRow,
														selectedColumn);
												// The name before editing, kept so the listener can
												// compare with it or put it back.
												String data = (String) LDNModel
														.getValueAt(
																LDNTable.getSelectedRow(),
																0);

												selectedLDNName = data;

											}
											return flag;
										}

									});

							// Listen for changes in the text
							if (LDNTable.getSelectedRow() != -1) {

								// Each Rename adds another listener to LDNModel; isDuplicate makes
								// all of them return at once until the next Rename clears it.
								LDNModel.addTableModelListener(new TableModelListener() {

									@Override
									public void tableChanged(
											TableModelEvent arg0) {

										if (isDuplicate) {
											return;
										}
										// The edited name is read through the selected row;
										// LDNTable has no sorter, so view and model rows agree.
										String LDNName = (String) LDNModel
												.getValueAt(LDNTable
														.getSelectedRow(), 0);

										// An unchanged name ends the rename without touching the
										// files.
										if (selectedLDNName.equals(LDNName)) {
											isDuplicate = true;
											return;
										}

										if ("".equals(LDNName)) {
											JOptionPane.showMessageDialog(
													null,
													"LDN name should not be empty.",
													"Error",
													JOptionPane.ERROR_MESSAGE);
											// isDuplicate is set before restoring the old name, so
											// the model event from setValueAt stops at the guard
											// above instead of being validated again.
											isDuplicate = true;

											LDNModel.setValueAt(
													selectedLDNName, LDNTable
															.getSelectedRow(),
													0);
											return;
										}

										// A name of 16 characters is refused and replaced by the
										// old one; 15 is accepted.
										if (LDNName.length() > 15) {
											JOptionPane
													.showMessageDialog(
															null,
															"LDN name length should not be more than 15 characters.",
															"Error",
															JOptionPane.ERROR_MESSAGE);
											isDuplicate = true;

											LDNModel.setValueAt(
													selectedLDNName, LDNTable
															.getSelectedRow(),
													0);
											return;
										}

										// The duplicate check and the stored name use the trimmed
										// text, while the empty and length checks above use it
										// untrimmed.
										if (CELLIX40AddLDN
												.isDuplicateLDNName(LDNName
														.trim())) {
											JOptionPane
													.showMessageDialog(
															null,
															"The LDN name '"
																	+ LDNName
																	+ "' already exists. Please choose different LDN name.",
															"Error",
															JOptionPane.ERROR_MESSAGE);
											isDuplicate = true;

											LDNModel.setValueAt(
													selectedLDNName, LDNTable
															.getSelectedRow(),
													0);
											return;
										}

										// Renames the LDN in the registry and the LDN file; the
										// table cell already holds the new text.
										UpdateLDN(selectedLDNName,
												LDNName.trim());

										isDuplicate = true;

									}
								});
							}
						}
					});

					popup.add(renameItem);

					// Add test button
					JMenuItem testItem = new JMenuItem("Device Test");
					testItem.addActionListener(new ActionListener() {

						@Override
						public void actionPerformed(ActionEvent arg0) {

							String selectedDevice = (String) LDNTable
									.getModel().getValueAt(
											LDNTable.getSelectedRow(), 0);

							String deviceName = (String) LDNTable.getModel()
									.getValueAt(LDNTable.getSelectedRow(), 1);

							// Characters 8 to 14 of the second column choose the test dialog; a
							// shorter value throws at substring.
							String temp = deviceName.substring(8, 15);
							if ("ELLIXCD".equals(temp)) {
								CELLIXCDDeviceTest deviceTest = new CELLIXCDDeviceTest(
										frame);

								deviceTest.SetLogicalName(selectedDevice);
								deviceTest.actionPerformed(arg0);

							} else {

								CELLIX40DeviceTest cdTest = new CELLIX40DeviceTest(
										frame);

								cdTest.SetLogicalName(selectedDevice);
								cdTest.actionPerformed(arg0);

							}
						}

					});

					popup.add(testItem);
					// Get the source of the click
					JTable source = (JTable) e.getSource();
					int row = source.rowAtPoint(e.getPoint());
					int column = source.columnAtPoint(e.getPoint());

					// An existing selection under the pointer is kept; otherwise the row under the
					// pointer is selected before the menu opens.
					if (!source.isRowSelected(row))
						source.changeSelection(row, column, false, false);
					popup.show(e.getComponent(), e.getX(), e.getY());

				}
			}
		});

	}

	/**
	 * Mouse handling for deviceTable: any press clears the tree selection and selectedDeviceName,
	 * and a popup-trigger press opens Delete Device, Device Config and Add LDN for the row under
	 * the pointer. A press while no row is selected returns before any popup is built.
	 */
	private void deviceTableRightClick() {

		deviceTable.addMouseListener(new MouseAdapter() {

			public void mousePressed(MouseEvent e) {

				treeDisplay.clearSelection();
				selectedDeviceName = "";
				if (deviceTable.getSelectedRow() == -1) {
					return;
				}

				if (e.isPopupTrigger()) {
					// Get the source of the click
					JTable source = (JTable) e.getSource();
					int row = source.rowAtPoint(e.getPoint());
					int column = source.columnAtPoint(e.getPoint());

					if (!source.isRowSelected(row))
						source.changeSelection(row, column, false, false);

					// The name is read once the selection has moved to the row the popup is
					// opened on, so the menu actions use this row.
					final String strName = deviceTable.getValueAt(
							deviceTable.getSelectedRow(), 0).toString();

					popup = new JPopupMenu();

					JMenuItem deleteItem = new JMenuItem("Delete Device");
					deleteItem.addActionListener(new deleteDevice());
					popup.add(deleteItem);

					// Device configuration
					JMenuItem deviceConfigItem = new JMenuItem("Device Config");
					deviceConfigItem.addActionListener(new ActionListener() {

						@Override
						public void actionPerformed(ActionEvent arg0) {

							// The config dialog is chosen by the first seven characters of the
							// row's name.
							String temp = strName.substring(0, 7);

							// Cash drawer configuration
							if ("ELLIXCD".equals(temp)) {

								CELLIXCDConfig cdConfig = new CELLIXCDConfig(frame);
								cdConfig.SetLogicalName(strName);
								cdConfig.actionPerformed(arg0);

							} else { // Device configuration

								// Device config - table right click
								CELLIX40DeviceConfig deviceConfig = new CELLIX40DeviceConfig(frame);
								deviceConfig.SetLogicalName(strName);
								deviceConfig.actionPerformed(arg0);
							}
						}

					});

					popup.add(deviceConfigItem);

					// Add LDN for the select device
					JMenuItem addLDNItem = new JMenuItem("Add LDN");
					addLDNItem.addActionListener(new ActionListener() {

						@Override
						public void actionPerformed(ActionEvent arg0) {

							String name = strName.substring(0, 7);
							if ("ELLIXCD".equals(name)) {
								// Sets the shared static device, which the Add LDN dialog receives
								// below.
								device = "Cash Drawer";

							} else {
								device = "POS Printer";
							}

							CELLIX40AddLDN objLDN = new CELLIX40AddLDN(frame);
							objLDN.setDeviceName(strName);
							objLDN.setDevice(device);
							objLDN.actionPerformed(arg0);

						}

					});

					popup.add(addLDNItem);

					popup.show(e.getComponent(), e.getX(), e.getY());

				}
			}
		});

	}

	/**
	 * Renames an LDN in both stores. In the registry, the entry with the old logical name gets its
	 * logicalName property set to the new name, is stored under the new name, the old name is
	 * removed, and the registry is saved. In the LDN file, every Name text equal to the old name
	 * is replaced and the file rewritten. A failure in either step is only printed.
	 */
	private void UpdateLDN(String oldLDNName, String newLDNName) {

		JposEntryRegistry registry = JposServiceLoader
				.getManager().getEntryRegistry();

		Enumeration entriesEnum = registry.getEntries();

		String JPOSLogicalName;
		JposEntry Entry;
		String XMLFileName = System.getenv("HOME") + "/LDNjpos.xml";
		File xmlFile = new File(XMLFileName);
		try {

			while (entriesEnum.hasMoreElements()) {

				Entry = (JposEntry) entriesEnum.nextElement();

				// Find the JPOS entry with the old logical name
				JPOSLogicalName = Entry.getLogicalName().toString();

				if (JPOSLogicalName.equals(oldLDNName)) {

					Entry.addProperty("logicalName", newLDNName);

					// Stored under the new name first, then removed under the old one.
					registry.modifyJposEntry(newLDNName, Entry);

					registry.removeJposEntry(oldLDNName);
					registry.save();

				}
			}

			DocumentBuilderFactory documentFactory = DocumentBuilderFactory
					.newInstance();
			documentFactory.setFeature(
					"http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder documentBuilder = documentFactory
					.newDocumentBuilder();
			Document doc = documentBuilder.parse(xmlFile);
			NodeList nodeList = doc.getElementsByTagName("LDN");

			for (int val = 0; val < nodeList.getLength(); val++) {

				Node node = nodeList.item(val);
				Element nodeElement = (Element) node;

				String logicalName = nodeElement.getElementsByTagName("Name")
						.item(0).getChildNodes().item(0).getNodeValue();

				if (logicalName.equals(oldLDNName)) {

					nodeElement.getElementsByTagName("Name").item(0)
							.getChildNodes().item(0).setNodeValue(newLDNName);

					TransformerFactory transformerFactory = TransformerFactory
							.newInstance();
					Transformer transformer = transformerFactory
							.newTransformer();
					DOMSource source = new DOMSource(doc);
					StreamResult result = new StreamResult(xmlFile);

					transformer.transform(source, result);

				}

			}

		} catch (Exception e2) {
			e2.printStackTrace();
		}

	}

	/**
	 * Opens a new printer test dialog for the selected LDN's name; without an LDN selection it
	 * shows an error and opens nothing.
	 */
	private void deviceTest(ActionEvent e) {

		if ((LDNTable != null) && (LDNTable.getSelectedRow() != -1)) {

			String strName = LDNTable.getValueAt(LDNTable.getSelectedRow(), 0)
					.toString();
			CELLIX40DeviceTest deviceTest = new CELLIX40DeviceTest(frame);

			deviceTest.SetLogicalName(strName);
			deviceTest.actionPerformed(e);

		} else {
			JOptionPane.showMessageDialog(null, "Please select a LDN to Test",
					"Error", JOptionPane.ERROR_MESSAGE);
		}

	}

	/**
	 * Same as deviceTest but with the cash drawer test dialog.
	 */
	private void cashdrawerTest(ActionEvent e) {

		if ((LDNTable != null) && (LDNTable.getSelectedRow() != -1)) {

			String strName = LDNTable.getValueAt(LDNTable.getSelectedRow(), 0)
					.toString();
			CELLIXCDDeviceTest deviceTest = new CELLIXCDDeviceTest(frame);

			deviceTest.SetLogicalName(strName);
			deviceTest.actionPerformed(e);

		} else {
			JOptionPane.showMessageDialog(null, "Please select a LDN to Test",
					"Error", JOptionPane.ERROR_MESSAGE);
		}

	}

	/**
	 * Hands run to the event dispatch thread, where Swing components are meant to be created and
	 * changed.
	 */
	public static void main(String[] args) {

		// Schedule a job for the event dispatch thread:
		// creating and showing this application's GUI.
		SwingUtilities.invokeLater(new CELLIX40DeviceManager());

	}
}
