/*
 * Shows a modal Swing dialog that adds a logical device name (LDN) for a device. The caller sets
 * the device class and name with setDevice and setDeviceName before each actionPerformed call,
 * which rebuilds and shows the form. On OK the typed name is trimmed, refused if empty, and
 * checked against the JavaPOS registry in HOME/sam4sjpos.xml by isDuplicateLDNName. updateLDN
 * appends an accepted name to HOME/LDNjpos.xml, saveJPOSEntry renames the registry entry that held
 * the device's earlier LDN (found by getPreviousLDNEntry), and the name goes into
 * CELLIX40DeviceManager.LDNModel before the dialog hides.
 */
package com.zenvavia.pos.jpos.application;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import jpos.config.JposEntry;
import jpos.config.JposEntryRegistry;
import jpos.config.simple.SimpleEntryRegistry;
import jpos.config.simple.xml.SimpleXmlRegPopulator;
import jpos.loader.JposServiceLoader;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CELLIX40AddLDN extends JDialog implements ActionListener {

	private JPanel deviceInfo = null;
	private JPanel deviceInfoLabels = null;
	private JPanel deviceInfoValues = null;
	/**
	 * Package-private and replaced on every run of actionPerformed; the OK handler and the key
	 * listener read whichever field the last run created.
	 */
	JTextField ldnTextBox = null;
	/**
	 * Set by setDeviceName; shown as DEVICE NAME, matched ignoring case against the deviceName
	 * attribute in LDNjpos.xml, and written into the new LDN element and table row.
	 */
	private String m_DeviceName = "";
	/**
	 * Set by setDevice and only shown as DEVICE CLASS; it takes no part in saving.
	 */
	private String selectedDevice = "";
	/**
	 * The 15-character limit is used in three places: the document given to the text field, the
	 * key listener and the length check on OK.
	 */
	final int MAX_LDN_LENGTH = 15;

	public CELLIX40AddLDN(JFrame parent) {
		super(parent, true);
	}

	public void setDevice(String selectedDevice) {
		this.selectedDevice = selectedDevice;
	}

	public void setDeviceName(String selectedDeviceName) {
		this.m_DeviceName = selectedDeviceName;
	}

	/**
	 * Builds the whole dialog anew each time it runs, in place of the panels of the last run.
	 * setVisible(true) blocks here until the dialog is hidden, because the dialog is modal.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {

		getContentPane().removeAll();

		// Basic JDialog setup

		setSize(580, 330);
		// Centering after setSize uses the final 580 by 330 size; null centers on the screen, not
		// on the parent frame.
		setLocationRelativeTo(null);
		setTitle("Add LDN");
		getContentPane().setBackground(Color.WHITE);
		// Hiding instead of disposing keeps this instance, and with it the device class and name,
		// for the next actionPerformed call.
		setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		setResizable(false);

		// JPanel - Icon

		ImageIcon deviceIcon = new ImageIcon("img/sam4s_small.jpg");
		JLabel logo = new JLabel(deviceIcon);
		logo.setBorder(BorderFactory.createEmptyBorder(0, 30, 0, 30));
		JPanel logoPanel = new JPanel();
		logoPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		logoPanel.setBackground(Color.WHITE);
		logoPanel.setBorder(BorderFactory.createEmptyBorder(30, 0, 10, 0));
		logoPanel.add(logo);

		// JButton - OK & Cancel

		JButton Okbutton = new JButton("OK");
		Okbutton.setPreferredSize(new Dimension(80, 25));
		// A new listener instance is made on each run; it reads ldnTextBox and m_DeviceName when
		// clicked, not when attached.
		Okbutton.addActionListener(new okButton());

		JButton Cancelbutton = new JButton("Cancel");

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(Okbutton);
		buttonPanel.add(Cancelbutton);

		// Cancel button pressed

		Cancelbutton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				CELLIX40AddLDN.this.setVisible(false);

			}
		});

		// addLDN South

		add(buttonPanel, BorderLayout.SOUTH);

		// JPanel

		JPanel outerPanel = new JPanel();
		outerPanel.setBackground(Color.WHITE);

		deviceInfo = new JPanel();
		deviceInfoLabels = new JPanel();
		deviceInfoValues = new JPanel();

		// One row of two cells, labels on the left and values on the right; the rows line up
		// because each column gets two labels with the same border.
		deviceInfo.setLayout(new GridLayout(1, 2, 5, 5));
		deviceInfo.setBackground(Color.WHITE);
		deviceInfo.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder("Device Info"),
				BorderFactory.createEmptyBorder(20, 0, 0, 110)));

		deviceInfoLabels.setLayout(new BoxLayout(deviceInfoLabels, BoxLayout.Y_AXIS));
		deviceInfoLabels.setBackground(Color.WHITE);
		deviceInfoValues.setLayout(new BoxLayout(deviceInfoValues, BoxLayout.Y_AXIS));
		deviceInfoValues.setBackground(Color.WHITE);

		// deviceInfo -> deviceInfoLabels , deviceInfoValues

		JLabel jobject = null;
		String[] commTypeLabels = { "DEVICE CLASS:", "DEVICE NAME:" };

		for (String str : commTypeLabels) {
			jobject = new JLabel(str);
			jobject.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 5));
			deviceInfoLabels.add(jobject);
		}

		String[] commTypeValues = { selectedDevice, m_DeviceName };

		for (String str : commTypeValues) {
			jobject = new JLabel(str);
			jobject.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 5));
			deviceInfoValues.add(jobject);
		}

		deviceInfo.add(deviceInfoLabels);
		deviceInfo.add(deviceInfoValues);

		// addLDN

		JPanel newLDN = new JPanel();

		String lText = "<html>A logical device name isn't indispensable.<br>A logical device name isn't set up in the case as the blank.</html>";
		JLabel LDNInfo = new JLabel(lText);

		newLDN.setLayout(new GridLayout(2, 1, 10, 10));
		newLDN.setBackground(Color.WHITE);
		newLDN.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder("Add New LDN"),
				BorderFactory.createEmptyBorder(20, 30, 10, 60)));

		newLDN.add(LDNInfo);
		ldnTextBox = new JTextField();
		ldnTextBox.setDocument(new JTextFieldLimit(MAX_LDN_LENGTH));
		newLDN.add(ldnTextBox);
		ldnTextBox.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent event) {

				String text = ldnTextBox.getText();
				int length = text.length();

				// The check sees the text before the typed key is applied, so it fires while the
				// field already holds 15 characters. Every character typed then consumes the
				// event and shows the error; Backspace, Enter and other control keys do not.
				if (length == MAX_LDN_LENGTH
						&& !Character.isISOControl(event.getKeyChar())) {
					event.consume();
					JOptionPane.showMessageDialog(null,
							"LDN Name should not be more than "
									+ MAX_LDN_LENGTH + " characters.", "Error",
							JOptionPane.ERROR_MESSAGE);
				}

			}
		});

		outerPanel.add(newLDN);

		logoPanel.add(deviceInfo);

		outerPanel.setLayout(new FlowLayout(FlowLayout.CENTER));

		add(logoPanel, BorderLayout.NORTH);
		add(outerPanel, BorderLayout.CENTER);

		setVisible(true);
	}

	class okButton implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent event) {

			// For example, "  POS1 " becomes "POS1".
			String txtName = ldnTextBox.getText().trim();

			// Trimming catches input made only of spaces. The field takes the trimmed text, so
			// the later checks and the stored value use it too.
			if (txtName.equals("") || txtName.isEmpty()) {
				JOptionPane.showMessageDialog(null,
						"Please enter LDN name to proceed. Empty name is not allowed.",
						"Error", JOptionPane.ERROR_MESSAGE);
				// Clears any spaces left in the field so the user starts again from an empty box.
				ldnTextBox.setText("");
				return;
			}
			ldnTextBox.setText(txtName);

			if (ldnTextBox.getText().isEmpty()) {

				JOptionPane.showMessageDialog(null,
						"Please enter LDN name to proceed ", "Error",
						JOptionPane.ERROR_MESSAGE);

			} else if (ldnTextBox.getText().length() > MAX_LDN_LENGTH) {

				// This msg redundant since at the keyLister it is checked.
				JOptionPane.showMessageDialog(null,
						"LDN name length should not be more than "
								+ MAX_LDN_LENGTH + " characters.", "Error",
						JOptionPane.ERROR_MESSAGE);

			} else if (isDuplicateLDNName(ldnTextBox.getText())) {

				// isDuplicateLDNName compares ignoring case, so "Drawer" is refused when "drawer"
				// exists.
				JOptionPane
						.showMessageDialog(
								null,
								"The LDN name '"
										+ ldnTextBox.getText()
										+ "' already exists. Please choose different LDN name.",
								"Error", JOptionPane.ERROR_MESSAGE);

			} else {

				// updateLDN appends the new entry to LDNjpos.xml first, so a name it refuses or
				// can't write leaves the registry, the table and the dialog as they were.
				// saveJPOSEntry then looks up this device's earlier LDN in that file; the new
				// entry doesn't change which entry is found, because the lookup returns the
				// first match.
				if (!CELLIX40AddLDN.updateLDN(ldnTextBox.getText(), m_DeviceName)) {
					return;
				}
				saveJPOSEntry();

				// Add to the valid LDNList
				if (CELLIX40DeviceManager.LDNModel != null) {

					// Same text as the Description element that updateLDN wrote, so the table row
					// and the file agree; the third cell is left empty.
					String desc = "LDN for " + m_DeviceName;

					Object[] row = { ldnTextBox.getText(), desc, "" };
					CELLIX40DeviceManager.LDNModel.addRow(row);
				}

				// Only a saved name closes the dialog; every error path above leaves it open for
				// another try.
				CELLIX40AddLDN.this.setVisible(false);

			}

		}

	}

	/**
	 * Renames the registry entry whose logicalName equals the device's earlier LDN to the name in
	 * the field, then saves the manager's registry. When the device had no earlier LDN element,
	 * the lookup finds the one updateLDN just appended, and isDuplicateLDNName has already found
	 * that name in no entry, so nothing changes. A null lookup result also matches nothing.
	 */
	private void saveJPOSEntry() {

		try {

			String ldnPrevEntry = getPreviousLDNEntry();

			JposEntryRegistry reg = JposServiceLoader.getManager()
					.getEntryRegistry();

			// A separate registry is loaded from the file named by the jpos.config.populatorFile
			// property, which isDuplicateLDNName set earlier in the OK handler.
			SimpleEntryRegistry registry = new SimpleEntryRegistry(
					new SimpleXmlRegPopulator());

			registry.load();
			Enumeration en = registry.getEntries();

			JposEntry entry;
			Object prop;
			String propName;

			while (en.hasMoreElements()) {

				entry = (JposEntry) en.nextElement();
				prop = entry.getPropertyValue("logicalName");
				propName = prop.toString();

				if (propName.equals(ldnPrevEntry)) {

					entry.addProperty("logicalName", ldnTextBox.getText());
					// The changed entry, taken from the separately loaded registry, is handed to
					// the manager's registry so that reg.save() writes it; a save error is only
					// printed.
					reg.addJposEntry(entry);

					try {
						reg.save();

					} catch (Exception e) {

						e.printStackTrace();
					}

					// Stops after the first match, so a second entry with the same logical name
					// keeps its name.
					return;

				}

			}

		} catch (ParserConfigurationException e) {

			e.printStackTrace();
		}

	}
	

	/**
	 * Returns the Name text of the first LDN element whose deviceName attribute equals
	 * m_DeviceName ignoring case, or null. Only a failure to create the parser is thrown; a
	 * missing file, a missing attribute or a missing or empty Name is printed and gives null.
	 */
	private String getPreviousLDNEntry() throws ParserConfigurationException {

		String PreviousLDNEntryName = null;

		String XMLFileName = System.getenv("HOME") + "/LDNjpos.xml";
		File xmlFile = new File(XMLFileName);
		DocumentBuilderFactory documentFactory = DocumentBuilderFactory
				.newInstance();
		DocumentBuilder documentBuilder = documentFactory
				.newDocumentBuilder();

		Document doc = null;

		try {

			doc = documentBuilder.parse(xmlFile);
			// Merges adjacent text nodes, so a Name's whole text is its first child.
			doc.getDocumentElement().normalize();

			NodeList nodeList = doc.getElementsByTagName("LDN");

			for (int i = 0; i < nodeList.getLength(); i++) {

				Node node = nodeList.item(i);
				Element nodeElement = (Element) node;
				String selectedDevice = nodeList.item(i).getAttributes()
						.getNamedItem("deviceName").getNodeValue();

				if (selectedDevice.equalsIgnoreCase(m_DeviceName)) {

					PreviousLDNEntryName = nodeElement
							.getElementsByTagName("Name").item(0)
							.getChildNodes().item(0).getNodeValue();

					// Returning on the first match matters: updateLDN appends, so an earlier LDN
					// for the device comes before a newer one in document order.
					return PreviousLDNEntryName;

				}

			}

		} catch (Exception e) {

			e.printStackTrace();
		}

		return PreviousLDNEntryName;
	}

	/**
	 * Loads the registry from HOME/sam4sjpos.xml and reports whether any entry's logical name
	 * equals the given name ignoring case. The system property set here stays set, and the later
	 * registry load in saveJPOSEntry uses it.
	 */
	static boolean isDuplicateLDNName(String newLDNname) {

		System.setProperty("jpos.config.populatorFile", System.getenv("HOME")
				+ "/sam4sjpos.xml");

		SimpleEntryRegistry registry = new SimpleEntryRegistry(
				new SimpleXmlRegPopulator());

		registry.load();
		Enumeration en = registry.getEntries();
		JposEntry entry;

		while (en.hasMoreElements()) {

			entry = (JposEntry) en.nextElement();

			if (entry.getLogicalName().equalsIgnoreCase(newLDNname)) {

				return true;
			}
		}

		return false;
	}

	/**
	 * Appends an LDN element with Name, Description and Status "Standalone" under the first LDNs
	 * element, then rewrites the whole file. Device names already present are not checked, so one
	 * device can have several LDN elements. Returns false, after telling the user, when nothing
	 * was written.
	 */
	public static boolean updateLDN(String LDNName, String DeviceName) {

		try {

			// The name "POS Printer" is treated as no device chosen, and nothing is written.
			if (DeviceName.equals("POS Printer")) {

				JOptionPane.showMessageDialog(null,
						"Please Select Device to Add LDN", "Error",
						JOptionPane.ERROR_MESSAGE);

				return false;

			}

			String filepath = System.getenv("HOME") + "/LDNjpos.xml";
			DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
			DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

			// The file must already exist and hold an LDNs element; without one, item(0) below is
			// null, the append throws, and the catch reports it and returns false.
			Document xmlDoc = docBuilder.parse(filepath);

			Element LDN = xmlDoc.createElement("LDN");

			Attr attr = xmlDoc.createAttribute("deviceName");
			attr.setValue(DeviceName);
			LDN.setAttributeNode(attr);

			Element Name = xmlDoc.createElement("Name");
			Name.appendChild(xmlDoc.createTextNode(LDNName));
			LDN.appendChild(Name);

			Element Desp = xmlDoc.createElement("Description");
			Desp.appendChild(xmlDoc.createTextNode("LDN for " + DeviceName));
			LDN.appendChild(Desp);

			Element Status = xmlDoc.createElement("Status");
			Status.appendChild(xmlDoc.createTextNode("Standalone"));
			LDN.appendChild(Status);

			Node rootNode = xmlDoc.getElementsByTagName("LDNs").item(0);
			rootNode.appendChild(LDN);

			// A default Transformer copies the DOM unchanged, so the whole document, old entries
			// included, is written back over the file.
			TransformerFactory tf = TransformerFactory.newInstance();
			Transformer trans = tf.newTransformer();
			// try-with-resources closes the stream even when the transform throws.
			try (OutputStream out = new FileOutputStream(filepath)) {
				trans.transform(new DOMSource(xmlDoc), new StreamResult(out));
			}

		} catch (Exception e) {

			e.printStackTrace();
			JOptionPane.showMessageDialog(null, "The LDN '" + LDNName
					+ "' could not be saved: " + e, "Error",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}
}
