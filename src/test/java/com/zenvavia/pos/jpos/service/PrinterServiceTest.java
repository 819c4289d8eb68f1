/*
 * Tests the printer service through the JavaPOS POSPrinter control, against a registry with one
 * entry that has a device path and one that has none. Each test takes a log mark, drives the
 * control and compares the log lines written since the mark. The tests cover the print order,
 * async output IDs and status events, transaction holding, bitmap and barcode failures, and the
 * error codes for calls made out of order. The @After method closes whatever a test left open.
 */
package com.zenvavia.pos.jpos.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import jpos.JposException;
import jpos.POSPrinter;
import jpos.POSPrinterConst;
import jpos.events.StatusUpdateEvent;

public class PrinterServiceTest {

	private static final String SERVICE = "com.zenvavia.pos.jpos.service.SAM4SPrinterService";

	/**
	 * JUnit builds a new instance for each test, so every test starts with a fresh, unopened
	 * control.
	 */
	private final POSPrinter printer = new POSPrinter();

	@BeforeClass
	public static void writeRegistry() throws Exception {
		new TestRegistry().add("Front", "POSPrinter", SERVICE, "/dev/ttyS0")
				.add("Unplugged", "POSPrinter", SERVICE, "").write();
	}

	@After
	public void closePrinter() throws Exception {
		// A test that closes the printer itself leaves state 1, the closed state, so close is
		// skipped rather than called twice.
		if (printer.getState() != 1) {
			printer.close();
		}
	}

	private void openFront() throws JposException {
		printer.open("Front");
		printer.claim(0);
		printer.setDeviceEnabled(true);
	}

	@Test
	public void printsTextBarcodeAndCutInOrder() throws Exception {
		// Taken before openFront, so OPEN is the first line compared.
		int mark = TestRegistry.mark();
		openFront();
		printer.printNormal(POSPrinterConst.PTR_S_RECEIPT, "Hello");
		printer.printBarCode(POSPrinterConst.PTR_S_RECEIPT, "4901234567894", POSPrinterConst.PTR_BCS_EAN13, 0, 0, 0, 0);
		printer.cutPaper(0);
		printer.cutPaper(1);
		printer.close();

		List<String> lines = TestRegistry.linesSince(mark);
		assertEquals("OPEN /dev/ttyS0 flags=0", lines.get(0));
		assertEquals("TEXT /dev/ttyS0 encoding=0 \"Hello\"", lines.get(1));
		// The log holds the symbology as the number the service sends, 0x104 for this EAN-13 call.
		assertEquals("BARCODE /dev/ttyS0 type=0x104 \"4901234567894\"", lines.get(2));
		assertEquals("CUT /dev/ttyS0", lines.get(3));
		assertEquals("FEED_CUT /dev/ttyS0", lines.get(4));
		assertEquals("CLOSE /dev/ttyS0", lines.get(5));
	}

	@Test
	public void asyncModeGivesOutputIdsAndReportsEachItemPrinted() throws Exception {
		LinkedBlockingQueue<StatusUpdateEvent> events = new LinkedBlockingQueue<StatusUpdateEvent>();
		// Status events come on another thread, so a blocking queue collects them and poll waits
		// up to 10 s for each one.
		printer.addStatusUpdateListener(events::add);
		openFront();
		printer.setAsyncMode(true);
		// Taken after open, so only the two print lines follow the mark.
		int mark = TestRegistry.mark();
		printer.printNormal(POSPrinterConst.PTR_S_RECEIPT, "first");
		// Output IDs count up from 1 after this open, one for each queued request.
		assertEquals(1, printer.getOutputID());
		printer.printNormal(POSPrinterConst.PTR_S_RECEIPT, "second");
		assertEquals(2, printer.getOutputID());

		for (String id : new String[] { "1", "2" }) {
			StatusUpdateEvent event = events.poll(10, TimeUnit.SECONDS);
			assertEquals(100, event.getStatus());
			// Each event's source must print as the output ID of its request, in the order the
			// requests were queued.
			assertEquals(id, event.getSource().toString());
		}
		List<String> lines = TestRegistry.linesSince(mark);
		assertEquals("TEXT /dev/ttyS0 encoding=0 \"first\"", lines.get(0));
		assertEquals("TEXT /dev/ttyS0 encoding=0 \"second\"", lines.get(1));
	}

