/*
 * Shows a modal cash drawer configuration dialog whose form is rebuilt each time its action fires,
 * and saves the chosen printer back into the JavaPOS registry. A caller first passes the drawer's
 * logical name to SetLogicalName, then triggers actionPerformed. That method lists POS printers
 * from an XML registry file in the user's home directory and preselects the printer recorded as
 * this drawer's InstalledDevice. Apply calls SaveConfiguration, which writes the combo box choice
 * into the service loader's registry entries with the same DeviceName and saves them. The logical
 * name and the combo box are the state these steps share.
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import jpos.config.JposEntry;
import jpos.config.JposEntryRegistry;
import jpos.config.simple.SimpleEntryRegistry;
import jpos.config.simple.xml.SimpleXmlRegPopulator;
import jpos.loader.JposServiceLoader;

/**
 * This class is dedicated to produce device configuration gateway.
 */
public class CELLIXCDConfig extends JDialog implements ActionListener {
    /**
     * Null until SetLogicalName is called; both the form build and the save match registry entries
     * by comparing their DeviceName against this value.
     */
    private String m_logicalName = null;
    /**
     * Holds the InstalledDevice of the matching registry entry, used only to preselect the printer
     * combo box.
     */
    private String m_SetInstalledDevice = null;
    /**
     * Recreated on every build of the form; SaveConfiguration reads its selection, so Apply works
     * only after actionPerformed has built the panel.
     */
    private JComboBox<String> pList = null;
    /**
     * Passing true makes the dialog modal, so the setVisible(true) that ends actionPerformed
     * blocks the caller until the dialog is hidden.
     */
    public CELLIXCDConfig(JFrame parent){
        super(parent, true);
    }
    
    /**
     * Method related to set logical name of the selected device
     */
    public void SetLogicalName(String strName){
        // Accepts any value, including null or empty; actionPerformed rejects those by showing an
        // error instead of building the form.
        m_logicalName = strName;
    }

