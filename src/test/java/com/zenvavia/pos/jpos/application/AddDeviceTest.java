/*
 * Drives the device manager window through the add-device dialog and checks what each step leaves
 * in the jpos registry, the LDN file, the tree and the device table. A single test covers the
 * order rule for cash drawers, duplicate and malformed input, and a registry file that cannot be
 * written. Later steps rely on the printers that earlier steps added, so the steps cannot be
 * reordered freely.
 */
package com.zenvavia.pos.jpos.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

public class AddDeviceTest {

	@BeforeClass
	public static void start() throws Exception {
		Gui.startDeviceManager();
	}

	@Test
	public void addsPrintersAndACashDrawerAndRefusesBadInput() throws Exception {
		assertTrue(new File(Gui.HOME, "LDNjpos.xml").exists());
		// Index 1 asks for a cash drawer, and with no printer installed yet the dialog refuses to
		// go past the first page.
		CELLIX40AddDevice early = Gui.addDevice(1, "ELLIX", "Till");
		Gui.click(early, "Next >");
		assertEquals("Please insert a POS Printer before inserting Cash Drawer.", Gui.answer("Error", "OK"));
		Gui.click(early, "Cancel");

		// The first serial printer gets the path /dev/ttyS0 and the first device name, in the tree
		// and in the table alike, and LDNjpos.xml maps that device name to the LDN.
		Gui.confirm(Gui.addDevice(0, "SERIAL", "Front"));
		assertTrue(Gui.registry().contains("logicalName=\"Front\""));
		assertTrue(Gui.registry().contains("value=\"/dev/ttyS0\""));
		assertEquals("ELLIX40 - 1", Gui.onEdt(() -> CELLIX40DeviceManager.PSONode.getChildAt(0).toString()));
		assertEquals("ELLIX40 - 1", Gui.onEdt(() -> CELLIX40DeviceManager.deviceModel.getValueAt(0, 0)));
		assertTrue(new String(Files.readAllBytes(new File(Gui.HOME, "LDNjpos.xml").toPath()))
				.contains("<LDN deviceName=\"ELLIX40 - 1\"><Name>Front</Name>"));

		// The test expects the lower-case name to clash with the existing Front entry, so the name
		// check ignores case.
		CELLIX40AddDevice add = Gui.addDevice(0, "ETHERNET", "front");
		IPTextField ip = Gui.all(add, IPTextField.class).get(0);
		JTextField port = null;
		// The port box is whichever text field is neither the name box nor the IP field; if
		// several fields match, the last one wins.
		for (JTextField field : Gui.all(add, JTextField.class)) {
			if (field != add.textBox && field != ip) {
				port = field;
			}
		}
		Gui.click(add, "Next >");
		assertTrue(Gui.answer("Error", "OK").startsWith("The LDN Name 'front' already exists"));
		Gui.type(add.textBox, "Back");
		// An octet of 300 makes the address invalid, and 65536 is one past the largest port
		// number.
		Gui.type(ip, "192.168.1.300");
		Gui.type(port, "9100");
		Gui.click(add, "Next >");
		assertEquals("Please enter a valid IPAddress to proceed ", Gui.answer("Error", "OK"));
		Gui.type(ip, "127.0.0.1");
		Gui.type(port, "65536");
		Gui.click(add, "Next >");
		assertTrue(Gui.answer("Error", "OK").startsWith("Please enter a valid Port No to proceed. "));
		Gui.type(port, "9100");
		Gui.confirm(add);
		// An Ethernet printer stores its address and its port, joined by a colon, as its Path.
		assertTrue(Gui.registry().contains("value=\"127.0.0.1:9100\""));
		assertEquals("ELLIX40 - 2", Gui.onEdt(() -> CELLIX40DeviceManager.PSONode.getChildAt(1).toString()));

		CELLIX40AddDevice drawer = Gui.addDevice(1, "ELLIX", "Till");
		Gui.onEdt(() -> {
			drawer.installedPrinterCombo.setSelectedItem("ELLIX40 - 2");
			return null;
		});
		Gui.confirm(drawer);
		assertTrue(Gui.registry().contains("<prop name=\"InstalledDevice\" type=\"String\" value=\"ELLIX40 - 2\"/>"));
		assertEquals("ELLIXCD - 1", Gui.onEdt(() -> CELLIX40DeviceManager.cashNode.getChildAt(0).toString()));

		// Replacing the registry file with a directory makes the install fail; the dialog must
		// stay open afterwards, and the empty directory is removed at the end.
		File registry = new File(Gui.HOME, "sam4sjpos.xml");
		registry.delete();
		registry.mkdir();
		CELLIX40AddDevice lost = Gui.addDevice(0, "USB", "Lost");
		Gui.click(lost, "Next >");
		Gui.answer("Confirm", "Yes");
		assertTrue(Gui.answer("Error", "OK").startsWith("The device could not be installed"));
		assertTrue(Gui.onEdt(lost::isShowing));
		Gui.click(lost, "Cancel");
		registry.delete();
	}
}
