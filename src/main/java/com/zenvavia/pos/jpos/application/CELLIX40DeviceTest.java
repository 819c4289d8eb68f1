/*
 * Builds and runs a modal Swing dialog that exercises one JavaPOS POSPrinter, named by a logical
 * name set beforehand and checked against the XML registry file in the home directory. When its
 * action fires, the dialog builds its controls, wires a listener to each and shows itself. The
 * controls step the printer through open, claim, enable, printing and release or close, and each
 * device call must succeed before the next controls are enabled. Print actions send text, a
 * barcode, a bitmap or a cut to the receipt station, and most failures appear in an error dialog.
 * Status updates arrive at this dialog as listener and, in async mode, are written to the status
 * label; OK closes the device if it is still open and hides the dialog.
 */
package com.zenvavia.pos.jpos.application;

import com.zenvavia.pos.jpos.sam4sconstants.SAM4SConstant;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinter;
import jpos.POSPrinterConst;
import jpos.config.JposEntry;
import jpos.config.simple.SimpleEntryRegistry;
import jpos.config.simple.xml.SimpleXmlRegPopulator;
import jpos.events.StatusUpdateEvent;
import jpos.events.StatusUpdateListener;

/**
 * Modal test dialog that is also the ActionListener which builds and shows it, and the
 * StatusUpdateListener for its own printer; the shared UI state lives in fields so that
 * actionPerformed, SetStatusText and statusUpdateOccurred can all reach it.
 */
public class CELLIX40DeviceTest extends JDialog implements ActionListener, StatusUpdateListener, SAM4SConstant{

	/**
	 * Passing true makes the dialog modal over the given frame; nothing is built here, so the
	 * dialog stays empty until actionPerformed runs.
	 */
	public CELLIX40DeviceTest(JFrame frame) {
		super(frame, true);
	}
	
	  /**
	   * One printer control per dialog, created with the dialog; open, claim, release and close
	   * all act on this same instance, so the button order decides its state.
	   */
	  private POSPrinter posPrinter = new POSPrinter();
	  /**
	   * Logical name under test, set through SetLogicalName; it is read both when checking the
	   * registry and when opening the printer.
	   */
	  String m_ldnName = null;
	  /**
	   * Set by Close and cleared by a successful Open; OK reads it so that it does not close a
	   * device that Close already closed.
	   */
	  private boolean bDeviceClosed = false;
	  /**
	   * Set only after a successful open and never cleared, so together with bDeviceClosed it
	   * tells OK whether a close is still due.
	   */
	  private boolean bDeviceOpened = false;
	  
	  /**
	   * Upper bound for the print text, kept equal to the limit given to the text field document
	   * and to the "20 characters" error messages.
	   */
	  final int MAX_TEXT_SIZE = 20;
	  /**
	   * asyncModeCheck and statusTxt stay null until actionPerformed builds the controls, so
	   * SetStatusText and statusUpdateOccurred depend on that having happened first.
	   */
	  JCheckBox asyncModeCheck = null;
	  JLabel statusTxt = null;
	  		
	  /**
	   * Must be called before the dialog's action fires, because actionPerformed refuses a null or
	   * empty name and shows an error instead of the dialog.
	   */
	  public void SetLogicalName(String LDNName){
		  m_ldnName = LDNName;
	  }
	  
	  /**
	   * Reports whether any registry entry has exactly the logical name in m_ldnName, using a
	   * case-sensitive equals; it returns true at the first match and false when the registry has
	   * no entries or none match.
	   */
	  private boolean isValidLDN() {
          // Points the JavaPOS registry at sam4sjpos.xml under the HOME directory, reloading it on
          // each call; if HOME is unset, getenv returns null and the path becomes
          // "null/sam4sjpos.xml".
          System.setProperty("jpos.config.populatorFile", System.getenv("HOME") + "/sam4sjpos.xml");
      	  SimpleEntryRegistry reg = new SimpleEntryRegistry(new SimpleXmlRegPopulator());
      	  reg.load();
      	  Enumeration entriesEnum = reg.getEntries();
      	  
      	  // Linear scan of every loaded entry; for example, entries named A and B with m_ldnName B
      	  // return true on the second entry.
      	  while(entriesEnum.hasMoreElements()) {
        	    JposEntry entry = (JposEntry) entriesEnum.nextElement();
        	    String ldnName = entry.getLogicalName();
        	    if(ldnName.equals(m_ldnName)) {
        	    	System.out.println("true");
        	    	return true;
        	    }
      	  }
		  return false;
	  }
	  
