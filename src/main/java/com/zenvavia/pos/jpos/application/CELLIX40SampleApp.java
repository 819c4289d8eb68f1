/*
 * A standalone window that offers four "Print Sample" buttons and an Exit button. main schedules
 * run on the Swing event thread, and run builds and shows the frame. Each sample button only opens
 * an information message naming its receipt number; no printing happens here. Exit disposes the
 * frame.
 */
package com.zenvavia.pos.jpos.application;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

public class CELLIX40SampleApp implements Runnable
{
	
	/**
	 * Each call builds a new, independent frame and shows it.
	 */
	public void run ()
	{
		// The frame is final so the anonymous Exit listener can refer to it.
		final JFrame sampleWindow = new JFrame ();
		sampleWindow.setSize (500, 320);
	    sampleWindow.setLocationRelativeTo (null);
	    sampleWindow.setTitle ("SAM4S JPOS Printer");
	    ImageIcon logoIcon = new ImageIcon ("img/app_logo.png");
	    sampleWindow.setIconImage (logoIcon.getImage());
	    // Closing the window disposes it, as Exit does, so the JVM ends when this window is
	    // dismissed.
	    sampleWindow.setDefaultCloseOperation (WindowConstants.DISPOSE_ON_CLOSE);
	    sampleWindow.setResizable (false);
	    
	    JPanel outerPanel = new JPanel ();
	    outerPanel.setBorder (new CompoundBorder 
	    					(
	    							new EmptyBorder (10, 10, 10, 10),
	    							BorderFactory.createTitledBorder ("") 
	    					 ));
	    outerPanel.setBackground (Color.WHITE);
	    
	    JPanel deviceGroup = new JPanel ();
	    deviceGroup.setBackground (Color.WHITE);
	    // The grid has 2 rows and 2 columns, with gaps of 30 horizontally and 40 vertically, so
	    // the four buttons fill it row by row.
	    deviceGroup.setLayout (new GridLayout (2, 2, 30, 40)); 
		deviceGroup.setBorder (new EmptyBorder (30, 15, 10, 10));
		    
		// Sample print buttons
		JButton sampleButton1 = new JButton ("Print Sample - 1");
		JButton sampleButton2 = new JButton ("Print Sample - 2");
		JButton sampleButton3 = new JButton ("Print Sample - 3");
		JButton sampleButton4 = new JButton ("Print Sample - 4");
		// Only the first button gets a preferred size. GridLayout sizes every cell from the
		// largest preferred width and height, so all four buttons end up at least 200 by 30.
		sampleButton1.setPreferredSize (new Dimension (200, 30));
		
		deviceGroup.add (sampleButton1);
		deviceGroup.add (sampleButton2);
		deviceGroup.add (sampleButton3); 
		deviceGroup.add (sampleButton4);
		
		// Exit button
		JPanel exitPanel = new JPanel ();
		// The left inset of 150 pushes the Exit button toward the right.
		exitPanel.setBorder (new EmptyBorder (50, 150, 0, 0));
		exitPanel.setBackground(Color.WHITE);
	    JButton exitButton = new JButton ("Exit");
	    exitButton.setPreferredSize (new Dimension (150, 30));
	    exitPanel.add(exitButton);
	    
		outerPanel.add(deviceGroup);
		outerPanel.add(exitPanel);
		
		// Add action listener for the buttons		
		sampleButton1.addActionListener
		(
			new ActionListener() 
			{
				public void actionPerformed (ActionEvent e)
				{
					// With a null parent the message dialog is centered on the screen rather than
					// over the window.
					JOptionPane.showMessageDialog (null, "This will print Sample Receipt 1", "Device Test", JOptionPane.INFORMATION_MESSAGE);
				}
			}
		);
		
		sampleButton2.addActionListener
		(
			new ActionListener() 
			{
				public void actionPerformed (ActionEvent e)
				{
					JOptionPane.showMessageDialog (null, "This will print Sample Receipt 2", "Device Test", JOptionPane.INFORMATION_MESSAGE);
				}
			}
		);
		
		sampleButton3.addActionListener
		(
			new ActionListener() 
			{
				public void actionPerformed (ActionEvent e)
				{
					JOptionPane.showMessageDialog (null, "This will print Sample Receipt 3", "Device Test", JOptionPane.INFORMATION_MESSAGE);
				}
			}
		);
		
		sampleButton4.addActionListener
		(
			new ActionListener() 
			{
				public void actionPerformed (ActionEvent e)
				{
					JOptionPane.showMessageDialog (null, "This will print Sample Receipt 4", "Device Test", JOptionPane.INFORMATION_MESSAGE);
				}
			}
		);
		
		// exit
		exitButton.addActionListener
		(
			new ActionListener() 
			{
				public void actionPerformed (ActionEvent e)
				{
					// Disposing has the same effect as the window's close button.
					sampleWindow.dispose ();
				}
			}
		);
		
		// The layout is set after the children are added. It flows them from the left and wraps to
		// a new row when the width runs out.
		outerPanel.setLayout (new FlowLayout(FlowLayout.LEFT));
		
		sampleWindow.add(outerPanel, BorderLayout.CENTER);
		
		sampleWindow.setVisible (true);	
	}
	
	public static void main (String [] args)
	{
	    // invokeLater builds the window on the event thread, and main returns at once.
	    SwingUtilities.invokeLater (new CELLIX40SampleApp());
	}
}
