/*
 * A modal dialog that lets the user pick a device class ("POS Printer" or "Cash drawer") and then
 * passes the choice on to the next step. The caller sets the preselected row with setSelectedNode,
 * then calls actionPerformed, which builds the whole window and blocks while it is shown. Next
 * hides the dialog and opens CELLIX40AddDevice with the chosen index. Cancel only hides the
 * dialog.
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

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

public class CELLIX40DeviceClass extends JDialog implements ActionListener
{

	// Device list
	private JList<String> listbox = null;
	/**
	 * Starts at 0, so the first entry is preselected unless setSelectedNode is called. It is read
	 * only when actionPerformed builds the list.
	 */
	private int selectedIndex;
	
	
	/**
	 * Passing true makes the dialog modal over addWindow.
	 */
	public CELLIX40DeviceClass (JFrame addWindow)
	{
		super(addWindow, true);
	}
	
	 
	/**
	 * This must be called before actionPerformed, because the index is only applied when the list
	 * is built.
	 */
	public void setSelectedNode (int index)
	{
		selectedIndex = index;
	}
	
	/**
	 * Each call lays out the window from scratch and ends in setVisible(true). Because the dialog
	 * is modal, the call does not return until Next or Cancel hides it.
	 */
	public void actionPerformed (ActionEvent e)
	{
		this.setSize(700, 400);
	    this.setLocationRelativeTo(null);
	    this.setTitle ("Add New Device");
	    ImageIcon logoIcon = new ImageIcon ("img/app_logo.png");
	    setIconImage (logoIcon.getImage());
	    this.getContentPane().setBackground(Color.WHITE);
	    // Closing only hides the dialog, so the object can be shown again.
	    this.setDefaultCloseOperation(HIDE_ON_CLOSE);
	    this.setResizable(false);
	    
	    this.setLayout (new BorderLayout (5,0));
		
	    // The image path is relative to the working directory.
	    ImageIcon deviceIcon = new ImageIcon ("img/sam4s_small.jpg");
		JLabel logo = new JLabel (deviceIcon);
		logo.setLayout (new FlowLayout(FlowLayout.LEFT));
		logo.setBorder (BorderFactory.createEmptyBorder (0, 30, 0, 0));
		this.add (logo,  BorderLayout.WEST);
		
	    // Buttons in a panel
	    JButton nextButton = new JButton ("Next >");     
	    JButton cancelButton = new JButton ("Cancel");    
	    JPanel panel = new JPanel ();
	    panel.setLayout (new FlowLayout(FlowLayout.RIGHT));
	    panel.add(nextButton);
	    nextButton.addActionListener
		(
	    		new ActionListener() 
	    		{
	    			public void actionPerformed (ActionEvent e)
	    			{
	    				// An empty index array means no row is chosen. With single selection the
	    				// array holds at most one element.
	    				if (listbox.getSelectedIndices().length <= 0)
						{
							JOptionPane.showMessageDialog(null, "Please select a Device","ERROR",JOptionPane.ERROR_MESSAGE);
						}
	    				else
	    				{
	    					// The dialog is hidden before the next step starts, so it is gone when
	    					// the add-device dialog opens.
	    					setVisible(false);
				        	// The new dialog is owned by the shared frame of CELLIX40DeviceManager
				        	// rather than by this dialog.
				        	CELLIX40AddDevice objClass = new CELLIX40AddDevice (CELLIX40DeviceManager.frame);
				        	// The index follows the order of listData: 0 is "POS Printer" and 1 is
				        	// "Cash drawer".
				        	objClass.setSelectedNode (listbox.getSelectedIndex());
				            // The same button event is forwarded to the next dialog's
				            // actionPerformed to build and show it.
				            objClass.actionPerformed (e);
				            
	    	        	}
	    			}
	    		}
		);
	    
	    panel.add(cancelButton);
	    cancelButton.addActionListener
		(
			new ActionListener() 
			{
				public void actionPerformed (ActionEvent e)
				{
	                setVisible(false);
				}
			}
		);
	    
	    this.add(panel, BorderLayout.SOUTH);
	    
		JPanel outerPanel = new JPanel ();
		outerPanel.setBackground(Color.WHITE);
		outerPanel.setBorder (BorderFactory.createEmptyBorder (0, 20, 50, 80));
		
		JPanel addNewDevice = new JPanel ();
		addNewDevice.setLayout (new GridLayout (1, 1, 10, 10));
		addNewDevice.setBorder (BorderFactory.createCompoundBorder
								(
									BorderFactory.createTitledBorder ("Select a Device Class"),
									BorderFactory.createEmptyBorder (0, 0, 80, 0)
								));	
		addNewDevice.setBackground(Color.WHITE);
		
		JPanel newDevice = new JPanel ();
		newDevice.setLayout (new BoxLayout(newDevice, BoxLayout.Y_AXIS));
		newDevice.setBackground(Color.WHITE);
		newDevice.setBorder (BorderFactory.createEmptyBorder (10, 0, 10, 30));
		
			JPanel deviceTitle = new JPanel ();
			deviceTitle.setLayout (new GridLayout ());
			deviceTitle.setBackground(Color.WHITE);
			JLabel deviceName = new JLabel ("JPOS DRIVER INSTALLER");
			deviceName.setFont (new Font ("Monospaced", Font.BOLD,18));
			deviceTitle.add(deviceName);
		
			// List of selectable device classes
			String [] listData = {"POS Printer", "Cash drawer"};
			listbox = new JList<String> (listData);
			listbox.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
			listbox.setBorder (BorderFactory.createLineBorder (Color.BLACK, 1));
			// The maximum size caps the list's width at 300 inside the vertical BoxLayout.
			listbox.setMaximumSize (new Dimension (300, 1500)); 
			// Applies the index stored by setSelectedNode.
			listbox.setSelectedIndex (selectedIndex);
			newDevice.add(listbox);
			
		addNewDevice.add(newDevice);
		
		outerPanel.add (deviceTitle);
		outerPanel.add (addNewDevice);
		// The BoxLayout stacks the title above the bordered list group.
		outerPanel.setLayout(new BoxLayout (outerPanel, BoxLayout.Y_AXIS));
		
		this.add(outerPanel, BorderLayout.CENTER);

		this.setVisible(true);
	}
}
