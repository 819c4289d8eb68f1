/*
 * Drives the device manager's windows to test logical device names, or LDNs. The class setup
 * starts the manager with no registry or LDN file in HOME and adds three printers. Each test then
 * adds, renames and deletes LDNs through menus, dialogs and the LDN table's popup. It checks the
 * tree, the tables and the registry and LDN files in HOME. The manager runs once per class, so
 * devices and LDNs made by one test stay for the next.
 */
package com.zenvavia.pos.jpos.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

public class LDNTest {

	@BeforeClass
	public static void start() throws Exception {
		Gui.startDeviceManager();
		// The second test expects the printer named ELLIX40 - 1 to hold Front as its one LDN, so
		// this serial printer must stay first.
		Gui.confirm(Gui.addDevice(0, "SERIAL", "Front"));
		Gui.confirm(Gui.addDevice(0, "USB", "Back"));
		Gui.confirm(Gui.addDevice(0, "USB", "Rear"));
	}

	/**
	 * File > Add LDN for the row selected in the device table; OK.
	 */
	private static CELLIX40AddLDN addLDN(String ldn) throws Exception {
		Gui.menu("File", "Add LDN");
		CELLIX40AddLDN add = (CELLIX40AddLDN) Gui.dialog("Add LDN", "OK");
		Gui.type(add.ldnTextBox, ldn);
		Gui.click(add, "OK");
		return add;
	}

	private static int rows() throws Exception {
		return Gui.onEdt(() -> CELLIX40DeviceManager.LDNModel.getRowCount());
	}

