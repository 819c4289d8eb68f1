/*
 * Builds and runs a modal wizard step that adds a JavaPOS device entry, either an ELLIX40 printer
 * or an ELLIXCD cash drawer, depending on the index passed to setSelectedNode before
 * actionPerformed is called. actionPerformed builds the whole window: device and
 * communication-type combos, a serial settings panel or an IP/port panel (swapped by a combo
 * listener), and a logical device name field. The Next handler runs ValidateFields, which checks
 * the name against the XML registry at $HOME/sam4sjpos.xml, then asks for confirmation. On
 * confirmation it builds a SimpleEntry, names it through getDeviceName, saves it through the
 * JposServiceLoader registry and updates the CELLIX40DeviceManager tables.
 */
package com.zenvavia.pos.jpos.application;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import jpos.config.JposEntry;
import jpos.config.JposEntryRegistry;
import jpos.config.simple.SimpleEntry;
import jpos.config.simple.SimpleEntryRegistry;
import jpos.config.simple.xml.SimpleXmlRegPopulator;
import jpos.loader.JposServiceLoader;

public class CELLIX40AddDevice extends JDialog implements ActionListener {

	/**
	 * commSetting holds the serial label and combo grids; commIPSetting holds ethernetSetting; the
	 * communication-type listener shows exactly one of the two.
	 */
	private JPanel commSetting = null;
	private JPanel commSettingLabels = null;
	private JPanel commSettingCombo = null;
	private JPanel commIPSetting = null;
	private JPanel ethernetSetting = null;
	private javax.swing.JComboBox<String> deviceCombo = null;
	private javax.swing.JComboBox<String> commTypeCombo = null;
	private javax.swing.JComboBox<String> portNoObj = null;
	private javax.swing.JComboBox<String> baudratelistObj = null;
	private javax.swing.JComboBox<String> parityListObj = null;
	private javax.swing.JComboBox<String> databitsListObj = null;
	private javax.swing.JComboBox<String> stopbitListObj = null;

	private IPTextField ipAddress = null;
	private javax.swing.JTextField ethernetPortText = null;

	javax.swing.JTextField textBox = null;
	JComboBox<String> installedPrinterCombo = null;

	final int MAX_LDN_LENGTH = 15;

	/**
	 * Stored as the entry's Type and used to pick Path; starts as "SERIAL" because the printer's
	 * type combo opens on SERIAL without firing its listener.
	 */
	private String strDeviceType = "SERIAL";

	/**
	 * Rewritten by the Next handler on each save, from strDeviceType.
	 */
	private String strDevicePath = "None";

	/**
	 * 0 selects the ELLIX40 printer layout and printer service; any other value selects the
	 * ELLIXCD cash drawer layout and cash drawer service.
	 */
	private int selectedDeviceIndex;

	/**
	 * Must be called before actionPerformed, since the device list, panels and saved properties
	 * are all chosen from this index.
	 */
	public void setSelectedNode(int selectedIndex) {
		selectedDeviceIndex = selectedIndex;
	}

	/**
	 * Only creates the modal dialog over the given frame; no components exist until
	 * actionPerformed runs.
	 */
	public CELLIX40AddDevice(JFrame frame) {
		super(frame, true);
	}

