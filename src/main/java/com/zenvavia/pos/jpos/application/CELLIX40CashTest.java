/*
 * Shows a modal Swing dialog for trying a cash drawer through a JavaPOS POSPrinter control. Each
 * actionPerformed call rebuilds the layout and blocks in setVisible(true). The Open button points
 * the JavaPOS configuration at HOME/sam4sjpos.xml, opens the logical name "test" and claims it.
 * The posPrinter field is shared by that handler and closeDevice, which the Open button, its error
 * path and the window-closing listener all call, so at most one opened instance is held at a time.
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
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinter;

public class CELLIX40CashTest extends JDialog implements ActionListener {

	/**
	 * Null until Open is first pressed; afterwards it keeps the last instance, open or closed, for
	 * as long as this dialog object lives.
	 */
	private POSPrinter posPrinter;
	
	public CELLIX40CashTest(JFrame parent) {
		super(parent, true);	
		// Closing the dialog closes the device it opened.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent event) {
				closeDevice();
			}
		});
		
	}

	/**
	 * Builds the UI anew on every call and then blocks in setVisible(true) until the dialog is
	 * hidden.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {

		getContentPane().removeAll();

		// Basic JDialog settup

		this.setSize(750, 450);
		this.setLocationRelativeTo(null);
		this.setTitle("Test Cash Drawer");
		this.getContentPane().setBackground(Color.WHITE);
		// Hiding keeps this instance, and with it posPrinter and the window listener added in the
		// constructor, for the next call.
		this.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
		this.setResizable(false);
		// Sets the content pane's layout; the 5-pixel horizontal gap separates the logo in WEST
		// from the panel in CENTER.
		this.setLayout(new BorderLayout(5, 0));

		// Left Side Panel ImageLogo

		ImageIcon deviceIcon = new ImageIcon("img/sam4s.JPG");
		JLabel logo = new JLabel(deviceIcon);
		logo.setLayout(new FlowLayout(FlowLayout.LEFT));
		add(logo, BorderLayout.WEST);

		// Buttons

		JButton checkButton = new JButton("CheckHealth Interactive");
		JButton okButton = new JButton("OK");
		okButton.setPreferredSize(new Dimension(100, 25));

		// Buttons - Panel

		JPanel buttonsGroup = new JPanel();
		buttonsGroup.setLayout(new FlowLayout(FlowLayout.RIGHT));
		buttonsGroup.add(checkButton);
		buttonsGroup.add(okButton);

		add(buttonsGroup, BorderLayout.SOUTH);

		// JPanel -commonPanel

		JPanel outerPanel = new JPanel();
		outerPanel.setBackground(Color.WHITE);
		outerPanel.setBorder(new CompoundBorder(new EmptyBorder(10, 10, 10, 10),
				BorderFactory.createTitledBorder("")));
		
		outerPanel.setLayout(new GridLayout(2, 1));

		// JPanel -DeviceGroup

		JPanel deviceGroup = new JPanel();
		// With four rows given, GridLayout works out the column count from the three panels added
		// below: ceil(3 / 4) = 1, so they stack in one column and the fourth row stays empty.
		deviceGroup.setLayout(new GridLayout(4, 2));
		deviceGroup.setBackground(Color.WHITE);
		deviceGroup.setBorder(BorderFactory.createEmptyBorder(10, 20, -80, 20));

		// JLabel -Device Name

		JLabel deviceName = new JLabel("JPOS Printer Test");
		deviceName.setFont(new Font(Font.MONOSPACED, Font.BOLD, 18));

		// JPanel -Device Details

		JPanel deviceDetails = new JPanel();
		// Two rows of two cells; the texts are fixed and do not follow the device's real state.
		deviceDetails.setLayout(new GridLayout(2, 2, 10, 10));
		deviceDetails.setBackground(Color.WHITE);
		deviceDetails.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(""),
				BorderFactory.createEmptyBorder(5, 10, 5, 10)));

		// JPanel-Device Details Labels

		JLabel deviceLDN = new JLabel("Device LDN");
		JLabel newLDN = new JLabel("Cash drawer");
		JLabel deviceStatus = new JLabel("Device Status");
		JLabel claimedStatus = new JLabel("Claimed(Enabled)");

		// Device Details Panel

		deviceDetails.add(deviceLDN);

		deviceDetails.add(newLDN);
		deviceDetails.add(deviceStatus);
		deviceDetails.add(claimedStatus);

		// Device Panel

		JPanel devicePanel = new JPanel();
		devicePanel.setBackground(Color.WHITE);
		devicePanel.add(deviceName);
		devicePanel.add(deviceDetails);
		deviceGroup.add(devicePanel);

		// JPanel - TestButtons

		JPanel testButtons = new JPanel();
		testButtons.setBackground(Color.WHITE);

		// JPanel - TestButtons -Buttons

		JButton openButton = new JButton("Open");
		JButton claimButton = new JButton("Claim");
		JButton releaseButton = new JButton("Release");
		JButton closeButton = new JButton("close");

		openButton.setPreferredSize(new Dimension(100, 30));
		claimButton.setPreferredSize(new Dimension(100, 30));
		releaseButton.setPreferredSize(new Dimension(100, 30));
		closeButton.setPreferredSize(new Dimension(100, 30));

		testButtons.add(openButton);
		testButtons.add(claimButton);
		testButtons.add(releaseButton);
		testButtons.add(closeButton);

		openButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent event) {
				try {
					// Points the JavaPOS configuration property at HOME/sam4sjpos.xml before the
					// control is created and opened.
					System.setProperty("jpos.config.populatorFile", System.getenv("HOME") + "/sam4sjpos.xml");
					// Pressing Open again closes the earlier instance before replacing it.
					closeDevice();
					posPrinter = new POSPrinter();

					// Opens the logical name "test" whatever LDN is shown. A JposException is only
					// printed, and closes what was opened.
					posPrinter.open("test");
					// A timeout of 0 means claim does not wait: it succeeds at once or throws.
					posPrinter.claim(0);
					System.out.println("Device Selected");
				} catch (JposException e) {
					e.printStackTrace();
					// If open threw, the state is still closed and closeDevice does nothing; if
					// claim threw, closeDevice closes the device that open had opened.
					closeDevice();
				}
			}
		});

		// JPanel - Test Checkboxes

		JPanel testCheckbox = new JPanel(new org.freixas.tablelayout.TableLayout(
				"cols=1"));
		testCheckbox.setBackground(Color.WHITE);
		JCheckBox deviceEnableCheck = new JCheckBox("Device Enable");
		deviceEnableCheck.setBackground(Color.WHITE);

		testCheckbox.add(deviceEnableCheck, "c fh");

		// JPanel- Text

		JPanel printerText = new JPanel();
		printerText.setBorder(BorderFactory.createTitledBorder(""));
		printerText.setBackground(Color.WHITE);

		JPanel innerPanel = new JPanel(new org.freixas.tablelayout.TableLayout(
				"cols=3"));
		innerPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
		innerPanel.setBackground(Color.WHITE);

		JLabel timeoutLabel = new JLabel("Beep Timeout");
		JLabel frequencyLabel = new JLabel("Beep Frequency");
		JLabel durationLabel = new JLabel("Beep Duration");
		JLabel delayLabel = new JLabel("Beep Delay");

		JTextField timeoutTextBox = new JTextField(8);
		JTextField frequencyTextBox = new JTextField();

		JTextField durationTextBox = new JTextField(8);
		JTextField delayTextBox = new JTextField();

		JButton openDrawerButton = new JButton("Open Drawer");
		openDrawerButton.setPreferredSize(new Dimension(150, 40));

		JButton drawerCloseButton = new JButton("Waiting for Drawer Close");

		innerPanel.add(openDrawerButton, "c rspan=5 iright=30");
		innerPanel.add(timeoutLabel, "iright=20");
		innerPanel.add(frequencyLabel, "iright=20");
		innerPanel.add(timeoutTextBox, "iright=20");
		innerPanel.add(frequencyTextBox, "iright=20");
		innerPanel.add(durationLabel, "iright=20");
		innerPanel.add(delayLabel, "iright=20");
		innerPanel.add(durationTextBox, "iright=20");
		innerPanel.add(delayTextBox, "iright=20");
		innerPanel.add(drawerCloseButton, "cspan=2 itop=10");

		printerText.add(innerPanel);

		deviceGroup.add(testButtons);
		deviceGroup.add(testCheckbox);

		outerPanel.add(deviceGroup);
		outerPanel.add(printerText);

		// Replaces the GridLayout(2, 1) set above before the dialog is shown, so deviceGroup and
		// printerText are laid out left to right and wrap when the width runs out.
		outerPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

		// Center

		add(outerPanel, BorderLayout.CENTER);

		this.setVisible(true);

	}

	/**
	 * Closes the device when it is open; closing releases a claim.
	 */
	private void closeDevice() {
		try {
			// A new POSPrinter reports JPOS_S_CLOSED until open succeeds, so this check skips
			// close for an instance that was never opened or is already closed; errors from close
			// are printed only.
			if (posPrinter != null && posPrinter.getState() != JposConst.JPOS_S_CLOSED) {
				posPrinter.close();
			}
		} catch (JposException e) {
			e.printStackTrace();
		}
	}

}
