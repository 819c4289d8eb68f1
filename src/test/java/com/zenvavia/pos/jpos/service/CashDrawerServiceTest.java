/*
 * Tests the cash drawer service through the JavaPOS CashDrawer control, against a registry written
 * once for the class. Till has a device path and Unplugged has an empty one. The first test
 * compares the lines the device log gains against the expected sequence. The second checks the
 * error codes for calls made before claim or enable and after release, and for a claim on the
 * entry with no path.
 */
package com.zenvavia.pos.jpos.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import jpos.CashDrawer;
import jpos.JposConst;
import jpos.JposException;

public class CashDrawerServiceTest {

	private static final String SERVICE = "com.zenvavia.pos.jpos.service.SAM4SCashDrawerService";

	@BeforeClass
	public static void writeRegistry() throws Exception {
		new TestRegistry().add("Till", "CashDrawer", SERVICE, "/dev/ttyS1")
				.add("Unplugged", "CashDrawer", SERVICE, "").write();
	}

	@Test
	public void opensTheDrawerThroughThePrinter() throws Exception {
		// Taken before open, so the OPEN line is at index 0 of what follows.
		int mark = TestRegistry.mark();
		CashDrawer drawer = new CashDrawer();
		drawer.open("Till");
		drawer.claim(0);
		drawer.setDeviceEnabled(true);
		assertTrue(drawer.getDeviceEnabled());
		drawer.openDrawer();
		drawer.checkHealth(JposConst.JPOS_CH_INTERACTIVE);
		assertTrue(drawer.getCheckHealthText().endsWith("Successful"));
		drawer.waitForDrawerClose(1000, 1000, 1000, 1000);
		drawer.release();
		drawer.close();

		List<String> lines = TestRegistry.linesSince(mark);
		// Five lines: the open, two drawer lines with on and off times of 1000, one status query
		// and the close. Nothing else may reach the log in between.
		assertEquals("OPEN /dev/ttyS1 flags=0", lines.get(0));
		assertEquals("DRAWER_A /dev/ttyS1 on=1000 off=1000", lines.get(1));
		assertEquals("DRAWER_B /dev/ttyS1 on=1000 off=1000", lines.get(2));
		assertEquals("STATUS /dev/ttyS1", lines.get(3));
		assertEquals("CLOSE /dev/ttyS1", lines.get(4));
	}

	@Test
	public void refusesADrawerWithoutAClaimedAndEnabledDevice() throws Exception {
		CashDrawer drawer = new CashDrawer();
		drawer.open("Till");
		try {
			drawer.openDrawer();
			fail("opened the drawer before claim");
		} catch (JposException e) {
			// The same code comes back before claim and again after release.
			assertEquals(103, e.getErrorCode());
		}
		drawer.claim(0);
		try {
			drawer.openDrawer();
			fail("opened the drawer before enable");
		} catch (JposException e) {
			assertEquals(105, e.getErrorCode());
		}
		drawer.release();
		try {
			drawer.checkHealth(JposConst.JPOS_CH_INTERACTIVE);
			fail("checked health after release");
		} catch (JposException e) {
			assertEquals(103, e.getErrorCode());
		}
		drawer.close();

		drawer.open("Unplugged");
		try {
			drawer.claim(0);
			fail("claimed a drawer with no device");
		} catch (JposException e) {
			// A claim on an empty Path fails, with extended code 1.
			assertEquals(108, e.getErrorCode());
			assertEquals(1, e.getErrorCodeExtended());
		}
		drawer.close();
	}
}
