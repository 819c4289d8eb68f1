/*
 * Provides a modal Swing dialog that edits how one JavaPOS device entry in the XML registry talks
 * to its hardware: serial, parallel, USB or Ethernet. A caller first passes a name to
 * SetLogicalName, then registers the dialog as an ActionListener. Each event builds the form,
 * loads the stored values into the m_ fields through getJPOSEntryValues and a second registry
 * scan, and selects widgets from them through setDefaultValues. Apply runs ValidateFields and then
 * SaveConfiguration, which turns the widget state back into the m_ fields and writes them into the
 * matching entries of the service loader's registry.
 */
package com.zenvavia.pos.jpos.application;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Enumeration;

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
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import jpos.config.JposEntry;
import jpos.config.JposEntryRegistry;
import jpos.config.simple.SimpleEntryRegistry;
import jpos.config.simple.xml.SimpleXmlRegPopulator;
import jpos.loader.JposServiceLoader;

public class CELLIX40DeviceConfig extends JDialog implements ActionListener {

	private JPanel commSetting = null;
	private JPanel commSettingLabels = null;
	private JPanel commSettingCombo = null;
	private JPanel commIPSetting = null;
	private JPanel ethernetSetting = null;
	private JComboBox<String> portNoObj = null;
	private JComboBox<String> baudratelistObj = null;
	private JComboBox<String> parityListObj = null;
	private JComboBox<String> databitsListObj = null;
	private JComboBox<String> stopbitListObj = null;
    JComboBox<String> commTypeCombo = null;
	private IPTextField ipAddress = null;
	private JTextField ethernetPortText = null;
	/**
	 * Name set by SetLogicalName. actionPerformed refuses to build the form while it is null or
	 * empty, and the loaders compare it against both the logicalName and the DeviceName
	 * properties.
	 */
	private String  m_deviceName = null;
	private String logicalName = null;
	/**
	 * Holds the stored type name (SERIAL, IEEE1284, USB or ETH) while loading, and briefly the
	 * combo label while saving. The loaders, setDefaultValues and SaveConfiguration share the m_
	 * fields below.
	 */
	private String m_DeviceType;
	private String m_ipAddress;
	private String m_ipPort;
	private String m_Baudrate;
	private String m_stopbits;
	private String m_Parity;
	private String m_serialPort;
	private String m_Databits;
	
	/**
	 * Creates a modal dialog owned by the given frame. No components exist until actionPerformed
	 * runs.
	 */
	public CELLIX40DeviceConfig(JFrame frame) {
		super(frame, true);
	}
		