	  @Override
	  public void actionPerformed(ActionEvent e) {
		  // Short-circuit order matters: the registry is loaded only after the name is known to be
		  // non-null and non-empty, so an unset name goes straight to the error message.
		  if(m_ldnName!=null && !m_ldnName.isEmpty() && isValidLDN()){

				  // The steps from here to setVisible build the whole layout: logo on the west, OK
				  // and CheckHealth on the south, and the device and print panels in the center.
				  setSize(770, 380);
				  setLocationRelativeTo(null);
				  setTitle("Device Test");
				  ImageIcon logoIcon = new ImageIcon("img/app_logo.png");
				  setIconImage(logoIcon.getImage()); 
				  getContentPane().setBackground(Color.WHITE);
				  // Hiding rather than disposing keeps this dialog and posPrinter for reuse; the
				  // close box closes the device as OK does.
				  setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
				  setResizable(false);
				  setLayout(new BorderLayout(5, 0));
				  
				  ImageIcon deviceIcon = new ImageIcon("img/sam4s_small.jpg");
				  JLabel logo = new JLabel(deviceIcon);
				  logo.setBorder(BorderFactory.createEmptyBorder(0, 30, 0, 10));
				  logo.setLayout(new FlowLayout(FlowLayout.LEFT)); 
				  add(logo, BorderLayout.WEST);
				  
				  JButton checkButton = new JButton("CheckHealth Interactive");
				  JButton okButton = new JButton("OK");
				  okButton.setPreferredSize(new Dimension(100, 25));
				  JPanel panel = new JPanel();
			      panel.setLayout(new FlowLayout(FlowLayout.RIGHT));
				  panel.add(checkButton); 
				  panel.add(okButton); 
			      add(panel, BorderLayout.SOUTH);
			      
				  JPanel outerPanel = new JPanel();
				  outerPanel.setBackground(Color.WHITE);
				  outerPanel.setBorder(new CompoundBorder(new EmptyBorder(10, 10, 10, 10), BorderFactory.createTitledBorder("")));
				  // This two-row grid only holds the panels while they are added; it is replaced
				  // by a FlowLayout just before the panel goes into the dialog.
				  outerPanel.setLayout(new GridLayout(2, 1)); 
			      
			      JPanel printerTest = new JPanel();
			      printerTest.setLayout(new GridLayout(4, 2));
			      printerTest.setBackground(Color.WHITE);
			      printerTest.setBorder(BorderFactory.createEmptyBorder(10, 10, -80, 20));
			      
			      JLabel deviceName = new JLabel("POS Printer Test  ");
			      deviceName.setFont(new Font("Monospaced", Font.BOLD, 18));
			      JPanel deviceDetails = new JPanel();
			      deviceDetails.setLayout(new GridLayout(2, 2, 10, 10));
			      deviceDetails.setBackground(Color.WHITE);
			      deviceDetails.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(""), BorderFactory.createEmptyBorder(5, 10, 5, 10))); 
			      JLabel deviceLDN = new JLabel("DEVICE LDN");
			      JLabel newLDN = new JLabel(m_ldnName);
			      JLabel deviceStatus = new JLabel("DEVICE STATUS");
			      // The status label starts at Idle and then shows Opened, Claimed,
			      // Claimed/Enabled, Released or Closed as the buttons succeed, or an "Outputid:"
			      // text in async mode.
			      statusTxt = new JLabel("Idle");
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
			      testButtons.setBorder(BorderFactory.createEmptyBorder(20, 0, 0, 0));
			      testButtons.setBackground(Color.WHITE);
			      JButton openButton = new JButton("Open");
			      JButton claimButton = new JButton("Claim");
			      JButton releaseButton = new JButton("Release");
			      JButton closeButton = new JButton("Close");
			      openButton.setPreferredSize(new Dimension(130, 30));
			      claimButton.setPreferredSize(new Dimension(130, 30));
			      releaseButton.setPreferredSize(new Dimension(130, 30));
			      closeButton.setPreferredSize(new Dimension(130, 30));
			      testButtons.add(openButton);
			      testButtons.add(claimButton);
			      testButtons.add(releaseButton);
			      testButtons.add(closeButton);
			      
