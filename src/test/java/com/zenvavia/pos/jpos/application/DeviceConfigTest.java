/*
 * Edits device settings through the Device Configuration dialog, opened from the Tools menu or
 * from the device table's popup menu, and reads the results back from the registry file. The first
 * printer carries two LDNs and the second printer carries one. A change made to a printer can
 * therefore be checked on every LDN of its own device, and shown to leave the other device alone.
 */
package com.zenvavia.pos.jpos.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Enumeration;

import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import jpos.config.JposEntry;
import jpos.config.simple.SimpleEntryRegistry;
import jpos.config.simple.xml.SimpleXmlRegPopulator;

public class DeviceConfigTest {

	@BeforeClass
	public static void start() throws Exception {
		Gui.startDeviceManager();
		Gui.confirm(Gui.addDevice(0, "SERIAL", "Front"));
		Gui.addLDN("ELLIX40 - 1", "Side");
		Gui.confirm(Gui.addDevice(0, "USB", "Back"));
	}

	/**
	 * Loads a fresh registry from the file on each call, so the values checked are the saved ones;
	 * returns null when no entry has that logical name.
	 */
	private static JposEntry entry(String logicalName) {
		SimpleEntryRegistry reg = new SimpleEntryRegistry(new SimpleXmlRegPopulator());
		reg.load();
		for (Enumeration<?> entries = reg.getEntries(); entries.hasMoreElements();) {
			JposEntry entry = (JposEntry) entries.nextElement();
			if (entry.getLogicalName().equals(logicalName)) {
				return entry;
			}
		}
		return null;
	}

	private static JDialog openConfig(String device) throws Exception {
		Gui.selectNode(Gui.node(CELLIX40DeviceManager.PSONode, device));
		Gui.menu("Tools", "Device Config");
		return Gui.dialog("Device Configuration", "Apply");
	}

	@Test
	public void printerConfigStoresLptPortForEveryLdnOfTheDevice() throws Exception {
		JDialog config = openConfig("ELLIX40 - 1");
		// The connection combo starts on the type that the printer was added with.
		assertEquals("SERIAL", Gui.selected(config, "ETHERNET"));
		Gui.select(config, "LPT");
		Gui.select(config, "2");
		Gui.click(config, "Apply");
		Gui.answer("Success", "OK");

		// LPT port 2 is stored as type IEEE1284 with Path /dev/lp0 on both LDNs of the first
		// printer, while the second printer keeps the Path None.
		for (String ldn : new String[] { "Front", "Side" }) {
			JposEntry entry = entry(ldn);
			assertEquals("IEEE1284", entry.getPropertyValue("Type"));
			assertEquals("2", entry.getPropertyValue("Port").toString());
			assertEquals("/dev/lp0", entry.getPropertyValue("Path"));
			assertEquals("ELLIX40 for LPT", entry.getPropertyValue("Description"));
		}
		assertEquals("None", entry("Back").getPropertyValue("Path"));

		// Reopening the dialog shows the stored type and port, so the dialog reads its settings
		// back from the registry.
		JDialog again = openConfig("ELLIX40 - 1");
		assertEquals("LPT", Gui.selected(again, "ETHERNET"));
		assertEquals("2", Gui.selected(again, "4"));
		Gui.click(again, "Cancel");
	}

	@Test
	public void cashDrawerConfigStoresTheInstalledPrinter() throws Exception {
		CELLIX40AddDevice drawer = Gui.addDevice(1, "ELLIX", "Till");
		Gui.onEdt(() -> {
			drawer.installedPrinterCombo.setSelectedItem("ELLIX40 - 1");
			return null;
		});
		Gui.confirm(drawer);

		Gui.selectNode(Gui.node(CELLIX40DeviceManager.cashNode, "ELLIXCD - 1"));
		Gui.menu("Tools", "Device Config");
		JDialog config = Gui.dialog("Device Configuration", "Apply");
		// The installed-printer combo starts on the printer that was chosen when the drawer was
		// added.
		assertEquals("ELLIX40 - 1", Gui.selected(config, "ELLIX40 - 2"));
		Gui.select(config, "ELLIX40 - 2");
		Gui.click(config, "Apply");
		Gui.answer("Success", "OK");
		assertEquals("ELLIX40 - 2", entry("Till").getPropertyValue("InstalledDevice"));
		assertTrue(Gui.registry().contains("value=\"ELLIX40 - 2\""));
	}

	@Test
	public void tablePopupConfigEditsAFreshDialogEachTime() throws Exception {
		Gui.selectNode(CELLIX40DeviceManager.PSONode);
		// A plain press selects the row, and a press with the popup flag opens the menu; this
		// first dialog is cancelled so that the next one can be shown to start fresh.
		Gui.press(CELLIX40DeviceManager.deviceTable, 1, false);
		Gui.press(CELLIX40DeviceManager.deviceTable, 1, true);
		Gui.popupItem("Device Config");
		Gui.click(Gui.dialog("Device Configuration", "Apply"), "Cancel");

		Gui.press(CELLIX40DeviceManager.deviceTable, 0, false);
		// The plain press is on row 0, but the popup is opened on row 1, and the saved change
		// lands on the second printer.
		Gui.press(CELLIX40DeviceManager.deviceTable, 1, true);
		Gui.popupItem("Device Config");
		JDialog config = Gui.dialog("Device Configuration", "Apply");
		Gui.select(config, "SERIAL");
		Gui.select(config, "4");
		Gui.click(config, "Apply");
		Gui.answer("Success", "OK");
		// Serial port 4 is stored as the Path /dev/ttyS3.
		assertEquals("SERIAL", entry("Back").getPropertyValue("Type"));
		assertEquals("/dev/ttyS3", entry("Back").getPropertyValue("Path"));
	}

	@Test
	public void printerConfigChecksAndStoresAnEthernetAddress() throws Exception {
		JDialog config = openConfig("ELLIX40 - 2");
		Gui.select(config, "ETHERNET");
		IPTextField ip = Gui.all(config, IPTextField.class).get(0);
		JTextField port = null;
		for (JTextField field : Gui.all(config, JTextField.class)) {
			// The port box is the text field, other than the IP field, that is four columns wide.
			if (field != ip && field.getColumns() == 4) {
				port = field;
			}
		}
		Gui.click(config, "Apply");
		assertEquals("Please enter IP Address to proceed ", Gui.answer("Error", "OK"));
		Gui.type(ip, "10.0.0");
		Gui.click(config, "Apply");
		assertEquals("Please enter a valid IPAddress to proceed ", Gui.answer("Error", "OK"));
		Gui.type(ip, "127.0.0.1");
		Gui.type(port, "99999");
		Gui.click(config, "Apply");
		assertTrue(Gui.answer("Error", "OK").startsWith("Please enter a valid Port No to proceed. "));
		Gui.type(port, "9100");
		Gui.click(config, "Apply");
		Gui.answer("Success", "OK");
		assertEquals("127.0.0.1:9100", entry("Back").getPropertyValue("Path"));

		JDialog again = openConfig("ELLIX40 - 2");
		assertEquals("127.0.0.1", Gui.onEdt(() -> Gui.all(again, IPTextField.class).get(0).getIPString()));
		Gui.click(again, "Cancel");
	}
}