	/**
	 * Stores the value in m_deviceName, not in logicalName, which only the registry scan in
	 * actionPerformed fills.
	 */
	public void SetLogicalName(String strName){
	
		this.m_deviceName = strName;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		
		// Without a device name, only an error message is shown and no dialog is built.
		if(m_deviceName != null && !m_deviceName .isEmpty()){
			this.setSize(650, 410);
			this.setLocationRelativeTo(null);
			
			// Both icons are read from files under this fixed absolute directory, not from the
			// classpath.
			String imgPath = "/usr/local/SAM4SJavaPosDriver/";
			this.setTitle("Device Configuration");
	        ImageIcon logoIcon = new ImageIcon(imgPath+"img/app_logo.png");
	        this.setIconImage(logoIcon.getImage());
			this.getContentPane().setBackground(Color.WHITE);
			// Closing the window only hides it. Cancel and a successful Apply also call dispose.
			this.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
			this.setResizable(false);
			this.setLayout(new BorderLayout(5, 0));
			
	        ImageIcon deviceIcon = new ImageIcon(imgPath+"img/sam4s_small.jpg");
	        JLabel logo = new JLabel(deviceIcon);
	        logo.setLayout(new FlowLayout(FlowLayout.LEFT));
			logo.setBorder(BorderFactory.createEmptyBorder(0,20,0,0));
			add(logo, BorderLayout.WEST);
			
			JButton applyButton = new JButton("Apply");
			JButton cancelButton = new JButton("Cancel");
			JPanel panel = new JPanel();
			panel.setLayout(new FlowLayout(FlowLayout.RIGHT));
			applyButton.setPreferredSize(new Dimension(100, 25));
			cancelButton.setPreferredSize(new Dimension(100, 25));
			panel.add(applyButton);
			panel.add(cancelButton);
			cancelButton.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent arg0) {
					setVisible(false);
					dispose();
				}
			});
			
			applyButton.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					
					// The && makes SaveConfiguration run only after validation passes. On either
					// failure the dialog stays open so the user can correct the input.
					if (ValidateFields() && SaveConfiguration()) {
						JOptionPane.showMessageDialog(null, "Configurations are saved Successfully ...!!!", "Success", JOptionPane.INFORMATION_MESSAGE);
						setVisible(false);
						dispose();
					}
				}
			});

			add(panel,BorderLayout.SOUTH);
			JPanel outerPanel = new JPanel();
	        outerPanel.setBackground(Color.WHITE);
	        outerPanel.setBorder(new CompoundBorder(new EmptyBorder(20, 20, 20, 20), BorderFactory.createTitledBorder("")));
			
			JLabel deviceName = new JLabel("Communication Setting");
			deviceName.setFont(new Font("Monospace", Font.BOLD, 16));
		    JPanel deviceNamePanel=new JPanel();
		    deviceNamePanel.setBackground(Color.WHITE);
		    deviceNamePanel.setLayout(new GridLayout(1, 1));
		    deviceNamePanel.setBorder(BorderFactory.createEmptyBorder(20,20,10,0));
		    deviceName.setAlignmentX(100);
		    deviceNamePanel.add(deviceName);		    
	        outerPanel.add(deviceNamePanel);
			
			JPanel commTypeDevice = new JPanel();
			commTypeDevice.setBackground(Color.WHITE);
	        commTypeDevice.setLayout(new GridLayout(1, 1));
	        commTypeDevice.setBorder(BorderFactory.createEmptyBorder(0,20,10,20));

	        JLabel commType = new JLabel("Select Communication Type");
			commTypeDevice.add(commType);
			
			// The order is relied on by setDefaultValues, which selects index 0 for SERIAL, 1 for
			// IEEE1284 (LPT), 2 for USB and 3 for ETH.
			String commTypelist[] = {"SERIAL","LPT","USB","ETHERNET"};
			commTypeCombo = new JComboBox<String>(commTypelist);
			commTypeDevice.add(commTypeCombo);
			outerPanel.add(commTypeDevice);
	        
	        JPanel settings = new JPanel();
	        settings.setLayout(new BoxLayout(settings, BoxLayout.X_AXIS));
	        settings.setBorder(BorderFactory.createEmptyBorder(20,20,20,20));
	        settings.setBackground(Color.WHITE);
	       
	        // 2. Set CommSettings panel
	        
	        commSetting = new JPanel();
	        commSetting.setBackground(Color.WHITE);
	        commSetting.setLayout(new GridLayout(1,4,20,20));
	        
	        commSettingLabels = new JPanel();
	        commSettingLabels.setLayout(new GridLayout(5,2,20,20));
	        commSettingLabels.setBackground(Color.WHITE);
	        
	        commSetting.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(""),BorderFactory.createEmptyBorder(28,80,20,80)));
	        
	        JLabel commTypeLabel = null;
	        String commTypeLabels[] = {"Port","Baudrate","Parity", "Databits", "Stopbit"};
			for(String str : commTypeLabels) {
				commTypeLabel = new JLabel(str);
				commSettingLabels.add(commTypeLabel);
			}
			
			// 2.2. Seting the Rht Panel
			commSettingCombo = new JPanel();
			commSettingCombo.setLayout(new GridLayout(5,2,10,10));
			commSettingCombo.setBackground(Color.WHITE);
			
			// Items are 1-based. setDefaultValues selects index Port-1, and SaveConfiguration maps
			// Port 3 to /dev/ttyS2.
			String portNo[] = {"1","2","3","4"};
			// The index order must match the switch in setDefaultValues, where 9600 maps to 0 and
			// 115200 to 4.
			String baudratelist[] = {"9600","19200","38400","57600","115200"};
			String parityList[] = {"NONE","ODD","EVEN"};
			String databitsList[] = {"7","8"};
			String stopbitList[] = {"1","2"};
			
			
			portNoObj = new JComboBox<String>(portNo);
			portNoObj.setEditable(false);
			
			commSettingCombo.add(portNoObj);
			
			baudratelistObj = new JComboBox<String>(baudratelist);
			baudratelistObj.setEditable(false);
			baudratelistObj.setSelectedIndex(4); // 115200 selected
			commSettingCombo.add(baudratelistObj);
			
			parityListObj = new JComboBox<String>(parityList);
			parityListObj.setEditable(false);
			commSettingCombo.add(parityListObj);
			
			databitsListObj = new JComboBox<String>(databitsList);
			databitsListObj.setEditable(false);
			
			databitsListObj.setSelectedIndex(1); // 8 selected
			commSettingCombo.add(databitsListObj);
			
			stopbitListObj = new JComboBox<String>(stopbitList);
			stopbitListObj.setEditable(false);
			commSettingCombo.add(stopbitListObj);
	        
			// Combine the Two Panels
	        
	        commSetting.add(commSettingLabels);
	        commSetting.add(commSettingCombo);
	        
	        // 1. Ethernet Settings
	        
	        commIPSetting = new JPanel();
	        commIPSetting.setLayout(new BoxLayout(commIPSetting, BoxLayout.Y_AXIS));
	        commIPSetting.setBackground(Color.WHITE);
	        commIPSetting.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(""),BorderFactory.createEmptyBorder(30,80,72,160)));
	        
	        
	        JLabel ethernetIPLabel = new JLabel("IP Address");
	        JLabel ethernetPortLabel = new JLabel("Port");
	        ipAddress = new IPTextField();
	        
	        // Every key event passes through this filter. Only digits, backspace, delete (char
	        // 127) and the left and right arrow keys reach the field; keys such as Home or End are
	        // dropped.
	        ethernetPortText = new JTextField(4) {
				@Override
				public void processKeyEvent(KeyEvent ev) {
					// Check for Numbers only
					char c = ev.getKeyChar();
					int key =ev.getKeyCode();
					if( (c >= '0' && c <= '9') || (c == '\b') || (c == 127) || (key == KeyEvent.VK_LEFT) || (key == KeyEvent.VK_RIGHT) ) {
						super.processKeyEvent(ev);
					}
				}
			};
					
	        ethernetSetting = new JPanel();
	        ethernetSetting.setLayout(new GridLayout(4,1,10,10));
	        ethernetSetting.setBackground(Color.WHITE);
	        ethernetSetting.add(ethernetIPLabel);
	        ethernetSetting.add(ipAddress);
	        ethernetSetting.add(ethernetPortLabel);
	        ethernetSetting.add(ethernetPortText);
	        
	        commIPSetting.add(ethernetSetting);
	        // The Ethernet panel starts hidden, so the form opens in the serial layout until a
	        // stored type or a combo choice changes it.
	        commIPSetting.setVisible(false);
	        