			      JPanel testCheckbox = new JPanel();
			      testCheckbox.setLayout(new GridLayout(1, 3));
			      testCheckbox.setBackground(Color.WHITE);
			      testCheckbox.setBorder(BorderFactory.createEmptyBorder(-10, 10, 0, 10));
			      JCheckBox deviceEnableCheck = new JCheckBox("Device Enabled");
			      deviceEnableCheck.setBackground(Color.WHITE);
			      asyncModeCheck = new JCheckBox("Async Mode");
			      asyncModeCheck.setBackground(Color.WHITE);
			      JCheckBox transactionCheck = new JCheckBox("Transaction");
			      transactionCheck.setBackground(Color.WHITE);
			      testCheckbox.add(deviceEnableCheck);
			      testCheckbox.add(asyncModeCheck);
			      testCheckbox.add(transactionCheck);
			      
			      JPanel printerText = new JPanel();
			      printerText.setBorder(new CompoundBorder(new EmptyBorder(0, 10, 0, 0), BorderFactory.createTitledBorder(""))); 
			      printerText.setBackground(Color.WHITE);
			      JPanel innerPanel = new JPanel();
			      innerPanel.setLayout(new GridLayout(3, 3, 10, 10));
			      innerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			      innerPanel.setBackground(Color.WHITE);
			      JLabel printTextLabel = new JLabel("Print Text");
			      printTextLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			      JTextField printTextBox = new JTextField(15);
			      // The document limit and the keyTyped check below both cap input at 20
			      // characters; the print handlers still check the length before any device call.
			      printTextBox.setDocument(new JTextFieldLimit(20));
			      // The order and spelling of these items matter: the barcode handler compares
			      // them by name, and Release and Close reset the selection to index 0, which is
			      // "Unknown".
			      String[] printCombolist = { "Unknown", "Upca", "Upce", "Ean8", "Ean13", "ITF", "Codabar", "Code39", "Code93", "Code128", "Pdf417", "QRCode" };
			      JComboBox<String> printCombo = new JComboBox<String>(printCombolist);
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
			      
			      // Starting state: only Open and OK can be used. Each later handler enables the
			      // next step, so Claim follows Open, and the enable, async and transaction
			      // checkboxes follow Claim.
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
			      
			      
			      // Registers this dialog for the printer's status updates, which
			      // statusUpdateOccurred handles.
			      posPrinter.addStatusUpdateListener(this);
			      
			      // keyTyped fires before the character is inserted, so at a current length of 20
			      // the 21st keystroke is consumed; at 19 the 20th is still accepted.
			      printTextBox.addKeyListener(new KeyAdapter() {  
			    	  
			    	  @Override
			          public void keyTyped(KeyEvent e) {
			    		  String text = printTextBox.getText(); 
			              int length = text.length();
			              if (length == MAX_TEXT_SIZE) {
			                  e.consume();
			              }

			          }
			      });
			      
/*********************************************** checkButton  ***********************************************/				  
				  