    /**
     * Event handler method for showing device configuration panel
     */
    @Override
    public void actionPerformed(ActionEvent e){
        // Without a logical name, the form is not built and no registry entry could be matched.
        if (m_logicalName == null || m_logicalName.isEmpty()) {
            JOptionPane.showMessageDialog(null, "Please select a Device to Configure", "Error", JOptionPane.ERROR_MESSAGE);
        }else{
            // Removing the old components and revalidating before adding new ones keeps a reused
            // dialog from showing stale panels.
            this.getContentPane().removeAll();
            this.validate();
            this.repaint();
            // Fixed size of 710 by 380 pixels; passing null to setLocationRelativeTo centres the
            // dialog on the screen.
            this.setSize(710, 380);
            this.setLocationRelativeTo(null);
            this.setTitle("Device Configuration");

            // The image paths are relative, so they resolve against the process working directory.
            ImageIcon image = new ImageIcon("img/app_logo.png");
            this.setIconImage(image.getImage());

            this.getContentPane().setBackground(Color.WHITE);

            // Closing with the window button only hides the dialog, while Cancel also disposes it.
            this.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
            this.setResizable(false);

            //Logo panel
            ImageIcon logImg = new ImageIcon("img/sam4s_small.jpg");
            JLabel logoImg = new JLabel(logImg);
            logoImg.setBorder(BorderFactory.createEmptyBorder(0,30,0,10));
            logoImg.setLayout(new FlowLayout(FlowLayout.LEFT));
            // The content pane is emptied each time the handler runs, so triggering it again
            // while the dialog is reused builds one set of panels.
            this.add(logoImg, BorderLayout.WEST);

            //control area
            JButton applyButton = new JButton("Apply");
            JButton cancelButton = new JButton("Cancel");

            applyButton.setPreferredSize(new Dimension(100, 25));
            cancelButton.setPreferredSize(new Dimension(100, 25));

            JPanel controlPanel = new JPanel();
            controlPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
            controlPanel.add(applyButton);
            controlPanel.add(cancelButton);

            applyButton.addActionListener(new ActionListener(){
                @Override
                public void actionPerformed(ActionEvent applyButton){
                    // Apply stores the installed printer; the pin, pulse time and drawer choices
                    // are read by nothing, so they are not stored.
                    if (!SaveConfiguration()) {
                        return;
                    }
                    JOptionPane.showMessageDialog(null, "Configurations are saved Successfully ...!!!", "Success", JOptionPane.INFORMATION_MESSAGE);
                    // Hides without disposing, so the same dialog object can be shown again.
                    setVisible(false);
                }
            });

            cancelButton.addActionListener(new ActionListener(){
                @Override
                public void actionPerformed(ActionEvent cancelButton){
                    // Nothing is written to the registry on this path.
                    CELLIXCDConfig.this.setVisible(false);
                    CELLIXCDConfig.this.dispose();
                }
            });

            this.add(controlPanel, BorderLayout.SOUTH );

            //Outer configuration panel
            JPanel printernamePanel = new JPanel();
            printernamePanel.setBackground(Color.WHITE);
            printernamePanel.setBorder(new CompoundBorder(new EmptyBorder(20,20,20,20), BorderFactory.createTitledBorder("")));
            // This two-row grid is replaced by a left-aligned FlowLayout just before the panel is
            // added to the dialog.
            printernamePanel.setLayout(new GridLayout(2,1));

            //Title panel
            JPanel ptitlePanel = new JPanel();
            ptitlePanel.setBorder(BorderFactory.createEmptyBorder(20,20,20,20));
            ptitlePanel.setBackground(Color.WHITE);

            JLabel dnameLabel = new JLabel("Cash Drawer Configuration");
            dnameLabel.setFont(new Font("Monospaced",Font.BOLD,20));

            ptitlePanel.add(dnameLabel);

            //Connection Setting Panel
            JPanel connectionSetting = new JPanel();
            connectionSetting.setBorder(new CompoundBorder(new EmptyBorder(20,20,20,0), BorderFactory.createTitledBorder("")));
            connectionSetting.setBackground(Color.WHITE);
            // With three rows fixed and three panels added, GridLayout computes one column, so
            // pin, pulse time and printer settings stack vertically.
            connectionSetting.setLayout(new GridLayout(3,3));

            //pin setup
            JPanel pinSetup = new JPanel();
            pinSetup.setLayout(new GridLayout(1,3));
            pinSetup.setBorder(BorderFactory.createEmptyBorder(0,10,0,10));
            pinSetup.setBackground(Color.WHITE);

            JLabel connectPinNo = new JLabel("Connector Pin No :");
            JRadioButton pin2 = new JRadioButton("Pin #2");
            pin2.setBackground(Color.WHITE);
            JRadioButton pin5 = new JRadioButton("Pin #5");
            pin5.setBackground(Color.WHITE);

            ButtonGroup bG = new ButtonGroup();
            bG.add(pin2);
            bG.add(pin5);
            pinSetup.add(connectPinNo);
            pinSetup.add(pin2);
            pinSetup.add(pin5);
            // Pin 2 is preselected when the form opens.
            pin2.setSelected(true);

            //cash drawer times setup
            JPanel otimeSetup = new JPanel();
            otimeSetup.setLayout(new GridLayout(2,3,30,10));
            otimeSetup.setBorder(BorderFactory.createEmptyBorder(0,10,0,10));
            otimeSetup.setBackground(Color.WHITE);

            JLabel onLabel = new JLabel("Pulse On-Time :");
            // Both pulse fields start at 80 ms as plain text, with no parsing or range check.
            JTextField onT = new JTextField("80",5);
            JLabel onms = new JLabel("ms");
            otimeSetup.add(onLabel);
            otimeSetup.add(onT);
            otimeSetup.add(onms);

            JLabel offLabel = new JLabel("Pulse Off-Time :");
            JTextField offT = new JTextField("80",5);
            offT.setPreferredSize(new Dimension(100, 15));
            JLabel offms = new JLabel("ms");
            otimeSetup.add(offLabel);
            otimeSetup.add(offT);
            otimeSetup.add(offms);

            //Printer setup
            JPanel pSetup = new JPanel();
            pSetup.setLayout(new GridLayout(1, 2, 50, 10));
            pSetup.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
            pSetup.setBackground(Color.WHITE);

            JCheckBox pUseDrawer = new JCheckBox("Use Drawer Compulsory");
            pUseDrawer.setBackground(Color.WHITE);

            JPanel pcombo = new JPanel();
            pcombo.setLayout(new GridLayout(2, 1));
            pcombo.setBackground(Color.WHITE);


            JLabel printerLabel = new JLabel("Installed Printer");
            // The XML populator reads its file location from this system property, so it must be
            // set before the registry is created and loaded.
            System.setProperty("jpos.config.populatorFile",(System.getenv("HOME")+"/sam4sjpos.xml"));
            // This registry is read only to fill the form; saving goes through the service
            // loader's registry instead.
            SimpleEntryRegistry reg = new SimpleEntryRegistry(new SimpleXmlRegPopulator());
            reg.load();
            Enumeration entriesEnum =  reg.getEntries();
            JposEntry entry;
            List<String> listData = new ArrayList<>();
            m_SetInstalledDevice = null;
            String deviceName;
            String deviceCategory;  
            // Each entry is checked twice, independently: POSPrinter entries (any letter case)
            // feed the list, and the entry named like the drawer supplies the current printer. For
            // example, entries PrinterA (POSPrinter) and Drawer1 with InstalledDevice PrinterA,
            // with logical name Drawer1, give the list [PrinterA] with PrinterA preselected.
            while(entriesEnum.hasMoreElements ()) 
            {

                entry        = (JposEntry) entriesEnum.nextElement ();
                deviceName   = entry.getPropertyValue ("DeviceName").toString();
                deviceCategory = entry.getPropertyValue("deviceCategory").toString();
                if("POSPrinter".equalsIgnoreCase(deviceCategory)){
                    listData.add(deviceName);
                }
                 // If several entries carry the drawer's name, the last one read sets the
                 // preselection.
                 if (m_logicalName.equals(deviceName)) {
                     m_SetInstalledDevice = entry.getPropertyValue ("InstalledDevice").toString();
                 }
            }
            // Going through a HashSet loses the registry order, so the array is sorted afterwards;
            // String ordering is case-sensitive, so uppercase names sort before lowercase.
            Set<String> set = new HashSet<>(listData);//Removes duplicate elements
            String[] list = set.toArray(new String[0]);
            Arrays.sort(list);//to sort the list
            pList = new JComboBox<>(list);
            pcombo.add(printerLabel);
            pcombo.add(pList);
            // m_SetInstalledDevice is reset above, so a value from an earlier call doesn't stay
            // when the current logical name matches no entry.
            if(m_SetInstalledDevice != null)
            {
                // A stored name that is not in the list leaves the non-editable combo box on its
                // first item.
                pList.setSelectedItem(m_SetInstalledDevice);
            }
            pSetup.add(pUseDrawer);
            pSetup.add(pcombo);

            connectionSetting.add(pinSetup);
            connectionSetting.add(otimeSetup);
            connectionSetting.add(pSetup);

            printernamePanel.add(ptitlePanel);
            printernamePanel.add(connectionSetting);

            // FlowLayout places the title and settings panels side by side, left aligned, wrapping
            // when the width runs out.
            printernamePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            this.add(printernamePanel, BorderLayout.CENTER);

            // Because the dialog is modal, this call returns only after Apply, Cancel or closing
            // hides it.
            this.setVisible(true);
        }
    }

    /**
     * Stores the chosen printer as InstalledDevice in every registry entry of this cash drawer,
     * then saves through the service loader's registry. Returns false, after telling the user,
     * when the registry could not be saved.
     */
    private boolean SaveConfiguration(){
        // The registry comes from the JavaPOS service loader manager, not from the registry object
        // the form was filled from.
        JposEntryRegistry registry = JposServiceLoader.getManager().getEntryRegistry();
        Enumeration entriesEnum = registry.getEntries();
        while (entriesEnum.hasMoreElements()) {
            JposEntry entry = (JposEntry) entriesEnum.nextElement();
            // The property value is compared through String.equals, so only an entry whose
            // DeviceName is a String equal to the logical name matches.
            if (m_logicalName.equals(entry.getPropertyValue("DeviceName"))) {
                // Every matching entry gets the same printer name.
                entry.modifyPropertyValue("InstalledDevice", pList.getSelectedItem().toString());
            }
        }
        try {
            // If saving throws, the property changes made above still remain on the in-memory
            // entries.
            registry.save();
        } catch (Exception e) {
            e.printStackTrace();
            JOptionPane.showMessageDialog(null, "Configurations are not saved: " + e, "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }
}
