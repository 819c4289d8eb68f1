/*
 * Deletes devices through the device manager and checks the tree and the registry afterwards. The
 * setup adds a serial printer and a USB printer, each with its own cash drawer, so the test can
 * see that deleting a printer takes its drawer along.
 */
package com.zenvavia.pos.jpos.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.BeforeClass;
import org.junit.Test;

public class DeleteDeviceTest {

	@BeforeClass
	public static void start() throws Exception {
		Gui.startDeviceManager();
		Gui.confirm(Gui.addDevice(0, "SERIAL", "Front"));
		Gui.confirm(Gui.addDevice(0, "USB", "Back"));
		addDrawer("Till", "ELLIX40 - 1");
		addDrawer("Till2", "ELLIX40 - 2");
	}

	private static void addDrawer(String ldn, String printer) throws Exception {
		CELLIX40AddDevice drawer = Gui.addDevice(1, "ELLIX", ldn);
		Gui.onEdt(() -> {
			drawer.installedPrinterCombo.setSelectedItem(printer);
			return null;
		});
		Gui.confirm(drawer);
	}

	/**
	 * Confirms the deletion, then runs an empty task on the event thread so that the tree reflects
	 * the deletion before the checks.
	 */
	private static void deleteDevice() throws Exception {
		Gui.menu("File", "Delete Device");
		Gui.answer("Confirm", "Yes");
		Gui.onEdt(() -> null);
	}

	@Test
	public void deletesACashDrawerSelectedInTheTree() throws Exception {
		Gui.selectNode(Gui.node(CELLIX40DeviceManager.cashNode, "ELLIXCD - 2"));
		deleteDevice();
		assertNull(Gui.node(CELLIX40DeviceManager.cashNode, "ELLIXCD - 2"));
		assertFalse(Gui.registry().contains("Till2"));
	}

	@Test
	public void deletesAPrinterRowOfTheSortedTableWithItsCashDrawer() throws Exception {
		Gui.selectNode(CELLIX40DeviceManager.PSONode);
		// Two toggles on column 0 sort it ascending and then descending, so view row 1 holds the
		// first printer while the model order differs; the deletion must still remove that
		// printer.
		Gui.onEdt(() -> {
			CELLIX40DeviceManager.deviceTable.getRowSorter().toggleSortOrder(0);
			CELLIX40DeviceManager.deviceTable.getRowSorter().toggleSortOrder(0);
			return null;
		});
		Gui.press(CELLIX40DeviceManager.deviceTable, 1, false);
		deleteDevice();
		assertNull(Gui.node(CELLIX40DeviceManager.PSONode, "ELLIX40 - 1"));
		assertNull(Gui.node(CELLIX40DeviceManager.cashNode, "ELLIXCD - 1"));
		assertEquals("ELLIX40 - 2", Gui.node(CELLIX40DeviceManager.PSONode, "ELLIX40 - 2").toString());
		assertFalse(Gui.registry().contains("\"Front\""));
		assertFalse(Gui.registry().contains("\"Till\""));
	}
}