	/* Displays Add dialog box */
	public void actionPerformed(ActionEvent e) {

		// Set window size
		setSize(700, 400);
		// Set Window Location
		setLocationRelativeTo(null);
		// Every call builds a fresh set of components and replaces the combo and text fields held
		// in this object's fields, so the Next handler always reads the widgets of the latest
		// build.
		setTitle("Add New Device");
		// Set Window title icon
		ImageIcon logoIcon = new ImageIcon("img/app_logo.png");
		setIconImage(logoIcon.getImage());
		getContentPane().setBackground(Color.WHITE);
		setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		setResizable(false);
		setLayout(new BorderLayout(5, 0));

		// Logo icon on the left side
		ImageIcon deviceIcon = new ImageIcon("img/sam4s_small.jpg");
		JLabel logo = new JLabel(deviceIcon);
		logo.setLayout(new FlowLayout(FlowLayout.LEFT));
		logo.setBorder(BorderFactory.createEmptyBorder(0, 30, 0, 0));
		add(logo, BorderLayout.WEST);

		// Panel for buttons
		JButton backButton = new JButton("< Back");
		JButton nextButton = new JButton("Next >");
		JButton cancelButton = new JButton("Cancel");

		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		panel.add(backButton);
		// Back hides this dialog and opens a new CELLIX40DeviceClass step with the same index,
		// passing on the click event as its trigger.
		backButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				setVisible(false);
				CELLIX40DeviceClass objClass = new CELLIX40DeviceClass(
						CELLIX40DeviceManager.frame);
				objClass.setSelectedNode(selectedDeviceIndex);
				objClass.actionPerformed(event);
			}
		});
		panel.add(nextButton);
		nextButton.addActionListener(new nextEvent());
		panel.add(cancelButton);
		// Cancel only hides the dialog; nothing has been written to the registry at this point.
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				setVisible(false);
			}
		});
		add(panel, BorderLayout.SOUTH);

		JPanel outerPanel = new JPanel();
		outerPanel.setBackground(Color.WHITE);
		/** Device Details- Device name,Communication Type,Communication Setting **/
		JPanel addNewDevice = new JPanel();
		addNewDevice.setLayout(new BoxLayout(addNewDevice, BoxLayout.X_AXIS));
		addNewDevice.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder("Add New Device"),
				BorderFactory.createEmptyBorder(10, 10, 10, 10)));
		addNewDevice.setBackground(Color.WHITE);

		/* Add Device name,Communication Type */
		JPanel newDevice = new JPanel();
		newDevice.setLayout(new GridLayout(4, 1, 1, 5));
		newDevice.setBackground(Color.WHITE);
		newDevice.setBorder(BorderFactory.createEmptyBorder(20, 0, 50, 20));

		/* Label for Device names */
		JLabel deviceName = new JLabel("Select Device Name");
		newDevice.add(deviceName);

		// The model combo always has one entry; for index 0 the type combo offers SERIAL, LPT, USB
		// and ETHERNET, otherwise only ELLIX.
		String[] deviceNamelist = new String[1];
		String[] commTypelist = null;
		if (selectedDeviceIndex == 0) {
			deviceNamelist[0] = "ELLIX40";

			commTypelist = new String[4];
			commTypelist[0] = "SERIAL";
			commTypelist[1] = "LPT";
			commTypelist[2] = "USB";
			commTypelist[3] = "ETHERNET";

		} else {
			deviceNamelist[0] = "ELLIXCD";
			commTypelist = new String[1];
			commTypelist[0] = "ELLIX";
		}

		deviceCombo = new javax.swing.JComboBox<String>(deviceNamelist);
		newDevice.add(deviceCombo);

		/* Label for Communication Type */
		JLabel commType = new JLabel("Select Communication Type");
		newDevice.add(commType);

		commTypeCombo = new javax.swing.JComboBox<String>(commTypelist);
		newDevice.add(commTypeCombo);

		commSetting = new JPanel();
		commSettingLabels = new JPanel();

		commIPSetting = new JPanel();

		ethernetSetting = new JPanel();

		commSetting.setLayout(new BoxLayout(commSetting, BoxLayout.X_AXIS));
		commSetting.setBackground(Color.WHITE);

		// Maps the shown type to the stored one, e.g. LPT becomes "IEEE1284" and ETHERNET becomes
		// "ETH"; LPT keeps only the port combo enabled, USB disables all five serial combos.
		commTypeCombo
				.addActionListener(new java.awt.event.ActionListener() {

					public void actionPerformed(java.awt.event.ActionEvent e) {
						String comboValue = commTypeCombo.getSelectedItem()
								.toString();

						if ("SERIAL".equals(comboValue)) {
							portNoObj.setEnabled(true);
							baudratelistObj.setEnabled(true);
							parityListObj.setEnabled(true);
							databitsListObj.setEnabled(true);
							stopbitListObj.setEnabled(true);

							strDeviceType = "SERIAL";
						} else if ("LPT".equals(comboValue)) {
							portNoObj.setEnabled(true);
							baudratelistObj.setEnabled(false);
							parityListObj.setEnabled(false);
							databitsListObj.setEnabled(false);
							stopbitListObj.setEnabled(false);

							strDeviceType = "IEEE1284";
						} else if ("USB".equals(comboValue)) {
							portNoObj.setEnabled(false);
							baudratelistObj.setEnabled(false);
							parityListObj.setEnabled(false);
							databitsListObj.setEnabled(false);
							stopbitListObj.setEnabled(false);

							strDeviceType = "USB";
						}

						// Kept separate from the chain above so the panel swap happens for every
						// type; ELLIX is excluded so the cash drawer keeps its printer panel
						// visible.
						if ("ETHERNET".equals(comboValue)) {

							commSetting.setVisible(false);
							commIPSetting.setVisible(true);

							strDeviceType = "ETH";
						} else if (!"ELLIX".equals(comboValue)) {

							commSetting.setVisible(true);
							commIPSetting.setVisible(false);
						}

					}

				});

		// Labels and combos sit in two parallel five-row grids, so the order of commTypeLabels
		// must match the order the combos are added below.
		commSettingLabels.setLayout(new GridLayout(5, 2, 15, 15));
		commSettingLabels.setBackground(Color.WHITE);
		commSettingLabels.setBorder(BorderFactory.createEmptyBorder(0, 10, 0,
				20));

		commSetting
				.setBorder(BorderFactory.createCompoundBorder(BorderFactory
						.createTitledBorder("Communication Setting"),
						BorderFactory.createEmptyBorder(0, 10, 0, 8)));

		JLabel commTypeLabel = null;
		String commTypeLabels[] = { "Port", "Baudrate", "Parity", "Databits",
				"Stopbit" };

		for (String label : commTypeLabels) {
			commTypeLabel = new JLabel(label);
			commSettingLabels.add(commTypeLabel);
		}

		commSettingCombo = new JPanel();

		commSettingCombo.setLayout(new GridLayout(5, 2, 5, 5));
		commSettingCombo.setBackground(Color.WHITE);

		// With the defaults set below, a new printer opens on port 1, 115200 baud (index 4), NONE
		// parity, 8 data bits (index 1) and 1 stop bit.
		String portNo[] = { "1", "2", "3", "4" };
		String baudratelist[] = { "9600", "19200", "38400", "57600", "115200" };
		String parityList[] = { "NONE", "ODD", "EVEN" };
		String databitsList[] = { "7", "8" };
		String stopbitList[] = { "1", "2" };

		portNoObj = new javax.swing.JComboBox<String>(portNo);
		portNoObj.setEditable(false);
		commSettingCombo.add(portNoObj);

		baudratelistObj = new javax.swing.JComboBox<String>(baudratelist);
		baudratelistObj.setEditable(false);
		commSettingCombo.add(baudratelistObj);
		baudratelistObj.setSelectedIndex(4);

		parityListObj = new javax.swing.JComboBox<String>(parityList);
		parityListObj.setEditable(false);
		commSettingCombo.add(parityListObj);

		databitsListObj = new javax.swing.JComboBox<String>(databitsList);
		databitsListObj.setEditable(true);
		databitsListObj.setSelectedIndex(1);
		commSettingCombo.add(databitsListObj);

		stopbitListObj = new javax.swing.JComboBox<String>(stopbitList);
		stopbitListObj.setEditable(false);
		commSettingCombo.add(stopbitListObj);

		commSetting.add(commSettingLabels);
		commSetting.add(commSettingCombo);

		commIPSetting.setLayout(new BoxLayout(commIPSetting, BoxLayout.Y_AXIS));
		commIPSetting.setBackground(Color.WHITE);

		commIPSetting.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder("Communication Setting"),
				BorderFactory.createEmptyBorder(20, 20, 20, 80)));

		JLabel ethernetIPLabel = new JLabel("IP Address");

		JLabel ethernetPortLabel = new JLabel("Port");

		ipAddress = new IPTextField();

		ethernetPortText = new javax.swing.JTextField();
		// Accepts only digits, backspace, delete and left/right arrow keys
		ethernetPortText = new javax.swing.JTextField(4) {
			@Override
			public void processKeyEvent(java.awt.event.KeyEvent ev) {
				char c = ev.getKeyChar();
				int key = ev.getKeyCode();
				if ((c >= '0' && c <= '9') || c == KeyEvent.VK_BACK_SPACE
						|| c == KeyEvent.VK_DELETE || key == KeyEvent.VK_LEFT
						|| key == KeyEvent.VK_RIGHT) {
					super.processKeyEvent(ev);
				}
			}
		};

		// Once the text is five characters long, a further typed key is consumed and an error is
		// shown, so typing stops at values such as "65535".
		ethernetPortText.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				String text = ethernetPortText.getText();
				int length = text.length();
				if (length == 5) {
					e.consume();
					JOptionPane
							.showMessageDialog(
									null,
									"Port No should not be more than 5 characters.",
									"Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		ethernetSetting.setBackground(Color.WHITE);

		// For the cash drawer, the IP panel is reused to show a combo of installed printers, so
		// the "Communication Setting" box lists printer names instead of IP fields.
		if (selectedDeviceIndex == 1) {
			ethernetSetting.setLayout(new GridLayout(2, 1, 10, 10));

			JLabel installedPrinter = new JLabel("Installed Printer");

			// This JVM-wide property points the XML populator at the user's registry file; later
			// loads in this class read the same file.
			System.setProperty("jpos.config.populatorFile",
					System.getenv("HOME") + "/sam4sjpos.xml");

			SimpleEntryRegistry reg = new SimpleEntryRegistry(
					new SimpleXmlRegPopulator());
			reg.load();

			// Keeps the DeviceName of each POSPrinter entry, comparing the category without regard
			// to case; an empty registry leaves the combo empty, which ValidateFields then
			// refuses.
			Enumeration entriesEnum = reg.getEntries();

			List<String> listData = new ArrayList<String>();

			while (entriesEnum.hasMoreElements()) {
				JposEntry entry = (JposEntry) entriesEnum.nextElement();
				String devName = entry.getPropertyValue("DeviceName")
						.toString();
				String category = entry.getPropertyValue("deviceCategory")
						.toString();
				if ("POSPrinter".equalsIgnoreCase(category)) {
					listData.add(devName);
				}
			}
			// The HashSet drops duplicate names but loses their order, hence the sort; for example
			// B, A, B becomes A, B.
			Set<String> stringSet = new HashSet<String>(listData);
			String[] printDevicelist = stringSet.toArray(new String[0]);

			Arrays.sort(printDevicelist);

			installedPrinterCombo = new JComboBox<String>(printDevicelist);
			ethernetSetting
					.setBorder(BorderFactory.createEmptyBorder(20, 0, 40, 35));
			ethernetSetting.add(installedPrinter);
			ethernetSetting.add(installedPrinterCombo);

			commSetting.setVisible(false);
			commIPSetting.setVisible(true);

		} else {
			// For the printer, the IP and port fields fill the hidden IP panel, while the serial
			// panel starts visible to match the initial SERIAL type.
			ethernetSetting.setLayout(new GridLayout(4, 1));
			ethernetSetting.add(ethernetIPLabel);
			ethernetSetting.add(ipAddress);
			ethernetSetting.add(ethernetPortLabel);
			ethernetSetting.add(ethernetPortText);

			commSetting.setVisible(true);
			commIPSetting.setVisible(false);
		}

		commIPSetting.add(ethernetSetting);
		addNewDevice.add(newDevice);
		addNewDevice.add(commSetting);
		addNewDevice.add(commIPSetting);

		/** LDN-Logical device name settings **/
		String lText = "<html>A logical device name isn't indispensable.<br>A logical device name isn't set up in the case as the blank.<br>&nbsp;</html>";
		JLabel LDNInfo = new JLabel(lText);

		JPanel newLDN = new JPanel();
		newLDN.setLayout(new BoxLayout(newLDN, BoxLayout.PAGE_AXIS));
		newLDN.setBackground(Color.WHITE);
		newLDN.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder("Add New LDN"),
				BorderFactory.createEmptyBorder(10, 10, 15, 15)));

		newLDN.add(LDNInfo);

		textBox = new javax.swing.JTextField(10);
		newLDN.add(textBox);
		// Typing stops at 15 characters with an error, the same limit ValidateFields enforces.
		textBox.addKeyListener(new java.awt.event.KeyAdapter() {
			public void keyTyped(KeyEvent e) {
				String text = textBox.getText();
				int length = text.length();
				if (length == 15) {
					e.consume();
					JOptionPane
							.showMessageDialog(
									null,
									"LDN Name should not be more than 15 characters.",
									"Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		});

		outerPanel.add(addNewDevice);
		outerPanel.add(newLDN);
		outerPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		add(outerPanel, BorderLayout.CENTER);

		// To display the window
		setVisible(true);
	}

	/**
	 * Validate the Field input
	 * 
	 * @return boolean
	 */
	private boolean ValidateFields() {
		// Checks run in order: printer presence for the cash drawer, then name present, length,
		// uniqueness, then IP and port for ETHERNET only; the first failure shows an error and
		// returns false.
		int MAX_TCP_IP_PORT = 65535;
		String txtName = textBox.getText().trim();

		// Checked before the name, so a cash drawer with no installed printer is refused whatever
		// name was typed, and the name field is cleared.
		if ((selectedDeviceIndex == 1)
				&& (installedPrinterCombo.getSelectedItem() == null)) {
			JOptionPane
					.showMessageDialog(
							null,
							"Please insert a POS Printer before inserting Cash Drawer.",
							"Error", JOptionPane.ERROR_MESSAGE);
			textBox.setText("");
			return false;
		}
		// The text was trimmed, so a name made only of spaces also falls to the final else branch
		// and is refused.
		if ((!txtName.equals("")) && (!txtName.isEmpty())) {
			// The key listener only limits typed characters, so this also catches longer text that
			// reached the field another way, such as a paste.
			if (txtName.length() > 15) {
				JOptionPane
						.showMessageDialog(
								null,
								"LDN Name length should not be more than 15 characters ",
								"Error", JOptionPane.ERROR_MESSAGE);
				return false;
			} else if (IsDuplicateLDNName(txtName)) {
				JOptionPane.showMessageDialog(null, "The LDN Name '" + txtName
						+ "' already exists. Please choose different LDN name",
						"Error", JOptionPane.ERROR_MESSAGE);
				return false;
			} else {

				// Types other than ETHERNET need no further checks and reach the final return
				// true.
				String selStr = commTypeCombo.getSelectedItem().toString();

				if (selStr.equals("ETHERNET")) {// validating the ethernet IP
												// address and port

					if (ipAddress.isFieldEmpty()) {
						JOptionPane.showMessageDialog(null,
								"Please enter IP Address to proceed ", "Error",
								JOptionPane.ERROR_MESSAGE);
						return false;

					} else if (!ipAddress.isInputValid()) {
						JOptionPane.showMessageDialog(null,
								"Please enter a valid IPAddress to proceed ",
								"Error", JOptionPane.ERROR_MESSAGE);
						return false;
					} else if ((ethernetPortText.getText().isEmpty())) {
						JOptionPane.showMessageDialog(null,
								"Please enter a valid Port No to proceed ",
								"Error", JOptionPane.ERROR_MESSAGE);
						return false;
					} else {
						try {
							// Port 0 and ports above 65535 are refused. Input is limited to
							// digits, so values above the int range land in the second error
							// branch: an int overflow is caught as NumberFormatException.
							if (Integer.parseInt(ethernetPortText.getText()) > MAX_TCP_IP_PORT
									|| Integer.parseInt(ethernetPortText.getText()) == 0) {
								JOptionPane
										.showMessageDialog(
												null,
												"Please enter a valid Port No to proceed. "
														+ "Port No should be less than  "
														+ MAX_TCP_IP_PORT
														+ " as per TCP/IP Standared",
												"Error",
												JOptionPane.ERROR_MESSAGE);
								return false;
							} else {
								return true;
							}
						} catch (NumberFormatException e) {
							JOptionPane
									.showMessageDialog(
											null,
											"Please enter a valid Port No to proceed. "
													+ "Port No should be less than  "
													+ MAX_TCP_IP_PORT
													+ " as per TCP/IP Standared",
											"Error",
											JOptionPane.ERROR_MESSAGE);
							return false;
						}
					}

				}

			}

		} else {
			JOptionPane.showMessageDialog(null,
					"Please enter LDN Name to proceed.", "Error",
					JOptionPane.ERROR_MESSAGE);
			textBox.setText("");
			return false;
		}

		return true;
	}

	/**
	 * Check whether the logical name is duplicated or not
	 * 
	 * @param newLDNname
	 * @return boolean
	 */
	private boolean IsDuplicateLDNName(String newLDNname) {
		// Reloads the registry file on each call, so entries saved earlier in the same session are
		// seen.
		System.setProperty("jpos.config.populatorFile",
				System.getenv("HOME") + "/sam4sjpos.xml");

		SimpleEntryRegistry reg = new SimpleEntryRegistry(
				new SimpleXmlRegPopulator());
		reg.load();

		Enumeration entriesEnum = reg.getEntries();

		while (entriesEnum.hasMoreElements()) {
			JposEntry entry = (JposEntry) entriesEnum.nextElement();
			String logical = entry.getLogicalName();

			// The match ignores case, so "Front" is a duplicate of an existing "FRONT".
			if (logical.equalsIgnoreCase(newLDNname)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Runs the save sequence for the Next button: validate, confirm, build the entry, save it,
	 * then refresh the device manager views.
	 */
	class nextEvent implements ActionListener {
		public void actionPerformed(ActionEvent event) {

			// The text is read before ValidateFields runs. It is trimmed, as ValidateFields
			// checks it, and it is the value later saved as logicalName.
			String logicalName = textBox.getText().trim();
			boolean result = ValidateFields();

			if (!result)
				return;

			// A result of 0 is YES_OPTION; choosing No or closing the confirm box leaves the
			// dialog open with nothing saved.
			int dialogButton = JOptionPane.YES_NO_OPTION;
			String msg = "Do you want install this JPOS driver?";
			int dialogResult = JOptionPane.showConfirmDialog(null, msg,
					"Confirm", dialogButton);

			// The model and logical name joined by two underscores, e.g. "ELLIX40__Front", stored
			// as deviceBus.
			String DeviceName = deviceCombo.getSelectedItem().toString() + "__"
					+ logicalName;
			if (dialogResult == 0) {
				try {
					JposEntry jposEntry = new SimpleEntry();
					jposEntry.addProperty("logicalName", logicalName);
					jposEntry
							.addProperty("serviceInstanceFactoryClass",
									"com.zenvavia.pos.jpos.service.SAM4SJposServiceInstanceFactory");
					// Both device kinds share one service instance factory; only the service class
					// and deviceCategory differ by index.
					if (selectedDeviceIndex == 0) {
						jposEntry
								.addProperty("serviceClass",
										"com.zenvavia.pos.jpos.service.SAM4SPrinterService");
					} else {
						jposEntry
								.addProperty("serviceClass",
										"com.zenvavia.pos.jpos.service.SAM4SCashDrawerService");
					}
					jposEntry.addProperty("vendorName", "SHC Corporation");
					jposEntry.addProperty("vendorURL",
							"http://www.javapos.com");
					String device = (selectedDeviceIndex == 0) ? "POSPrinter"
							: "CashDrawer";
					jposEntry.addProperty("deviceCategory", device);
					jposEntry.addProperty("jposVersion", "1.4a");
					jposEntry.addProperty("productName",
							"POSPrinter JavaPOS Service");
					jposEntry
							.addProperty("productDescription",
									"POSPrinter JavaPOS Service from SHC Corporation");
					jposEntry.addProperty("productURL",
							"http://www.javapos.com");

					jposEntry.addProperty("deviceBus", DeviceName);
					jposEntry.addProperty("Status", "Active");
					jposEntry
							.addProperty("Description",
									deviceCombo.getSelectedItem().toString()
											+ " for "
											+ commTypeCombo
													.getSelectedItem()
													.toString());

					// The printer stores every serial and ethernet field whatever type was chosen;
					// the cash drawer stores only the printer it is tied to.
					if (selectedDeviceIndex == 0) {

						jposEntry.addProperty("Type", strDeviceType);
						jposEntry.addProperty("Port",
								portNoObj.getSelectedItem());
						jposEntry.addProperty("Baudrate",
								baudratelistObj.getSelectedItem());
						jposEntry.addProperty("Parity",
								parityListObj.getSelectedItem());
						jposEntry.addProperty("Databits",
								databitsListObj.getSelectedItem());
						jposEntry.addProperty("stopbits",
								stopbitListObj.getSelectedItem());

						jposEntry.addProperty("IPAdress",
								ipAddress.getIPString());
						jposEntry.addProperty("EthernetPort",
								ethernetPortText.getText());
					} else {
						jposEntry.addProperty("InstalledDevice",
								installedPrinterCombo.getSelectedItem()
										.toString());
					}
					// Path follows the stored type: SERIAL gives "/dev/ttyS0", LPT gives
					// "/dev/lp0", ETHERNET gives "<ip>:<port>" from the two fields, and USB gives
					// "None".
					if (strDeviceType.equals("SERIAL")) {
						strDevicePath = "/dev/ttyS0";
					} else if (strDeviceType.equals("ETH")) {
						strDevicePath = ipAddress.getIPString() + ":"
								+ ethernetPortText.getText();
					} else if (strDeviceType.equals("IEEE1284")) {
						strDevicePath = "/dev/lp0";
					} else {
						strDevicePath = "None";
					}
					jposEntry.addProperty("Path", strDevicePath);
					jposEntry.addProperty("SerialNo", "12345678");

					// Loaded through the populator file property set during validation, and used
					// only to number the new device name.
					SimpleEntryRegistry reg = new SimpleEntryRegistry(
							new SimpleXmlRegPopulator());
					reg.load();
					String deviceName = getDeviceName(reg, device);
					if (!"".equals(deviceName))
						jposEntry.addProperty("DeviceName", deviceName);
					// The entry is added to and saved through the loader's own registry, a
					// different object from the registry loaded above for numbering.
					JposEntryRegistry registry = JposServiceLoader
							.getManager().getEntryRegistry();
					registry.addJposEntry(jposEntry);
					registry.save();

					// to change the contents of the device table
					// and the logical devices table
					Object[] row = new Object[3];

					row[0] = deviceName;
					row[1] = deviceCombo.getSelectedItem() + " for "
							+ commTypeCombo.getSelectedItem();
					row[2] = "Standalone";

					CELLIX40DeviceManager.deviceModel.addRow(row);

					// Links the logical name to the generated device name through CELLIX40AddLDN.
					if (!"".equals(logicalName)) {
						CELLIX40AddLDN.updateLDN(logicalName, deviceName);
					}

					// Reloads the manager's registry view for this category, then adds the new
					// device under its generated name.
					CELLIX40DeviceManager.loadJPosRegistry(device);
					CELLIX40DeviceManager.addObject(deviceName, device);

				} catch (Exception e) {
					e.printStackTrace();
					JOptionPane.showMessageDialog(null, "The device could not be installed: " + e,
							"Error", JOptionPane.ERROR_MESSAGE);
					return;
				}
				// The dialog is hidden only after a save that raised no exception.
				setVisible(false);
			}
		}
	}

	/**
	 * Produces "<selected model> - N", where N is one more than the largest numeric suffix among
	 * existing entries of the given category, or 1 if there are none; a DeviceName whose suffix
	 * does not parse throws NumberFormatException to the caller.
	 */
	public String getDeviceName(SimpleEntryRegistry reg, String device) {
		String deviceName = "";
		Enumeration entriesEnum = reg.getEntries();
		// An empty registry skips the scan and falls through to "<model> - 1", as does a
		// non-empty registry with no entry in this category.
		if (entriesEnum.hasMoreElements()) {
			boolean hasCashDrawer = false;
			int temp = 1;
			while (entriesEnum.hasMoreElements()) {
				JposEntry entry = (JposEntry) entriesEnum.nextElement();
				String name = entry.getPropertyValue("DeviceName").toString();

				String category = entry.getPropertyValue("deviceCategory")
						.toString();
				if ("CashDrawer".equalsIgnoreCase(category))
					hasCashDrawer = true;
				if (device.equalsIgnoreCase(category)) {
					// number after "<model> - " in the existing device name
					int length = Integer.parseInt(name.substring(10,
							name.length()));
					// temp tracks the largest suffix seen plus one; with existing suffixes 1 then
					// 3, temp goes 2 then 4, giving "ELLIX40 - 4", and a later suffix 1 is
					// skipped.
					if (length >= temp) {
						temp = length;
						temp++;
						deviceName = deviceCombo.getSelectedItem() + " - "
								+ temp;
					}
				}
			}
			// With no entry in this category, a printer's or a cash drawer's, the numbering
			// starts at 1.
			if (((selectedDeviceIndex == 1) && (!hasCashDrawer)) || "".equals(deviceName)) {
				deviceName = deviceCombo.getSelectedItem().toString() + " - "
						+ 1;
			}
			return deviceName;
		}
		// Reached only when the registry has no entries at all.
		deviceName = deviceCombo.getSelectedItem().toString() + " - " + 1;
		return deviceName;
	}
}
