/*
 * Checks browsing in the device manager. Selecting tree nodes fills the device and LDN tables, and
 * a double click on a device row lists that device's LDNs. Refresh List clears the tree selection,
 * and the help dialog can be opened more than once.
 */
package com.zenvavia.pos.jpos.application;

import static org.junit.Assert.assertEquals;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Test;

public class BrowseTest {

	@BeforeClass
	public static void start() throws Exception {
		Gui.startDeviceManager();
		Gui.confirm(Gui.addDevice(0, "SERIAL", "Front"));
		Gui.confirm(Gui.addDevice(1, "ELLIX", "Till"));
	}

	@Test
	public void showsDeviceAndLDNTablesRefreshesAndShowsHelp() throws Exception {
		Gui.selectNode(CELLIX40DeviceManager.cashNode);
		assertEquals("ELLIXCD - 1", Gui.onEdt(() -> CELLIX40DeviceManager.deviceTable.getValueAt(0, 0)));

		JTable devices = CELLIX40DeviceManager.deviceTable;
		// The row is pressed first so that it is selected; the synthetic MOUSE_CLICKED event then
		// carries a click count of 2, at a point 5 pixels inside cell (0, 0).
		Gui.press(devices, 0, false);
		Gui.onEdt(() -> {
			Rectangle cell = devices.getCellRect(0, 0, true);
			devices.dispatchEvent(new MouseEvent(devices, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
					cell.x + 5, cell.y + 5, 2, false, MouseEvent.BUTTON1));
			return null;
		});
		// The double click on the cash drawer row lists that drawer's LDN.
		assertEquals("Till", Gui.onEdt(() -> CELLIX40DeviceManager.LDNModel.getValueAt(0, 0)));

		Gui.selectNode(Gui.node(CELLIX40DeviceManager.PSONode, "ELLIX40 - 1"));
		assertEquals("Front", Gui.onEdt(() -> CELLIX40DeviceManager.LDNModel.getValueAt(0, 0)));
		assertEquals("LDN for ELLIX40 - 1", Gui.onEdt(() -> CELLIX40DeviceManager.LDNModel.getValueAt(0, 1)));

		Gui.onEdt(() -> {
			for (JButton button : Gui.all(CELLIX40DeviceManager.frame, JButton.class)) {
				if ("Refresh List".equals(button.getToolTipText())) {
					button.doClick();
				}
			}
			return null;
		});
		assertEquals(0, (int) Gui.onEdt(() -> CELLIX40DeviceManager.treeDisplay.getSelectionCount()));

		// The dialog is opened, closed and opened again, and the second dialog must still hold a
		// single button, so opening it again adds none.
		Gui.menu("Help", "JPOS Set Information");
		Gui.click(Gui.dialog("About SAM4S JPOS", "OK"), "OK");
		Gui.onEdt(() -> null);
		Gui.menu("Help", "JPOS Set Information");
		javax.swing.JDialog help = Gui.dialog("About SAM4S JPOS", "OK");
		assertEquals(1, (int) Gui.onEdt(() -> Gui.all(help, JButton.class).size()));
		Gui.click(help, "OK");
	}
}
