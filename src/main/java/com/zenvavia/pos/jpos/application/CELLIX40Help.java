/*
 * A modal "About" dialog showing a logo, a rights notice, a version label and an OK button. Each
 * actionPerformed call clears and rebuilds the content pane, then shows the dialog. OK only hides
 * the dialog, so the same instance can be opened again.
 */
package com.zenvavia.pos.jpos.application;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class CELLIX40Help extends JDialog implements ActionListener
{
	/**
	 * Passing true makes the dialog modal over the given frame.
	 */
	public CELLIX40Help (JFrame frame)
	{
		super (frame, true);
	}
	
	/**
	 * Builds the dialog anew and shows it; the call blocks at setVisible(true) until OK or close
	 * hides it.
	 */
	public void actionPerformed (ActionEvent e)
	{
		// Clearing the content pane first stops a second opening from stacking a second copy of
		// every panel on top of the first.
		this.getContentPane().removeAll();
		this.setSize(500,200);
	    this.setLocationRelativeTo(null);
	    this.setTitle ("About SAM4S JPOS");
	    this.getContentPane().setBackground(Color.WHITE);
	    // Closing hides the dialog rather than disposing it, matching what OK does.
	    this.setDefaultCloseOperation(HIDE_ON_CLOSE);
	    this.setResizable(false);
	  
	    // The image path is relative to the working directory.
	    ImageIcon deviceIcon = new ImageIcon ("img/sam4s.JPG");
		JLabel logo = new JLabel (deviceIcon);
		JPanel logoPanel = new JPanel ();
		logoPanel.setLayout (new FlowLayout(FlowLayout.LEFT));
		logoPanel.setBackground (Color.WHITE);		
		logoPanel.add(logo);
		
		JPanel deviceInfo = new JPanel();
		deviceInfo.setLayout (new BoxLayout(deviceInfo, BoxLayout.X_AXIS));
		deviceInfo.setBackground(Color.WHITE);
		deviceInfo.setBorder (BorderFactory.createEmptyBorder(20, 50, 0, 0));
		
		// JLabel renders the html text, so the <br> tags split it into lines.
		String lText = "<html><b>Example Devices Inc.<br>All rights reserved.<b></html>";
		JLabel rightsInfo = new JLabel(lText);
		deviceInfo.add(rightsInfo);
		
	    JPanel versioncontainer = new JPanel ();
	    versioncontainer.setLayout (new BoxLayout (versioncontainer, BoxLayout.X_AXIS));
	    versioncontainer.setBorder (BorderFactory.createEmptyBorder (20, 20, 20, 20));
	    versioncontainer.setBackground(Color.WHITE);
	    
	    JPanel versionInfo = new JPanel ();
		versionInfo.setLayout (new BoxLayout(versionInfo, BoxLayout.X_AXIS));
		versionInfo.setBackground(Color.WHITE);
		versionInfo.setBorder (BorderFactory.createEmptyBorder(0, 20, 0, 20));
		
	    String versionText = "<html>JPOS Set for SAM4S Products <br> (Version 0.2.0.3) </html>";
	    JLabel  versionLabel = new JLabel (versionText);
	    
	    JButton okButton = new JButton("OK");
	    // The preferred size fixes the button at 120 by 50 inside the horizontal BoxLayout, beside
	    // the version text.
	    okButton.setPreferredSize (new Dimension (120, 50));
	    okButton.addActionListener
	    (
	    		new ActionListener() 
	    		{
	    			public void actionPerformed (ActionEvent e)
	    			{
	    				setVisible (false);
	    			}
	    		}
	    );
	    versionInfo.add (versionLabel);
	    versionInfo.add(okButton);
	    
	    versioncontainer.add (versionInfo);
	    
	    // The rights panel is nested in logoPanel so the FlowLayout places it to the right of the
	    // logo.
	    logoPanel.add(deviceInfo);          
	    // Only NORTH and SOUTH are filled, so the center region stays empty.
	    this.add(logoPanel, BorderLayout.NORTH);
	    this.add(versioncontainer, BorderLayout.SOUTH);
		this.setVisible (true);
	}
}
