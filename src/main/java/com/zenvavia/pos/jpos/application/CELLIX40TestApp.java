/*
 * Builds a Swing window that drives one JavaPOS POSPrinter through open, claim, enable, print,
 * release and close, and switches controls on and off to follow that sequence. run() lays out all
 * panels, disables everything except Open, OK and the LDN field, attaches the listeners and shows
 * the frame; main schedules run() on the Swing event thread. Every listener shares the single
 * posPrinter field, so each action works on whatever device state the earlier clicks left behind.
 * Open enables Claim; Claim enables Release, Close and the three checkboxes; checking Device
 * Enabled unlocks the print controls; Release and Close lock them again and clear the text and
 * barcode selection. Text, barcode and bitmap output goes to the receipt station.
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
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinter;
import jpos.POSPrinterConst;

/** CELLIX40TestApp class used designing the home screen , screen title, icon image and click action of buttons.**/

public class CELLIX40TestApp implements Runnable  {
	
	/**
	 * The one printer control used by every listener; it starts unopened and is bound to a device
	 * only when Open passes the LDN field's text to open().
	 */
	private POSPrinter posPrinter = new POSPrinter();
	/**
	 * Package-private frame that run() fills and shows; the window listener and dispose-on-close
	 * apply to it.
	 */
	JFrame appWindow = new JFrame();