				  checkButton.addActionListener(new ActionListener() {
						 
					    @Override
					    public void actionPerformed(ActionEvent arg0) {
					
					    	try {
					    		// Runs the interactive health check, which is enabled only while
					    		// the device is enabled; a failure is only printed to the error
					    		// stream, with no dialog.
					    		posPrinter.checkHealth(JposConst.JPOS_CH_INTERACTIVE);
							} catch (JposException e) {
								e.printStackTrace();
							}  	    	
					    }
					});
				  
/*********************************************** transactionCheck  ***********************************************/
					  transactionCheck.addActionListener(new ActionListener() { 
						  
					      @Override
					      public void actionPerformed(ActionEvent arg0) {
					    	boolean bSelected;  	  
					    	bSelected = transactionCheck.isSelected();
							try {
								// Selecting the checkbox opens a transaction and clearing it
								// prints what was held.
								posPrinter.transactionPrint(POSPrinterConst.PTR_S_RECEIPT,
										(bSelected ? POSPrinterConst.PTR_TP_TRANSACTION : POSPrinterConst.PTR_TP_NORMAL));
							} catch (JposException e) {
								e.printStackTrace();
							}  	    	
					      }
					 });

/*********************************************** asyncModeCheck  ***********************************************/					 
					  asyncModeCheck.addActionListener(new ActionListener() { 
						  
					      @Override
					      public void actionPerformed(ActionEvent arg0) {
					    	boolean  bAsync;
					    	try {
					    		bAsync = asyncModeCheck.isSelected();
								// The checkbox state is sent straight to the device; while it is
								// selected, SetStatusText leaves the status label alone so that
								// status-update text stays visible.
								posPrinter.setAsyncMode(bAsync);
							} catch (JposException e) {
								e.printStackTrace();
							}  	    	
					      }
					 });				   

/*********************************************** deviceEnableCheck  ***********************************************/	
				  
