/*
 * Opens the Device Test dialog on a printer and on a cash drawer, then checks from the lines
 * TestRegistry records which calls reach the device and in what order. Each test marks the log
 * first, then opens, claims and enables the device, and then works the buttons. It ends by
 * releasing, reopening and closing the window, so the last lines show a fresh claim followed by a
 * close. Device calls need the device both claimed and enabled, which is why Device Enabled is
 * ticked before any print or drawer button.
 */
package com.zenvavia.pos.jpos.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;
import java.io.File;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import com.zenvavia.pos.jpos.service.TestRegistry;

public class DeviceTestWindowsTest {

	@BeforeClass
	public static void start() throws Exception {
		Gui.startDeviceManager();
		Gui.confirm(Gui.addDevice(0, "SERIAL", "Front"));
		CELLIX40AddDevice drawer = Gui.addDevice(1, "ELLIX", "Till");
		Gui.confirm(drawer);
	}

	/**
	 * Tools > Device Test on the device's first LDN.
	 */
	private static JDialog openDeviceTest(javax.swing.tree.DefaultMutableTreeNode category, String device)
			throws Exception {
		Gui.selectNode(Gui.node(category, device));
		// Row 0 of the LDN table is pressed so that Device Test has an LDN to open.
		Gui.press(CELLIX40DeviceManager.LDNTable, 0, false);
		Gui.menu("Tools", "Device Test");
		return Gui.dialog("Device Test", "Open");
	}

	private static void tick(JDialog dialog, String text) throws Exception {
		// The box is clicked through doClick on the event thread, so its listeners run as they
		// would for a real click.
		JCheckBox box = (JCheckBox) Gui.onEdt(() -> Gui.button(dialog, text));
		Gui.onEdt(() -> {
			box.doClick();
			return null;
		});
	}

	/**
	 * Closes the dialog with its close box, once Close and Open and Claim have reopened the device.
	 */
	private static void reopenAndCloseBox(JDialog dialog) throws Exception {
		Gui.click(dialog, "Close");
		Gui.click(dialog, "Open");
		Gui.click(dialog, "Claim");
		Gui.onEdt(() -> {
			dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
			return null;
		});
	}

	/**
	 * Polls up to 200 times at 50 ms intervals, about ten seconds in all, because the label may be
	 * set after the click returns; returns null if no label starts with the prefix in that time.
	 */
	private static String waitForLabel(JDialog dialog, String prefix) throws Exception {
		for (int i = 0; i < 200; i++) {
			String found = Gui.onEdt(() -> {
				for (JLabel label : Gui.all(dialog, JLabel.class)) {
					if (label.getText() != null && label.getText().startsWith(prefix)) {
						return label.getText();
					}
				}
				return null;
			});
			if (found != null) {
				return found;
			}
			Thread.sleep(50);
		}
		return null;
	}