	/**
	 * Rename LDN from the LDN table's popup, then edits the cell as a double click does.
	 */
	private static void rename(int row, String name) throws Exception {
		JTable table = CELLIX40DeviceManager.LDNTable;
		Gui.press(table, row, false);
		Gui.press(table, row, true);
		Gui.popupItem("Rename LDN");
		// The popup click was queued with invokeLater; an empty invokeAndWait returns only after
		// the events queued before it have run, so rename mode is on before the edit starts.
		Gui.onEdt(() -> null);
		// Queued rather than run through onEdt, because stopCellEditing may show a modal error
		// dialog, and onEdt would then block the test thread that has to answer it.
		Gui.later(() -> {
			Rectangle cell = table.getCellRect(row, 0, true);
			// A click count of 2 meets the click count a text cell editor needs before it starts
			// editing.
			table.editCellAt(row, 0, new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
					cell.x + 5, cell.y + 5, 2, false, MouseEvent.BUTTON1));
			((JTextField) table.getEditorComponent()).setText(name);
			table.getCellEditor().stopCellEditing();
		});
	}

	@Test
	public void addsAnLDNToTheSortedRowAndNoneThatCannotBeWritten() throws Exception {
		File ldnFile = new File(Gui.HOME, "LDNjpos.xml");
		Gui.selectNode(CELLIX40DeviceManager.PSONode);
		String device = Gui.onEdt(() -> {
			// Two toggles on column 0 sort it ascending and then descending, so row 0 holds the
			// last device by name.
			CELLIX40DeviceManager.deviceTable.getRowSorter().toggleSortOrder(0);
			CELLIX40DeviceManager.deviceTable.getRowSorter().toggleSortOrder(0);
			return CELLIX40DeviceManager.deviceTable.getValueAt(0, 0).toString();
		});
		Gui.press(CELLIX40DeviceManager.deviceTable, 0, false);
		CELLIX40AddLDN add = addLDN("Spare");
		// Waits up to 10 s (200 × 50 ms) for the dialog to close, which happens once the save is
		// done.
		for (int i = 0; i < 200 && Gui.onEdt(add::isShowing); i++) {
			Thread.sleep(50);
		}
		assertTrue(new String(Files.readAllBytes(ldnFile.toPath()))
				.contains("<LDN deviceName=\"" + device + "\"><Name>Spare</Name>"));

		byte[] saved = Files.readAllBytes(ldnFile.toPath());
		// Leaves the file as an unclosed root element, so the next add can't save and must report
		// an error.
		Files.write(ldnFile.toPath(), "<LDNs>".getBytes());
		CELLIX40AddLDN lost = addLDN("Lost");
		assertTrue(Gui.answer("Error", "OK").startsWith("The LDN 'Lost' could not be saved"));
		Gui.click(lost, "Cancel");
		// Puts the file back, then checks that the failed add left no registry entry.
		Files.write(ldnFile.toPath(), saved);
		assertFalse(Gui.registry().contains("\"Lost\""));
	}

	@Test
	public void addsRenamesAndDeletesLDNs() throws Exception {
		// A cash drawer with the one LDN Till; deleting that LDN must remove both its tree node
		// and its registry entry.
		Gui.confirm(Gui.addDevice(1, "ELLIX", "Till"));
		Gui.selectNode(Gui.node(CELLIX40DeviceManager.cashNode, "ELLIXCD - 1"));
		Gui.press(CELLIX40DeviceManager.LDNTable, 0, false);
		Gui.menu("File", "Delete LDN");
		Gui.answer("Confirm", "Yes");
		// Flushes the event queue so the delete has run before the tree is read.
		Gui.onEdt(() -> null);
		assertNull(Gui.node(CELLIX40DeviceManager.cashNode, "ELLIXCD - 1"));
		assertFalse(Gui.registry().contains("\"Till\""));

		Gui.addLDN("ELLIX40 - 1", "Side");
		assertEquals(2, rows());
		assertTrue(Gui.registry().contains("logicalName=\"Side\""));

		// With no name, and then with a name that differs from Side only in case, OK is refused
		// and the dialog stays open.
		Gui.menu("File", "Add LDN");
		CELLIX40AddLDN add = (CELLIX40AddLDN) Gui.dialog("Add LDN", "OK");
		Gui.click(add, "OK");
		assertTrue(Gui.answer("Error", "OK").startsWith("Please enter LDN name to proceed."));
		Gui.type(add.ldnTextBox, "SIDE");
		Gui.click(add, "OK");
		assertTrue(Gui.answer("Error", "OK").startsWith("The LDN name 'SIDE' already exists."));
		Gui.click(add, "Cancel");

		// Row 1 is Side, which addLDN added after Front. "A name too long!" has 16 characters, one
		// over the limit, and "front" clashes with Front whatever the case. After these errors the
		// cell must still read Side.
		rename(1, "");
		assertEquals("LDN name should not be empty.", Gui.answer("Error", "OK"));
		rename(1, "A name too long!");
		assertEquals("LDN name length should not be more than 15 characters.", Gui.answer("Error", "OK"));
		rename(1, "front");
		assertTrue(Gui.answer("Error", "OK").startsWith("The LDN name 'front' already exists."));
		assertEquals("Side", Gui.onEdt(() -> CELLIX40DeviceManager.LDNModel.getValueAt(1, 0)));
		rename(1, "Counter");
		Gui.onEdt(() -> null);
		assertTrue(Gui.registry().contains("logicalName=\"Counter\""));
		assertFalse(Gui.registry().contains("\"Side\""));

		Gui.press(CELLIX40DeviceManager.LDNTable, 1, false);
		Gui.menu("File", "Delete LDN");
		Gui.answer("Confirm", "Yes");
		Gui.onEdt(() -> null);
		assertEquals(1, rows());
		assertFalse(Gui.registry().contains("\"Counter\""));

		// Deleting the last LDN of ELLIX40 - 1 removes its tree node as well.
		Gui.press(CELLIX40DeviceManager.LDNTable, 0, false);
		Gui.menu("File", "Delete LDN");
		Gui.answer("Confirm", "Yes");
		Gui.onEdt(() -> null);
		assertNull(Gui.node(CELLIX40DeviceManager.PSONode, "ELLIX40 - 1"));
		assertFalse(Gui.registry().contains("\"Front\""));
	}
}