	/**
	 * Creates and shows components, so it has to run on the event dispatch thread, which main
	 * arranges through invokeLater.
	 */
	@Override
	public void run() {
		// Points the JavaPOS populator at sam4sjpos.xml in the home directory; if HOME is unset,
		// string concatenation makes the path start with "null".
		System.setProperty("jpos.config.populatorFile", System.getenv("HOME") + "/sam4sjpos.xml");
		appWindow.setSize(770, 380);
		appWindow.setSize(770, 380);
		// A null reference component centers the window on the screen.
		appWindow.setLocationRelativeTo(null);
		appWindow.setTitle("SAM4S JPOS Application Sample");
		// The relative path resolves against the working directory, and a missing file gives an
		// empty icon rather than an exception.
		ImageIcon logoIcon = new ImageIcon("img/app_logo.png");
		appWindow.setIconImage(logoIcon.getImage());
		appWindow.getContentPane().setBackground(Color.WHITE);
		// Closing the window closes the printer as OK does, and disposing it ends the process.
		appWindow.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		appWindow.setResizable(false); 
		appWindow.setLayout(new BorderLayout(5, 0));
		
		ImageIcon deviceIcon = new ImageIcon("img/sam4s_small.jpg");
		JLabel logo = new JLabel(deviceIcon);		
		logo.setBorder(BorderFactory.createEmptyBorder(0, 30, 0, 10));
		logo.setLayout(new FlowLayout(FlowLayout.LEFT));
		appWindow.add(logo, BorderLayout.WEST);
			
		JButton checkButton = new JButton("CheckHealth Interactive");
		JButton okButton = new JButton("OK");
		okButton.setPreferredSize(new Dimension(100,25));
		JPanel panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		panel.add(checkButton);
		panel.add(okButton);
		appWindow.add(panel,BorderLayout.SOUTH);
			
		JPanel outerPanel = new JPanel();
		outerPanel.setBackground(Color.WHITE);
		// A 10-pixel margin around a line border whose title is empty.
		outerPanel.setBorder(new CompoundBorder(new EmptyBorder(10, 10, 10, 10),BorderFactory.createTitledBorder("")));
		outerPanel.setLayout(new GridLayout(2,1));
		
		JPanel printerTest = new JPanel();
		// Only three children are added, and with a nonzero row count GridLayout derives columns
		// as (3 + 4 - 1) / 4 = 1, so they stack in one column with the fourth row left empty.
		printerTest.setLayout(new GridLayout(4,2));
		printerTest.setBackground(Color.WHITE);
		printerTest.setBorder(BorderFactory.createEmptyBorder(10, 10, -80, 20));
		
		JLabel deviceName = new JLabel("POS Printer Test  ");
		deviceName.setFont(new Font("Monospaced", Font.BOLD, 18));
		
		JPanel deviceDetails = new JPanel();
		// Filled row by row: the LDN label and field, then the status label and its text.
		deviceDetails.setLayout(new GridLayout(2,2,10,10));
		deviceDetails.setBackground(Color.WHITE);
		deviceDetails.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(""),BorderFactory.createEmptyBorder(5, 10, 5, 10)));
		
		JLabel deviceLDN = new JLabel("DEVICE LDN");
		// Whatever is typed here goes unchanged to posPrinter.open, so Open only succeeds if the
		// populator file knows this name; a failure shows a dialog.
		JTextField newLDN = new JTextField("Ddd");
		JLabel deviceStatus = new JLabel("DEVICE STATUS");
		// The only status display; listeners overwrite it with Opened, Claimed, Claimed/Enabled,
		// Released, Closed or the async output text.
		JLabel statusTxt = new JLabel("Idle");
		
		deviceDetails.add(deviceLDN);
		deviceDetails.add(newLDN);
		deviceDetails.add(deviceStatus);
		deviceDetails.add(statusTxt);
		
		JPanel deviceGroup = new JPanel();
		deviceGroup.setLayout(new BoxLayout(deviceGroup, BoxLayout.X_AXIS));
		deviceGroup.setBackground(Color.WHITE);
		deviceGroup.add(deviceName);
		deviceGroup.add(deviceDetails);
		
		
		JPanel testButtons = new JPanel();
		testButtons.setBorder(BorderFactory.createEmptyBorder(20, 0, 0,0));
		testButtons.setBackground(Color.WHITE);
		
		JButton openButton = new JButton("Open");
		JButton claimButton = new JButton("Claim");
		JButton releaseButton = new JButton("Release");
		JButton closeButton = new JButton("Close");
		
		openButton.setPreferredSize(new Dimension(130,30));
		claimButton.setPreferredSize(new Dimension(130,30));
		releaseButton.setPreferredSize(new Dimension(130,30));
		closeButton.setPreferredSize(new Dimension(130,30));
		
		testButtons.add(openButton);
		testButtons.add(claimButton);
		testButtons.add(releaseButton);
		testButtons.add(closeButton);
			
		JPanel testCheckbox = new JPanel();
		testCheckbox.setLayout(new GridLayout(1,3));
		testCheckbox.setBackground(Color.WHITE);
		testCheckbox.setBorder(BorderFactory.createEmptyBorder(-10, 10, 0, 10));
		
		JCheckBox deviceEnableCheck = new JCheckBox("Device Enabled");
		deviceEnableCheck.setBackground(Color.WHITE);
		JCheckBox asyncModeCheck = new JCheckBox("Async Mode");
		asyncModeCheck.setBackground(Color.WHITE);
		JCheckBox transactionCheck = new JCheckBox("Transaction");
		transactionCheck.setBackground(Color.WHITE);
		
		testCheckbox.add(deviceEnableCheck);
		testCheckbox.add(asyncModeCheck);
		testCheckbox.add(transactionCheck);
		
		JPanel printerText = new JPanel();
		printerText.setBorder(new CompoundBorder(new EmptyBorder(0, 10, 0, 0),BorderFactory.createTitledBorder("")));
		printerText.setBackground(Color.WHITE);
		JPanel innerPanel = new JPanel();
		// Nine cells filled row-major: label, text field and combo; then Print Immediate, Cut
		// Paper and Print Barcode; then Print Normal, Feed and Cut and Print Image.
		innerPanel.setLayout(new GridLayout(3,3,10,10));
		innerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		innerPanel.setBackground(Color.WHITE);
		
		JLabel printTextLabel = new JLabel("Print Text");
		printTextLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		JTextField printTextBox = new JTextField(15);
		
		// Index 0, "Unknown", is the placeholder that Release and Close restore and that the
		// barcode handler rejects.
		String[] printCombolist = { "Unknown","Upca", "Upce", "Ean8", "Ean13", "ITF", "Codabar", "Code39", "Code93", "Code128","Pdf417","QRCode"};
		JComboBox<String> printCombo = new JComboBox<String>(printCombolist);
		//cellix 40 barcodes
		JButton printImmediateButton = new JButton("Print Immediate");
		JButton cutPaperButton = new JButton("Cut Paper");
		JButton printBarcodeButton = new JButton("Print Barcode");
		JButton printNormalButton = new JButton("Print Normal");
		JButton feedCutButton = new JButton("Feed and Cut");
		JButton printImageButton = new JButton("Print Image");
		
		innerPanel.add(printTextLabel);
		innerPanel.add(printTextBox);
		innerPanel.add(printCombo);
		innerPanel.add(printImmediateButton);
		innerPanel.add(cutPaperButton);
		innerPanel.add(printBarcodeButton);
		innerPanel.add(printNormalButton);
		innerPanel.add(feedCutButton);
		innerPanel.add(printImageButton);
		printerText.add(innerPanel);

		
		printerTest.add(deviceGroup);
		printerTest.add(testButtons);
		printerTest.add(testCheckbox);	
		
		
		// Start state: all device controls are off until the lifecycle listeners below turn them
		// on in order.
		printCombo.setEnabled(false);
		asyncModeCheck.setEnabled(false);
		transactionCheck.setEnabled(false);
		innerPanel.setEnabled(false);
		printImmediateButton.setEnabled(false);
		cutPaperButton.setEnabled(false);
		printBarcodeButton.setEnabled(false);
		printNormalButton.setEnabled(false);
		feedCutButton.setEnabled(false);
		printImageButton.setEnabled(false);
		printTextBox.setEnabled(false);
		checkButton.setEnabled(false);
		claimButton.setEnabled(false);
		releaseButton.setEnabled(false);
		closeButton.setEnabled(false);
		deviceEnableCheck.setEnabled(false);	
			
		checkButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent arg0) {
				try {
					// Runs the device's interactive health check; a failure only prints a stack
					// trace, with no dialog.
					posPrinter.checkHealth(JposConst.JPOS_CH_INTERACTIVE);
				} catch (JposException e) {
					e.printStackTrace();
				}
			}
		});
		// Usable only after a successful Claim; if the call throws, the checkbox keeps its new
		// state and only the trace is printed.
		transactionCheck.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
		        boolean bSelected = transactionCheck.isSelected();
				try {
					// Checking opens a transaction on the receipt and unchecking prints what was
					// held.
					posPrinter.transactionPrint(POSPrinterConst.PTR_S_RECEIPT,
							(bSelected ? POSPrinterConst.PTR_TP_TRANSACTION : POSPrinterConst.PTR_TP_NORMAL));
				} catch (JposException e2) {
					e2.printStackTrace();
				}
		    }
		});
		
		asyncModeCheck.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
		        try {
					boolean bSelected = asyncModeCheck.isSelected();
					// Turns async mode on or off to match the checkbox; a failure leaves the
					// checkbox toggled and only prints the trace.
					posPrinter.setAsyncMode(bSelected);
				} catch (JposException e1) {
					e1.printStackTrace();
				} 
		    }
		});
		
		deviceEnableCheck.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The printer is enabled or disabled with the checkbox, and the print controls
				// follow; a refusal puts the checkbox back.
				try {
					posPrinter.setDeviceEnabled(deviceEnableCheck.isSelected());
				} catch (JposException e1) {
					// Swing has already toggled the checkbox before this listener runs, so
					// inverting it restores the value from before the click.
					deviceEnableCheck.setSelected(!deviceEnableCheck.isSelected());
					JOptionPane.showMessageDialog(null, "Exception: " + e1.getMessage(),"Failed", JOptionPane.ERROR_MESSAGE);
					return;
				}
				// Past the rollback, the checkbox matches the device's enabled state; unchecked
				// falls back to Claimed and locks the print controls and the health check.
				if(!deviceEnableCheck.isSelected()) {
					statusTxt.setText("Claimed");
					innerPanel.setEnabled(false);
					printImmediateButton.setEnabled(false);
					cutPaperButton.setEnabled(false);
					printBarcodeButton.setEnabled(false);
					printNormalButton.setEnabled(false);
					feedCutButton.setEnabled(false);
					printImageButton.setEnabled(false);
					printTextBox.setEnabled(false);
					printCombo.setEnabled(false);
					checkButton.setEnabled(false);
					
				} else {
					statusTxt.setText("Claimed/Enabled");
					innerPanel.setEnabled(true);
					printImmediateButton.setEnabled(true);
					cutPaperButton.setEnabled(true);
					printBarcodeButton.setEnabled(true);
					printNormalButton.setEnabled(true);
					feedCutButton.setEnabled(true);
					printImageButton.setEnabled(true);
					printTextBox.setEnabled(true);
					printCombo.setEnabled(true);
					checkButton.setEnabled(true);
		        }
		    }
		});
		
		printBarcodeButton.addActionListener(new ActionListener() {
		    @Override
		    public void actionPerformed(ActionEvent e) {
		    	System.out.println("Clicked Barcode Button");
		    	// The length check runs before the empty check, so "" reaches the second dialog, a
		    	// 21-character text gets the first one and exactly 20 characters passes both.
		    	String txtToPrint = printTextBox.getText();
		   
		    	if(txtToPrint.length() > 20) {
		    		JOptionPane.showMessageDialog(null,"Barcode text should not be more than 20 characters.","Device Test",JOptionPane.ERROR_MESSAGE);
		    	return;
		    	}
		    	
		    	if(txtToPrint.isEmpty()) {
		    		JOptionPane.showMessageDialog(null, "Please Enter the text to Print Barcode", "Device Test", JOptionPane.ERROR_MESSAGE);
		    		return;
		    	}
		    	try { 
		    		// If a combo item matches no branch, symbology 0 is passed to printBarCode.
		    		int nBarCodeType = 0;
		    	    // The combo is not editable and starts at index 0, so an item is always
		    	    // selected and toString() has a value.
		    	    String strBarCodeItem = printCombo.getSelectedItem().toString();
		    	    if(strBarCodeItem.equals("Unknown")) {
		    	    	JOptionPane.showMessageDialog(null, "Please select a Barcode Type to  Print", "Device Test", JOptionPane.ERROR_MESSAGE);
		    	    	return;
		    	    }
		    	    else if(strBarCodeItem.equals("Upca")) {	    	    
		    	    	// Each combo label maps to its POSPrinterConst symbology; for example,
		    	    	// "Upca" with text "01234567890" prints with PTR_BCS_UPCA.
		    	    	nBarCodeType = POSPrinterConst.PTR_BCS_UPCA; //UPC_A
		    	    } else if (strBarCodeItem.equals("Upce")) {
		    	    	nBarCodeType = POSPrinterConst.PTR_BCS_UPCE; //UPC_E
		    	    } else if (strBarCodeItem.equals("ITF")) {
		    	    	nBarCodeType = POSPrinterConst.PTR_BCS_ITF; //ITF
		    	    } else if (strBarCodeItem.equals("Codabar")) {
		    	    	nBarCodeType = POSPrinterConst.PTR_BCS_Codabar; //Codabar
		    	    } else if (strBarCodeItem.equals("Code39")) {
		    	    	nBarCodeType = POSPrinterConst.PTR_BCS_Code39; //Code39
		    	    } else if (strBarCodeItem.equals("Code93")) {
		    	    	nBarCodeType = POSPrinterConst.PTR_BCS_Code93; //Code93
		    	    } else if (strBarCodeItem.equals("Code128")) {
		    	    	nBarCodeType = POSPrinterConst.PTR_BCS_Code128; //Code128
		    	    } else if (strBarCodeItem.equals("Ean8")) {
		    	    	nBarCodeType = POSPrinterConst.PTR_BCS_EAN8; //EAN8
		    	    } else if (strBarCodeItem.equals("Ean13")) {
		    	    	nBarCodeType = POSPrinterConst.PTR_BCS_EAN13; //EAN13
		    	    } else if (strBarCodeItem.equals("Pdf417")) {
		    	    	nBarCodeType = POSPrinterConst.PTR_BCS_PDF417; //PDF417
		    	    }
		    	    else if (strBarCodeItem.equals("QRCode")) {
		    	    	nBarCodeType = POSPrinterConst.PTR_BCS_QRCODE; //QR Code
		    	    }
		    	    // Printed on the receipt; height, width, alignment and text position are all
		    	    // passed as 0.
		    	    posPrinter.printBarCode(POSPrinterConst.PTR_S_RECEIPT, txtToPrint, nBarCodeType, 0, 0, 0, 0);
		    	} catch (JposException e1) {
					// Barcode failures are only printed to the console, unlike Print Normal, which
					// also shows a dialog.
					e1.printStackTrace();
				}
		    }
		});
		
		printNormalButton.addActionListener(new ActionListener() {
		    @Override
		    public void actionPerformed(ActionEvent e) {
		    	System.out.println("Clicked printNormalButton");
		    	
		    	String txtToPrint = printTextBox.getText();
		    	// Same limits as the barcode handler: 1 to 20 characters, with the longer-than-20
		    	// case reported first.
		    	if(txtToPrint.length() > 20) {
		    		JOptionPane.showMessageDialog(null,"Printing text should not be more than 20 characters.","Device Test",JOptionPane.ERROR_MESSAGE);
		    	return;
		    	}
		    	
		    	if(txtToPrint.isEmpty()) {
		    		JOptionPane.showMessageDialog(null, "Please Enter the text to Print", "Device Test", JOptionPane.ERROR_MESSAGE);
		    		return;
		    	}
		    	
		       
		        try {
		        	// Printed on the receipt station with no escape sequences added by this code.
		        	posPrinter.printNormal(POSPrinterConst.PTR_S_RECEIPT, txtToPrint);
		        } catch (JposException exp) {
		            exp.printStackTrace();
		            JOptionPane.showMessageDialog(null, "Exception: " + exp.getMessage(),"Failed", JOptionPane.ERROR_MESSAGE);
		        }
		    }
		});
		
		printImmediateButton.addActionListener(new ActionListener() {
		    @Override
		    public void actionPerformed(ActionEvent e) {
		    	System.out.println("Clicked printImmediateButton");
		    	
		    	String txtToPrint = printTextBox.getText();
		    	if(txtToPrint.length() > 20) {
		    		JOptionPane.showMessageDialog(null,"Printing text length should not be more than 20 characters","Device Test",JOptionPane.ERROR_MESSAGE);
		    	return;
		    	}else if (txtToPrint.isEmpty()) {
		    		JOptionPane.showMessageDialog(null, "Please Enter the text to Print", "Device Test", JOptionPane.ERROR_MESSAGE);
		    		return;	    		
		    	} 
		    	try {
		    		// When Async Mode is checked, the status label shows the fixed text "Outputid:
		    		// 0" before the call; the value is not read from the printer.
		    		if (asyncModeCheck.isSelected()) {
		    			statusTxt.setText("Outputid: 0");
		    		}
		    		// Only a dialog reports a failure here; no stack trace is printed.
		    		posPrinter.printImmediate(POSPrinterConst.PTR_S_RECEIPT,txtToPrint);
		        }
		        catch(JposException exp) {
		        	JOptionPane.showMessageDialog(null, "Exception: " + exp.getMessage(), "Failed", JOptionPane.ERROR_MESSAGE);
		        }
		    }
		});
		
		cutPaperButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				System.out.println("Clicked cutPaperButton");
				try {
					// JavaPOS cutPaper takes a cut percentage; this button passes 0 and the Feed
					// and Cut button passes 1.
					posPrinter.cutPaper(0); // Cut Paper
				} catch (JposException e2) {
					JOptionPane.showMessageDialog(null, "Exception: " + e2.getMessage(),"Failed", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		
		feedCutButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				System.out.println("Clicked feedCutButton");
				try {
					posPrinter.cutPaper(1); // Feed and Cut
				} catch (JposException e2) {
					JOptionPane.showMessageDialog(null, "Exception: " + e2.getMessage(),"Failed", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		
		printImageButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				System.out.println("Clicked printImageButton");
				// Removing the accept-all filter leaves BMP as the only filter offered.
				JFileChooser chooser = new JFileChooser();	
			    FileNameExtensionFilter filter = new FileNameExtensionFilter("BMP Files", "bmp");
			    chooser.setAcceptAllFileFilterUsed(false);
			    chooser.addChoosableFileFilter(filter);
			    int returnVal = chooser.showOpenDialog(null);
			    // Cancel or a chooser error returns without printing.
			    if(returnVal == JFileChooser.APPROVE_OPTION) {
			       String bmpFilePath = chooser.getSelectedFile().getPath();
			       try {
			    	   // PTR_BM_ASIS keeps the bitmap's own width and PTR_BM_CENTER centers it on
			    	   // the receipt; failures only print a trace.
			    	   posPrinter.printBitmap(POSPrinterConst.PTR_S_RECEIPT, bmpFilePath, POSPrinterConst.PTR_BM_ASIS, POSPrinterConst.PTR_BM_CENTER);
					} catch (JposException e2) {
						e2.printStackTrace();
					}
			    }
			 }	
		});
		
		openButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// Set again right before open so the populator path is in effect for this call
					// even if the property changed since run().
					System.setProperty("jpos.config.populatorFile", System.getenv("HOME") + "/sam4sjpos.xml");
					posPrinter.open(newLDN.getText());
					// After a successful open only Claim becomes usable, and Open stays locked
					// until Close succeeds.
					claimButton.setEnabled(true);
					openButton.setEnabled(false);
					statusTxt.setText("Opened");
				} catch (JposException e1) {
					JOptionPane.showMessageDialog(null, "Exception: " + e1.getMessage(),"Failed", JOptionPane.ERROR_MESSAGE);	
				}
			}
		});
		
		claimButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// A timeout of 0 tries the claim once and fails at once if the device is held
					// elsewhere, rather than waiting.
					posPrinter.claim(0);
					// A successful claim unlocks Release, Close and the three checkboxes; the
					// print controls still wait for Device Enabled.
					claimButton.setEnabled(false);
					releaseButton.setEnabled(true);
					closeButton.setEnabled(true);
					deviceEnableCheck.setEnabled(true);
					asyncModeCheck.setEnabled(true);
					transactionCheck.setEnabled(true);
					statusTxt.setText("Claimed");
				} catch (JposException e1) {
					JOptionPane.showMessageDialog(null, "Exception: " + e1.getMessage(),"Failed", JOptionPane.ERROR_MESSAGE);	
				}
			}
		});
		
		releaseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// The controls are reset before release() is called, so they end up locked
					// even when release throws.
					statusTxt.setText("Released");
					releaseButton.setEnabled(false);
					claimButton.setEnabled(true);
					// setSelected fires no ActionEvent, so the device-enable listener, and with it
					// setDeviceEnabled, does not run here.
					deviceEnableCheck.setSelected(false);
					deviceEnableCheck.setEnabled(false);
					asyncModeCheck.setEnabled(false);
					transactionCheck.setEnabled(false);
					asyncModeCheck.setSelected(false);
					transactionCheck.setSelected(false);
					printImmediateButton.setEnabled(false);
					cutPaperButton.setEnabled(false);
					printBarcodeButton.setEnabled(false);
					printNormalButton.setEnabled(false);
					feedCutButton.setEnabled(false);
					printImageButton.setEnabled(false);
					printTextBox.setEnabled(false);
					printCombo.setEnabled(false);
					checkButton.setEnabled(false);
					// Puts the combo back on "Unknown" and empties the text so the next enable
					// starts from a blank form.
					printCombo.setSelectedIndex(0);
					printTextBox.setText("");					
					posPrinter.release();
				} catch (JposException e1) {
					JOptionPane.showMessageDialog(null, "Exception: " + e1.getMessage(),"Failed", JOptionPane.ERROR_MESSAGE);	
				}
			}
		});
		
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// close() runs first; if it throws, none of the reset below happens and every
					// control keeps its current state.
					posPrinter.close();
					// Open becomes usable again, and Claim stays locked until the next successful
					// open.
					openButton.setEnabled(true);
					statusTxt.setText("Closed");
					deviceEnableCheck.setEnabled(false);
					claimButton.setEnabled(false);
					releaseButton.setEnabled(false);
					closeButton.setEnabled(false);
					releaseButton.setEnabled(false);
					claimButton.setEnabled(false);
					deviceEnableCheck.setSelected(false);
					deviceEnableCheck.setEnabled(false);
					asyncModeCheck.setEnabled(false);
					transactionCheck.setEnabled(false);
					asyncModeCheck.setSelected(false);
					transactionCheck.setSelected(false);
					printImmediateButton.setEnabled(false);
					cutPaperButton.setEnabled(false);
					printBarcodeButton.setEnabled(false);
					printNormalButton.setEnabled(false);
					feedCutButton.setEnabled(false);
					printImageButton.setEnabled(false);
					printTextBox.setEnabled(false);
					printCombo.setEnabled(false);
					checkButton.setEnabled(false);
					printCombo.setSelectedIndex(0);
					printTextBox.setText("");	
				} catch (JposException e1) {
					JOptionPane.showMessageDialog(null, "Exception: " + e1.getMessage(),"Failed", JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					// Errors are swallowed, so pressing OK on a printer that is not open does
					// nothing visible.
					posPrinter.close();
				} catch (JposException ignored) {
					
				}
			}
		});
		appWindow.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// doClick runs OK's listener synchronously on the event thread, so close() returns
				// before the frame is disposed.
				okButton.doClick();
			}
		});
		outerPanel.add(printerTest);
		outerPanel.add(printerText);
		// Replaces the two-row grid set on outerPanel earlier, so both children sit side by side,
		// left-aligned, at their preferred sizes.
		outerPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		appWindow.add(outerPanel,BorderLayout.CENTER);
		appWindow.setVisible(true);
	}
	
	public static void main(String[] args) {
		// Queues run() on the event dispatch thread; main returns right away and the open frame
		// keeps the process alive.
		SwingUtilities.invokeLater(new CELLIX40TestApp());
	}	

}