	@Test
	public void transactionHoldsOutputUntilItEnds() throws Exception {
		openFront();
		int mark = TestRegistry.mark();
		printer.transactionPrint(POSPrinterConst.PTR_S_RECEIPT, POSPrinterConst.PTR_TP_TRANSACTION);
		printer.printNormal(POSPrinterConst.PTR_S_RECEIPT, "held");
		printer.cutPaper(0);
		printer.printImmediate(POSPrinterConst.PTR_S_RECEIPT, "now");
		// While the transaction is open, normal output and the cut are held; only printImmediate
		// reaches the log.
		assertEquals(1, TestRegistry.linesSince(mark).size());

		printer.transactionPrint(POSPrinterConst.PTR_S_RECEIPT, POSPrinterConst.PTR_TP_NORMAL);
		List<String> lines = TestRegistry.linesSince(mark);
		// Ending the transaction writes the held text and then the cut, after the immediate line.
		assertEquals("TEXT /dev/ttyS0 encoding=0 \"now\"", lines.get(0));
		assertEquals("TEXT /dev/ttyS0 encoding=0 \"held\"", lines.get(1));
		assertEquals("CUT /dev/ttyS0", lines.get(2));
	}

	@Test
	public void printsABitmapAndRefusesAFileThatIsNoBitmap() throws Exception {
		// A 1×1 image whose 58 bytes are headers only, logged as width=1 height=1 bytes=58.
		File bmp = TestRegistry.bitmap(1);
		File text = File.createTempFile("notes", ".bmp");
		text.deleteOnExit();
		Files.write(text.toPath(), "not a bitmap".getBytes());
		openFront();
		int mark = TestRegistry.mark();

		printer.printBitmap(2, bmp.getPath(), -11, -2);
		assertEquals("IMAGE /dev/ttyS0 width=1 height=1 bytes=58", TestRegistry.linesSince(mark).get(0));
		try {
			printer.printBitmap(2, text.getPath(), -11, -2);
			fail("a file that is no bitmap was printed");
		} catch (JposException e) {
			assertEquals(111, e.getErrorCode());
			assertEquals(3, e.getErrorCodeExtended());
		}
		try {
			printer.printBitmap(2, text.getPath() + ".missing", -11, -2);
			fail("a missing file was printed");
		} catch (JposException e) {
			assertEquals(109, e.getErrorCode());
		}
		try {
			printer.printBarCode(POSPrinterConst.PTR_S_RECEIPT, "123", POSPrinterConst.PTR_BCS_UPCA_S, 0, 0, 0, 0);
			fail("a barcode of an unknown type was printed");
		} catch (JposException e) {
			assertEquals(111, e.getErrorCode());
			assertEquals(2, e.getErrorCodeExtended());
		}
		// The three refused calls write nothing, so only the IMAGE line follows the mark.
		assertEquals(1, TestRegistry.linesSince(mark).size());
	}

	@Test
	public void refusesOutputWithoutAClaimedAndEnabledDeviceOrOnAnotherStation() throws Exception {
		printer.open("Front");
		try {
			printer.printNormal(POSPrinterConst.PTR_S_RECEIPT, "too early");
			fail("printed before claim");
		} catch (JposException e) {
			assertEquals(103, e.getErrorCode());
		}
		printer.claim(0);
		try {
			printer.printImmediate(POSPrinterConst.PTR_S_RECEIPT, "disabled");
			fail("printed before enable");
		} catch (JposException e) {
			assertEquals(105, e.getErrorCode());
		}
		printer.setDeviceEnabled(true);
		try {
			// A station of 0 and a health level of 0 both draw the same code.
			printer.printNormal(0, "no station");
			fail("printed on station 0");
		} catch (JposException e) {
			assertEquals(106, e.getErrorCode());
		}
		try {
			printer.checkHealth(0);
			fail("checked health at level 0");
		} catch (JposException e) {
			assertEquals(106, e.getErrorCode());
		}
		printer.release();
		// Async mode doesn't lift the claim rule: a queued cut after release is refused like a
		// direct call.
		printer.setAsyncMode(true);
		try {
			printer.cutPaper(0);
			fail("queued before claim");
		} catch (JposException e) {
			assertEquals(103, e.getErrorCode());
		}
		printer.close();

		printer.open("Unplugged");
		try {
			// Claiming the entry with an empty Path fails with a message naming Offline and leaves
			// the control unclaimed. The @After method then closes it.
			printer.claim(0);
			fail("claimed a device with no path");
		} catch (JposException e) {
			assertEquals(108, e.getErrorCode());
			assertTrue(e.getMessage().contains("Offline"));
		}
		assertEquals(false, printer.getClaimed());
	}
}