	@Test
	public void printerTestPrintsThroughTheService() throws Exception {
		File bmp = TestRegistry.bitmap(2);
		int mark = TestRegistry.mark();
		JDialog test = openDeviceTest(CELLIX40DeviceManager.PSONode, "ELLIX40 - 1");
		JTextField text = Gui.all(test, JTextField.class).get(0);
		Gui.click(test, "Open");
		Gui.click(test, "Claim");
		Gui.onEdt(() -> null);
		tick(test, "Device Enabled");

		Gui.click(test, "Print Normal");
		// With the text field empty, the dialog asks for text and nothing is logged, so the next
		// TEXT line already carries Receipt.
		assertEquals("Please Enter the text to Print", Gui.answer("Device Test", "OK"));
		Gui.type(text, "Receipt");
		Gui.click(test, "Print Normal");
		Gui.select(test, "Ean13");
		Gui.click(test, "Print Barcode");
		Gui.click(test, "Cut Paper");
		Gui.click(test, "Print Image");
		// The file chooser appears in a dialog titled Open, and the 2-by-2 bitmap is selected and
		// approved in one event-thread task.
		JFileChooser chooser = Gui.all(Gui.dialog("Open", "Cancel"), JFileChooser.class).get(0);
		Gui.onEdt(() -> {
			chooser.setSelectedFile(bmp);
			chooser.approveSelection();
			return null;
		});
		// While the Transaction box is ticked, Feed and Cut is held back: the log stays at 5 lines
		// (OPEN, TEXT, BARCODE, CUT, IMAGE) until the box is unticked and FEED_CUT follows.
		tick(test, "Transaction");
		Gui.click(test, "Feed and Cut");
		Gui.onEdt(() -> null);
		int held = TestRegistry.linesSince(mark).size();
		tick(test, "Transaction");
		tick(test, "Async Mode");
		Gui.click(test, "Print Immediate");
		Gui.click(test, "Print Normal");
		// In async mode the print reports output id 1 on a label.
		assertEquals("Outputid: 1", waitForLabel(test, "Outputid: 1"));
		Gui.click(test, "CheckHealth Interactive");
		Gui.click(test, "Release");
		reopenAndCloseBox(test);

		List<String> lines = TestRegistry.linesSince(mark);
		// Ean13 is expected as barcode type 0x104, and the 2-by-2 bitmap is expected as 58 bytes.
		assertEquals(5, held);
		assertEquals("OPEN /dev/ttyS0 flags=0", lines.get(0));
		assertEquals("TEXT /dev/ttyS0 encoding=0 \"Receipt\"", lines.get(1));
		assertEquals("BARCODE /dev/ttyS0 type=0x104 \"Receipt\"", lines.get(2));
		assertEquals("CUT /dev/ttyS0", lines.get(3));
		assertEquals("IMAGE /dev/ttyS0 width=2 height=2 bytes=58", lines.get(4));
		assertEquals("FEED_CUT /dev/ttyS0", lines.get(5));
		assertTrue(lines.contains("STATUS /dev/ttyS0"));
		assertEquals("OPEN /dev/ttyS0 flags=0", lines.get(lines.size() - 2));
		assertEquals("CLOSE /dev/ttyS0", lines.get(lines.size() - 1));
	}

	@Test
	public void cashDrawerTestOpensTheDrawerAndWaitsForItToClose() throws Exception {
		int mark = TestRegistry.mark();
		JDialog test = openDeviceTest(CELLIX40DeviceManager.cashNode, "ELLIXCD - 1");
		Gui.click(test, "Open");
		Gui.click(test, "Claim");
		Gui.onEdt(() -> null);
		tick(test, "Device Enabled");
		// A single Open Drawer click logs both DRAWER_A and DRAWER_B, each with 1000 for the on
		// time and the off time.
		Gui.click(test, "Open Drawer");
		Gui.click(test, "CheckHealth Interactive");
		JTextField timeout = Gui.all(test, JTextField.class).get(0);
		// An empty timeout is refused with a format message and logs nothing; 1000 is then
		// accepted, and the wait adds no line to the log.
		Gui.type(timeout, "");
		Gui.click(test, "Wait for Drawer Close");
		assertEquals("Input string was not in a correct format ", Gui.answer("Cash Drawer Test", "OK"));
		Gui.type(timeout, "1000");
		Gui.click(test, "Wait for Drawer Close");
		Gui.click(test, "Release");
		reopenAndCloseBox(test);

		// The drawer's lines use /dev/ttyS0, the path of the printer added in start. Release logs
		// a CLOSE before the reopened claim logs its own OPEN and CLOSE.
		List<String> lines = TestRegistry.linesSince(mark);
		assertEquals("OPEN /dev/ttyS0 flags=0", lines.get(0));
		assertEquals("DRAWER_A /dev/ttyS0 on=1000 off=1000", lines.get(1));
		assertEquals("DRAWER_B /dev/ttyS0 on=1000 off=1000", lines.get(2));
		assertEquals("STATUS /dev/ttyS0", lines.get(3));
		assertEquals("CLOSE /dev/ttyS0", lines.get(4));
		assertEquals("OPEN /dev/ttyS0 flags=0", lines.get(5));
		assertEquals("CLOSE /dev/ttyS0", lines.get(6));
	}
}