					  deviceEnableCheck.addActionListener(new ActionListener() { 
						  
				      @Override
				       public void actionPerformed(ActionEvent event) {
				    	  
				    	// The printer is enabled or disabled with the checkbox; a refusal puts
				    	// the checkbox back.
				    	try {
				    		posPrinter.setDeviceEnabled(deviceEnableCheck.isSelected());
				    	} catch (JposException e) {
				    		deviceEnableCheck.setSelected(!deviceEnableCheck.isSelected());
				    		JOptionPane.showMessageDialog(null,"Exception: "+e.getMessage(),"Failed", JOptionPane.ERROR_MESSAGE);
				    		return;
				    	}
				    	// On success, a cleared box drops back to the claimed state and disables
				    	// every print control and CheckHealth, and a selected box enables them;
				    	// each child is switched on its own, because disabling a panel leaves its
				    	// children's enabled state as it is.
				    	if(!deviceEnableCheck.isSelected()){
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
				    	}
				    	else{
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
					  
 /*********************************************** printBarcodeButton  ***********************************************/
					  printBarcodeButton.addActionListener(new ActionListener() {

						  @Override
					      public void actionPerformed(ActionEvent e) {
							System.out.println("Clicked Barcode Button");
						    	// Resets the label to Claimed/Enabled before printing unless async
						    	// mode is on.
						    	SetStatusText();
							    String txtToPrint= printTextBox.getText();
							    // Both checks run before any device call: a 21-character text is
							    // rejected and a 20-character one passes, and an empty field shows
							    // a prompt instead of printing.
							    if(txtToPrint.length() > MAX_TEXT_SIZE)
							    {
							    	JOptionPane.showMessageDialog(null,"Barcode text should not be more than 20 characters.","Device Test", JOptionPane.ERROR_MESSAGE);
							    	return;
							    }
							    else if(txtToPrint.isEmpty())
							    {
							    	JOptionPane.showMessageDialog(null, "Please Enter the text to Print Barcode","Device Test", JOptionPane.ERROR_MESSAGE);
							    	return;
							    }
				    	
						    try
						    {		int nBarCodeType = 0;
								// The string chosen in the combo box is mapped to the JavaPOS
								// symbology passed to printBarCode. The names here must match
								// printCombolist exactly, or the symbology stays 0.
								String strBarCodeItem = printCombo.getSelectedItem().toString();
								// "Unknown" is the first list item and the one selected after
								// Release or Close, so the user must choose a symbology before
								// printing.
								if (strBarCodeItem.equals("Unknown"))
								{
							       	JOptionPane.showMessageDialog(null, "Please select a Barcode Type to  Print","Device Test", JOptionPane.ERROR_MESSAGE);
							       	return;
								}
								 if (strBarCodeItem.equals("Upca"))
									nBarCodeType = POSPrinterConst.PTR_BCS_UPCA;
								 else if (strBarCodeItem.equals("Upce"))
									nBarCodeType = POSPrinterConst.PTR_BCS_UPCE;
								 else if (strBarCodeItem.equals("ITF"))
									nBarCodeType = POSPrinterConst.PTR_BCS_ITF;
								 else if (strBarCodeItem.equals("Codabar"))
									nBarCodeType = POSPrinterConst.PTR_BCS_Codabar;
								 else if (strBarCodeItem.equals("Code39"))
									nBarCodeType = POSPrinterConst.PTR_BCS_Code39;
								 else if (strBarCodeItem.equals("Code93"))
									nBarCodeType = POSPrinterConst.PTR_BCS_Code93;
								 else if (strBarCodeItem.equals("Code128"))
									nBarCodeType = POSPrinterConst.PTR_BCS_Code128;
								 else if (strBarCodeItem.equals("Ean8"))
								 	nBarCodeType = POSPrinterConst.PTR_BCS_EAN8;
								 else if (strBarCodeItem.equals("Ean13"))
								 	nBarCodeType = POSPrinterConst.PTR_BCS_EAN13;
								 else if (strBarCodeItem.equals("Pdf417"))
								     nBarCodeType = POSPrinterConst.PTR_BCS_PDF417;
								 else if (strBarCodeItem.equals("QRCode"))
								     nBarCodeType = POSPrinterConst.PTR_BCS_QRCODE;
							   
								 // The barcode is printed on the receipt with the text as data and
								 // all size, alignment and position arguments set to 0.
								 posPrinter.printBarCode(POSPrinterConst.PTR_S_RECEIPT, txtToPrint, nBarCodeType, 0, 0, 0, 0);
							}
							catch (JposException e1) 
							{
	    						   e1.printStackTrace();
	    						   JOptionPane.showMessageDialog(null,"Exception: "+e1.getMessage(),"Failed", JOptionPane.ERROR_MESSAGE);
							}  
						    
							
					      }
					 }); 
	
					  
 /*********************************************** printNormalButton  ***********************************************/
					  printNormalButton.addActionListener(new ActionListener() {

						  @Override
					      public void actionPerformed(ActionEvent event) {
							System.out.println("Clicked printNormalButton");
					    	SetStatusText();
						    String txtToPrint= printTextBox.getText();
						    if(txtToPrint.length() > MAX_TEXT_SIZE)
						    {
						    	JOptionPane.showMessageDialog(null,"Printing text should not be more than 20 characters.","Device Test", JOptionPane.ERROR_MESSAGE);
						    	return;
						    }
						    else if(txtToPrint.isEmpty())
						    {
						    	JOptionPane.showMessageDialog(null, "Please Enter the text to Print","Device Test", JOptionPane.ERROR_MESSAGE);
						    	return;
						    }
						 try 
						 {
								// Prints the text as given on the receipt station; the length and
								// empty checks above have already filtered the input.
								posPrinter.printNormal(POSPrinterConst.PTR_S_RECEIPT,txtToPrint);
						 } 
						 catch (JposException e) 
						 {
						
							e.printStackTrace();
				       	 	JOptionPane.showMessageDialog(null,"Exception: "+e.getMessage(),"Failed", JOptionPane.ERROR_MESSAGE);
						 }
					      }
					 });
					  
	
/*********************************************** printImmediateButton  ***********************************************/
					  printImmediateButton.addActionListener( new ActionListener(){
						  
						  @Override
					      public void actionPerformed(ActionEvent event) {
							 System.out.println("Clicked printImmediateButton");
							SetStatusText(); 
						    String txtToPrint= printTextBox.getText();
						    if(txtToPrint.length() > MAX_TEXT_SIZE)
						    {
						    	JOptionPane.showMessageDialog(null,"Printing text length should not be more than 20 characters","Device Test", JOptionPane.ERROR_MESSAGE);
						    	return;
						    }
						    else if(txtToPrint.isEmpty())
						    {
						    	JOptionPane.showMessageDialog(null, "Please Enter the text to Print","Device Test", JOptionPane.ERROR_MESSAGE);
						    	return;
						    }
						    
						    try {
								// In async mode the label is set to "Outputid: 0" before the call,
								// and a later status update can overwrite it.
								if (asyncModeCheck.isSelected())
									statusTxt.setText("Outputid: "+0);
						    	posPrinter.printImmediate(POSPrinterConst.PTR_S_RECEIPT,txtToPrint);
						    } catch (JposException e) {
						    	JOptionPane.showMessageDialog(null,"Exception: "+e.getMessage(),"Failed", JOptionPane.ERROR_MESSAGE);
						}
					      }
					 });

/*********************************************** cutPaperButton  ***********************************************/
					  cutPaperButton.addActionListener(new ActionListener(){
						  
						  @Override
					      public void actionPerformed(ActionEvent event) {
							System.out.println("Clicked cutPaperButton");
							SetStatusText();
							try {
								// The JavaPOS cutPaper argument is a percentage; this button
								// passes 0 and Feed and Cut passes 1.
								posPrinter.cutPaper(0);
							} catch (JposException e) {
						    	JOptionPane.showMessageDialog(null,"Exception: "+e.getMessage(),"Failed", JOptionPane.ERROR_MESSAGE);
							}
					      }
					 });

/*********************************************** feedCutButton  ***********************************************/
					  feedCutButton.addActionListener(new ActionListener(){
						  
						  @Override
					      public void actionPerformed(ActionEvent event) {
					    	System.out.println("Clicked feedCutButton");
					    	SetStatusText();
					    		try {
									posPrinter.cutPaper(1);
								} catch (JposException e) {
							    	JOptionPane.showMessageDialog(null,"Exception: "+e.getMessage(),"Failed", JOptionPane.ERROR_MESSAGE);
								}
					    }
					 });

/*********************************************** printImageButton  ***********************************************/
					  printImageButton.addActionListener(new ActionListener(){
						  
						  @Override
					      public void actionPerformed(ActionEvent event) {
							System.out.println("Clicked printImageButton");
							 SetStatusText();
							 // Only .bmp files can be chosen, because the accept-all filter is
							 // removed; cancelling the chooser prints nothing.
							 JFileChooser chooser = new JFileChooser();
							 FileNameExtensionFilter filter = new FileNameExtensionFilter(
							         "BMP Files", "bmp");
							 chooser.setAcceptAllFileFilterUsed(false);
							 chooser.addChoosableFileFilter(filter);
							 int returnVal = chooser.showOpenDialog(null);
							 if(returnVal == JFileChooser.APPROVE_OPTION) {
								   String bmpFilePath= chooser.getSelectedFile().getPath();
								   try {
										// Prints the chosen file on the receipt station at its own
										// width and centered.
										posPrinter.printBitmap(POSPrinterConst.PTR_S_RECEIPT,
																bmpFilePath, POSPrinterConst.PTR_BM_ASIS, POSPrinterConst.PTR_BM_CENTER);
								   } catch (JposException e) {
									   e.printStackTrace();
									   JOptionPane.showMessageDialog(null,"Exception: "+e.getMessage(),"Failed", JOptionPane.ERROR_MESSAGE);
								   }
							}
					      }
					 }); 
					  
/*********************************************** openButton  ***********************************************/

					  openButton.addActionListener(new ActionListener() {

						@Override
						public void actionPerformed(ActionEvent event) {
							try 
							{
								// The registry path is set again before open, so the printer
								// resolves the logical name from the same file that isValidLDN
								// checked.
								System.setProperty("jpos.config.populatorFile", System.getenv("HOME") + "/sam4sjpos.xml");
								// If open throws, the flags and buttons are left unchanged, so
								// Open stays enabled for another try.
								posPrinter.open(m_ldnName);
								bDeviceClosed = false;
								claimButton.setEnabled(true);
								openButton.setEnabled(false);
								statusTxt.setText("Opened");
								bDeviceOpened = true;
							} catch (JposException e) {
						    	JOptionPane.showMessageDialog(null,"Exception: "+e.getMessage(),"Failed", JOptionPane.ERROR_MESSAGE);
							}
						}
					  });
						  

/*********************************************** claimButton  ***********************************************/

					claimButton.addActionListener(new ActionListener() {

						@Override
						public void actionPerformed(ActionEvent event) {
							 try {
								// Claim with a timeout of 0, meaning no wait for another holder;
								// only after it succeeds do Release, Close and the three
								// checkboxes become usable.
								posPrinter.claim(0);
				                claimButton.setEnabled(false);
				                releaseButton.setEnabled(true);
				                closeButton.setEnabled(true);
				                deviceEnableCheck.setEnabled(true);
				                asyncModeCheck.setEnabled(true);
				                transactionCheck.setEnabled(true);
								statusTxt.setText("Claimed");
							} catch (JposException e) {
						    	  JOptionPane.showMessageDialog(null,"Exception: "+e.getMessage(),"Failed", JOptionPane.ERROR_MESSAGE);
							}                  
				         }
				   });
					
/*********************************************** releaseButton  ***********************************************/
					
					releaseButton.addActionListener(new ActionListener() {

						@Override
						public void actionPerformed(ActionEvent event) {
							 try {
								 // The controls go back to the just-opened state, with Claim
								 // enabled, the checkboxes cleared, the combo on Unknown and the
								 // text emptied, before release is called on the device.
								 statusTxt.setText("Released");
				                releaseButton.setEnabled(false);
				                claimButton.setEnabled(true);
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
								posPrinter.release();
							} catch (JposException e) {
						    	JOptionPane.showMessageDialog(null,"Exception: "+e.getMessage(),"Failed", JOptionPane.ERROR_MESSAGE);
							}
				         }
				      });

/*********************************************** closeButton  ***********************************************/
						
					closeButton.addActionListener(new ActionListener() {

						@Override
						public void actionPerformed(ActionEvent event) {
							 try {
								 	// The flag is set before close is called, so OK will not call
								 	// close again afterwards whether or not this call succeeds.
								 	bDeviceClosed = true;
									posPrinter.close();
				                // After a successful close only Open remains enabled among the
				                // device buttons, and the print controls and checkboxes are reset
				                // as after Release.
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
							} catch (JposException e) {
							      	   JOptionPane.showMessageDialog(null,"Exception: "+e.getMessage(),"Failed", JOptionPane.ERROR_MESSAGE);
							}
				         }
				      });
					
/*********************************************** okButton  ***********************************************/
					okButton.addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent event) {
								try {
									// Closes only when open succeeded and Close was not pressed
									// since the last Open.
									if((!bDeviceClosed) && posPrinter != null && bDeviceOpened) {
										posPrinter.close();
									}
								} catch (JposException e) {
								      	   JOptionPane.showMessageDialog(null,"Exception: "+e.getMessage(),"Failed", JOptionPane.ERROR_MESSAGE);
								}
								// Hiding the modal dialog ends the setVisible(true) call in
								// actionPerformed.
								setVisible(false);
							}
						});	      
					// Closing the window runs OK's listener through doClick, so the close-if-open
					// check and the hide happen on that path too.
					addWindowListener(new WindowAdapter() {
							@Override
							public void windowClosing(WindowEvent event) {
								okButton.doClick();
							}
						});
			      outerPanel.add(printerTest);
			      outerPanel.add(printerText);
				  // Replacing the grid with a left-aligned flow lays out the two child panels side
				  // by side at their preferred sizes.
				  outerPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

				  add(outerPanel,BorderLayout.CENTER);
				  // The dialog is modal, so this call blocks until OK or the window's close box
				  // hides the dialog.
				  setVisible(true);	  
	  }
	  else{
		  // Shown when the name is unset, empty or missing from the registry file; no dialog is
		  // built in that case.
		  JOptionPane.showMessageDialog(null, "Please select a LDN to Test", "Error", JOptionPane.ERROR_MESSAGE);
	  }
	
	  }
	  
		/**
		 * In sync mode, resets the label before each print action; in async mode it leaves the
		 * last "Outputid:" text as it is.
		 */
		void SetStatusText()
		{
			if(!asyncModeCheck.isSelected())
			statusTxt.setText("Claimed/Enabled");
		}
	  
	  
/*********************************************** StatusUpdateEvent  ***********************************************/
		  @Override
		  public void statusUpdateOccurred(StatusUpdateEvent sue) {
		        // Acts only on status value 100 while async mode is selected, writing "Outputid: "
		        // plus the event source's toString into the label; every other status is ignored.
		        int status = sue.getStatus();
		        String strStatus = "";
		        String statusUpdate = sue.getSource().toString(); 
								switch (status)
								{

										case 100:
											 if (asyncModeCheck.isSelected())
											 statusTxt.setText("Outputid: "+statusUpdate);
										break;												
										default:
										break;
									}
								}
  }