//	        3. Additional Seettings for Com Parameters
	        JPanel additionalSettings = new JPanel();
	        additionalSettings.setBackground(Color.WHITE);
	        additionalSettings.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Additional Setting"),BorderFactory.createEmptyBorder(5,0,0,0)));
	        
	        JPanel commSettingTextLabel = new JPanel();
	        commSettingTextLabel.setLayout(new GridLayout(4,2,15,15));
	        commSettingTextLabel.setBackground(Color.WHITE);
	        
	        
	        JLabel additionalSettingsLabel = null;
	        String commTypeText[] = {"Input Buf","Output Buf","Input Interval", "Output Interval"};
			for(String str : commTypeText) {
				additionalSettingsLabel = new JLabel(str);
				commSettingTextLabel.add(additionalSettingsLabel);
			}
			
			JPanel commSettingText = new JPanel();
			commSettingText.setLayout(new GridLayout(4,2,10,10));
			commSettingText.setBackground(Color.WHITE);
			JTextField  inputBufText = new JTextField("1024",12);
			JTextField  outputBufText = new JTextField("1024");
			JTextField  inputIntervalText = new JTextField("0");
			JTextField  outputIntervalText = new JTextField("0");
			
			commSettingText.add(inputBufText);
			commSettingText.add(outputBufText);
			commSettingText.add(inputIntervalText);
			commSettingText.add(outputIntervalText);
			
			additionalSettings.add(commSettingTextLabel);
			additionalSettings.add(commSettingText);
			
	        settings.add(commSetting);
	        settings.add(commIPSetting);
	        
			// Based upon the Combo Selection 
			commTypeCombo.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
				
					String comboValue = commTypeCombo.getSelectedItem().toString();
					
					// SERIAL enables all five combos, LPT keeps only the port, and USB disables
					// all of them. ETHERNET matches none of these branches, so it leaves the
					// enabled states as they were.
					if("SERIAL".equals(comboValue)){
						// Enable Serial
						portNoObj.setEnabled(true);
						baudratelistObj.setEnabled(true);
						parityListObj.setEnabled(true);
						databitsListObj.setEnabled(true);
						stopbitListObj.setEnabled(true);			
					}else if("LPT".equals(comboValue)){
						// Enable LPT
						portNoObj.setEnabled(true);
						baudratelistObj.setEnabled(false);
						parityListObj.setEnabled(false);
						databitsListObj.setEnabled(false);
						stopbitListObj.setEnabled(false);
					}else if("USB".equals(comboValue)){
						// Enable USB
						portNoObj.setEnabled(false);
						baudratelistObj.setEnabled(false);
						parityListObj.setEnabled(false);
						databitsListObj.setEnabled(false);
						stopbitListObj.setEnabled(false);
					}
					// This is checked separately because it controls which panel is visible, not
					// which combos are enabled.
					if("ETHERNET".equals(comboValue)){
						// Enable ETHERNET
						commSetting.setVisible(false);
						additionalSettings.setVisible(false);
						commIPSetting.setVisible(true);
					}else{
						commSetting.setVisible(true);
						additionalSettings.setVisible(true);
						commIPSetting.setVisible(false);
					}
					
				}  
				});
			
			// Reads the entry whose logicalName property equals the device name. The scan below
			// may then overwrite the same fields from entries matched by DeviceName.
			getJPOSEntryValues();
			
			// Load the current settings of the selected device
			System.setProperty("jpos.config.populatorFile", System.getenv("HOME") + "/sam4sjpos.xml");
			SimpleEntryRegistry reg = new SimpleEntryRegistry(new SimpleXmlRegPopulator());
			reg.load();
			Enumeration entriesEnum = reg.getEntries();
			new ArrayList<>();
			// No loop breaks early, so when several entries share the DeviceName, the last
			// matching one decides the values.
			while(entriesEnum.hasMoreElements()) {
				JposEntry entry = (JposEntry)entriesEnum.nextElement();
				String devName = entry.getPropertyValue("DeviceName").toString();
				// Entries are matched here by DeviceName, as SaveConfiguration does, whereas
				// getJPOSEntryValues matches by logicalName.
				if(entry.getPropertyValue("Type") != null && m_deviceName.equals(devName)){
					m_DeviceType = entry.getPropertyValue("Type").toString();
					logicalName = entry.getLogicalName();
				}
				// An entry that has a Port property must also carry all six other properties,
				// since each one is converted with toString.
				if(entry.getPropertyValue("Port") != null && m_deviceName.equals(devName)){
					m_serialPort = entry.getPropertyValue("Port").toString();
					m_Baudrate = entry.getPropertyValue("Baudrate").toString();
					m_Parity = entry.getPropertyValue("Parity").toString();
					m_Databits = entry.getPropertyValue("Databits").toString();
					m_stopbits = entry.getPropertyValue("stopbits").toString();
					m_ipAddress = entry.getPropertyValue("IPAdress").toString();
					m_ipPort = entry.getPropertyValue("EthernetPort").toString();
				}
			}
			// A null type, when nothing matched, leaves the widget defaults: SERIAL, port 1,
			// 115200, NONE, 8, 1.
			setDefaultValues(m_DeviceType);
			
			outerPanel.add(settings);
			// The layout is set after the children are added. BoxLayout lays them out when the
			// dialog is shown, stacking them top to bottom.
			outerPanel.setLayout(new BoxLayout(outerPanel, BoxLayout.Y_AXIS)); 		
			this.add(outerPanel,BorderLayout.CENTER);
			this.setVisible(true);
		}else {
			JOptionPane.showMessageDialog(null, "Please select a Device to Configure", "Error", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Only the ETHERNET choice is checked. Every other type returns true at once, because its
	 * values come from fixed combo lists.
	 */
	private boolean ValidateFields() {
		
		int MAX_TCP_IP_PORT = 65535;
		// The checks run in order, and the first failure shows its own message and returns false:
		// empty IP, invalid IP, empty port, then port out of range or not parseable.
		String selStr = commTypeCombo.getSelectedItem().toString();
		if (selStr.equals("ETHERNET")){
			// check IPAddress and the Port No
			if (ipAddress.isFieldEmpty()){
				JOptionPane.showMessageDialog(null, "Please enter IP Address to proceed ", "Error", JOptionPane.ERROR_MESSAGE);
				return false;
			}else {
				if(!ipAddress.isInputValid()){
					JOptionPane.showMessageDialog(null, "Please enter a valid IPAddress to proceed ", "Error", JOptionPane.ERROR_MESSAGE);
					return false;
				}else {
					if(ethernetPortText.getText().isEmpty()){
						JOptionPane.showMessageDialog(null, "Please enter a valid Port No to proceed ", "Error", JOptionPane.ERROR_MESSAGE);
						return false;
					}else {
						try {
							// Ports 1 to 65535 are accepted. Because the key filter keeps out
							// '-', 0 is the lowest value that can be typed.
							if(Integer.parseInt(ethernetPortText.getText()) <= MAX_TCP_IP_PORT
									&& Integer.parseInt(ethernetPortText.getText()) > 0){
								return true;
							}else{
								JOptionPane.showMessageDialog(null, "Please enter a valid Port No to proceed. Port No should be less than "
										+ " "+MAX_TCP_IP_PORT+ " as per TCP/IP Standared", "Error", JOptionPane.ERROR_MESSAGE);
								return false;
							}
						}catch(java.lang.NumberFormatException ex) {
							JOptionPane.showMessageDialog(null, "Please enter a valid Port No to proceed. Port No should be less than "
									+ " "+MAX_TCP_IP_PORT+ " as per TCP/IP Standared", "Error", JOptionPane.ERROR_MESSAGE);
							return false;
						}
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * Maps the stored type name to widget state, for example "3", "19200", "EVEN", "7", "2"
	 * selects port index 2, baud index 1, parity index 2, databits index 0 and stopbits index 1.
	 */
	private void setDefaultValues(String deviceType){
		
		if(deviceType==null){
			return;
		}
		if ("SERIAL".equals(deviceType)){
			portNoObj.setSelectedIndex(Integer.parseInt(m_serialPort)-1);
			// A rate outside the list keeps whatever was selected before, which is 115200 on a
			// fresh form.
			switch (Integer.parseInt(m_Baudrate)) {
			case 9600:
				baudratelistObj.setSelectedIndex(0);
				break;
			case 19200:
				baudratelistObj.setSelectedIndex(1);
				break;
			case 38400:
				baudratelistObj.setSelectedIndex(2);
				break;	
			case 57600:
				baudratelistObj.setSelectedIndex(3);
				break;	
			case 115200:
				baudratelistObj.setSelectedIndex(4);
				break;	
				
			default:
				break;
			}
			// Any parity other than ODD or EVEN, including an empty string, selects NONE.
			if (m_Parity.equals("ODD")){
				parityListObj.setSelectedIndex(1);
			}else if (m_Parity.equals("EVEN")){
				parityListObj.setSelectedIndex(2);
			}else{
				parityListObj.setSelectedIndex(0);
			}
			// Only exactly 7 selects the first databits item, and any other number selects 8. The
			// stopbits test below works the same way, with 1 against 2.
			if(Integer.parseInt(m_Databits)==7){
				databitsListObj.setSelectedIndex(0);
			}else{
				databitsListObj.setSelectedIndex(1);
			}
			if(Integer.parseInt(m_stopbits)==1){
				stopbitListObj.setSelectedIndex(0);
			}else{
				stopbitListObj.setSelectedIndex(1);
			}
			commTypeCombo.setSelectedIndex(0);
		}else if ("IEEE1284".equals(deviceType)){
			// Reads the same 1-based Port property used for serial devices.
			portNoObj.setSelectedIndex(Integer.parseInt(m_serialPort)-1);
			portNoObj.setEnabled(true);
			baudratelistObj.setEnabled(false);
			parityListObj.setEnabled(false);
			databitsListObj.setEnabled(false);
			stopbitListObj.setEnabled(false);
			commTypeCombo.setSelectedIndex(1);
		}else if ("USB".equals(deviceType)){
			portNoObj.setEnabled(false);
			baudratelistObj.setEnabled(false);
			parityListObj.setEnabled(false);
			databitsListObj.setEnabled(false);
			stopbitListObj.setEnabled(false);
			commTypeCombo.setSelectedIndex(2);
		}
		// ETH is handled after the chain above. Every other value, including an unknown type,
		// brings back the serial panel and hides the IP panel.
		if ("ETH".equals(deviceType)){
			commSetting.setVisible(false);
			ipAddress.setIPString(m_ipAddress);
			ethernetPortText.setText(m_ipPort);
			commIPSetting.setVisible(true);
			commTypeCombo.setSelectedIndex(3);
			
		}else{
			commSetting.setVisible(true);
			commIPSetting.setVisible(false);
		}
	}
	
	/**
	 * Writes the chosen settings into every entry (one for each LDN) whose DeviceName property
	 * equals the device name, then saves through the service loader's registry. If no entry
	 * matches, nothing is written and nothing is reported. Returns false, after telling the user,
	 * when the registry could not be saved.
	 */
	private boolean SaveConfiguration(){
		
		// Stays empty except for Ethernet, where it becomes IP:port, for example a.b.c.d and 9100
		// give "a.b.c.d:9100".
		String strDevicePath = "";
		stopbitListObj.setEnabled(false);
		m_DeviceType = commTypeCombo.getSelectedItem().toString();
		
		if(m_DeviceType==null){
			return false;
		}
		
		// Combo labels are turned into stored type names: ETHERNET becomes ETH and LPT becomes
		// IEEE1284, while SERIAL and USB are kept as they are.
		if (m_DeviceType.equals("ETHERNET")){
			m_DeviceType = "ETH";
			m_ipAddress = ipAddress.getIPString();
			m_ipPort = ethernetPortText.getText();
			strDevicePath = m_ipAddress + ":" + m_ipPort;
		}else {
			if ("LPT".equals(m_DeviceType)){
				m_DeviceType = "IEEE1284";
			}
			// USB also reads the disabled combos here, but its branch below writes none of them.
			m_serialPort = portNoObj.getSelectedItem().toString();
			m_Baudrate = baudratelistObj.getSelectedItem().toString();
			m_Parity = parityListObj.getSelectedItem().toString();
			m_Databits = databitsListObj.getSelectedItem().toString();
			m_stopbits = stopbitListObj.getSelectedItem().toString();
		}
		
        // Update the device entry in the registry
		JposEntryRegistry registry = JposServiceLoader.getManager().getEntryRegistry();
        SimpleEntryRegistry reg = new SimpleEntryRegistry(new SimpleXmlRegPopulator());
			
        reg.load();
        Enumeration entriesEnum = reg.getEntries();
		while(entriesEnum.hasMoreElements()) { 
	           JposEntry entry = (JposEntry)entriesEnum.nextElement();
	           // getPropertyValue returns an Object, so String.equals only matches a property that
	           // is a String with exactly the device name.
	           if(m_deviceName.equals(entry.getPropertyValue("DeviceName"))){
	        	   
	        		if(m_DeviceType.equals("ETH")){
	        			entry.modifyPropertyValue("EthernetPort", m_ipPort);
	    				entry.modifyPropertyValue("IPAdress", m_ipAddress);
	    				entry.modifyPropertyValue("Path", strDevicePath);
	    				// Serial fields are blanked so a later load does not see stale values. The
	    				// loaders still call toString on them, which works on empty strings.
	    				entry.modifyPropertyValue("Port", "");
		        		entry.modifyPropertyValue("Baudrate", "");
		        		entry.modifyPropertyValue("Parity","");
		        		entry.modifyPropertyValue("Databits","");
		        		entry.modifyPropertyValue("stopbits","");
	    			}else if (m_DeviceType.equals("IEEE1284")){
	    				// The LPT port keeps the 1-based value. The path is always /dev/lp0 whatever
	    				// the port.
	    				entry.modifyPropertyValue("Path", "/dev/lp0");
	    				entry.modifyPropertyValue("Port", m_serialPort);
	    				entry.modifyPropertyValue("Baudrate", "");
	    				entry.modifyPropertyValue("Parity", "");
	    				entry.modifyPropertyValue("Databits", "");
	    				entry.modifyPropertyValue("stopbits", "");
	    				entry.modifyPropertyValue("IPAdress", "");
	    			}else if (m_DeviceType.equals("USB")){
	    				entry.modifyPropertyValue("Path", "None");
	    				entry.modifyPropertyValue("Port", "");
	    				entry.modifyPropertyValue("Baudrate", "");
	    				entry.modifyPropertyValue("Parity", "");
	    				entry.modifyPropertyValue("Databits", "");
	    				entry.modifyPropertyValue("stopbits", "");
	    				entry.modifyPropertyValue("IPAdress", "");
	    			} else {
	    					// The device path index is the 1-based port minus one, so Port "1"
	    					// gives /dev/ttyS0.
	    					int nPortNo = Integer.parseInt(m_serialPort);
	    					nPortNo--;
		        			entry.modifyPropertyValue("Path", "/dev/ttyS"+nPortNo);
		        			entry.modifyPropertyValue("Port", m_serialPort);
		        			entry.modifyPropertyValue("Baudrate", m_Baudrate);
		        			entry.modifyPropertyValue("Parity",m_Parity);
		        			entry.modifyPropertyValue("Databits",m_Databits);
		        			entry.modifyPropertyValue("stopbits",m_stopbits);
		        			entry.modifyPropertyValue("IPAdress", "");
		        	}
	    			entry.modifyPropertyValue("Type", m_DeviceType);
					// The description and table text use the combo label, ETHERNET or LPT instead
					// of the stored names.
	    			entry.modifyPropertyValue("Description","ELLIX40 for "+ commTypeCombo.getSelectedItem());
	    			registry.modifyJposEntry(entry.getLogicalName(), entry);
	    			// Refresh the JAva Table 
	    			new CELLIX40DeviceManager();
	    			
	    			// Column 1 of the shared device table is updated only when a row is selected.
	    			// Otherwise only the registry changes.
	    			if (CELLIX40DeviceManager.deviceTable.getSelectedRow()!=-1) {
		    			CELLIX40DeviceManager.deviceTable.setValueAt("ELLIX40 for "+ commTypeCombo.getSelectedItem(), CELLIX40DeviceManager.deviceTable.getSelectedRow(), 1);
	    			} 
	    			// Saving happens once per matching entry. The first failure returns false, so
	    			// entries after it in the scan are left unchanged.
	    			try {
						registry.save();
					} catch (Exception e1) {
						e1.printStackTrace();
						JOptionPane.showMessageDialog(null, "Configurations are not saved: " + e1, "Error", JOptionPane.ERROR_MESSAGE);
						return false;
					}
	           }
		}
		return true;
	}
	
	/**
	 * Scans a fresh XML load for the first entry whose logicalName property equals the device
	 * name, then stops at the break. All eight m_ fields are overwritten from that entry, so it
	 * must carry every property read here.
	 */
	public void getJPOSEntryValues() {
			
	        SimpleEntryRegistry reg = new SimpleEntryRegistry(new SimpleXmlRegPopulator());
	        reg.load();
	        Enumeration entriesEnum = reg.getEntries();
			while(entriesEnum.hasMoreElements()) { 
		           JposEntry entry = (JposEntry)entriesEnum.nextElement();
		           String name = entry.getPropertyValue("logicalName").toString();
		           
		           if(name.equals(m_deviceName)){
		           
		        		m_DeviceType = entry.getPropertyValue("Type").toString();
		        		m_ipAddress = entry.getPropertyValue("IPAdress").toString();
		        		m_ipPort = entry.getPropertyValue("EthernetPort").toString();
		        		m_serialPort = entry.getPropertyValue("Port").toString();
		        		m_Baudrate = entry.getPropertyValue("Baudrate").toString();
		        		m_Parity = entry.getPropertyValue("Parity").toString();
		        		m_Databits = entry.getPropertyValue("Databits").toString();
		        		m_stopbits = entry.getPropertyValue("stopbits").toString();   
		        		  						
						break;
		           }
			}
	}
	
}
