/*
 * Starts the two standalone sample windows and checks their messages and their disposal. For the
 * test application it also checks the sequence of device lines that a full open, print and close
 * session leaves behind. The LDN typed into the test application is looked up in a registry
 * written by TestRegistry, so the logged path comes from that entry.
 */
package com.zenvavia.pos.jpos.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.JTextField;

import org.junit.Test;

import com.zenvavia.pos.jpos.service.TestRegistry;

public class ApplicationsTest {

	/**
	 * Sends WINDOW_CLOSING on the event thread, which is what the title-bar close box sends, so
	 * the window's own close handling runs.
	 */
	private static void closeBox(Window window) throws Exception {
		Gui.onEdt(() -> {
			window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
			return null;
		});
	}

	@Test
	public void sampleAppShowsItsMessagesAndIsDisposedOnExitAndClose() throws Exception {
		CELLIX40SampleApp.main(new String[0]);
		Window sample = Gui.window("SAM4S JPOS Printer", "Exit", false);
		for (int i = 1; i <= 4; i++) {
			Gui.click(sample, "Print Sample - " + i);
			assertEquals("This will print Sample Receipt " + i, Gui.answer("Device Test", "OK"));
		}
		Gui.click(sample, "Exit");
		// An empty task on the event thread runs after the events that the Exit click queued, so
		// the window has been disposed before the check.
		Gui.onEdt(() -> null);
		assertFalse(Gui.onEdt(sample::isDisplayable));

		CELLIX40SampleApp.main(new String[0]);
		Window again = Gui.window("SAM4S JPOS Printer", "Exit", false);
		closeBox(again);
		assertFalse(Gui.onEdt(again::isDisplayable));
	}

	@Test
	public void testAppPrintsOnTheTypedLDN() throws Exception {
		// The path /dev/ttyS2 is chosen so that every logged line can be tied to this entry.
		new TestRegistry().add("Front", "POSPrinter", "com.zenvavia.pos.jpos.service.SAM4SPrinterService", "/dev/ttyS2")
				.write();
		int mark = TestRegistry.mark();
		CELLIX40TestApp.main(new String[0]);
		Window app = Gui.window("SAM4S JPOS Application Sample", "Open", false);
		List<JTextField> fields = Gui.onEdt(() -> Gui.all(app, JTextField.class));
		Gui.type(fields.get(0), "Front");
		Gui.type(fields.get(1), "Sale");
		Gui.click(app, "Open");
		Gui.click(app, "Claim");
		Gui.onEdt(() -> null);
		// Device calls need the enabled flag as well as the claim, so Device Enabled is turned on
		// before printing.
		Gui.onEdt(() -> {
			Gui.button(app, "Device Enabled").doClick();
			return null;
		});
		Gui.click(app, "Print Normal");
		Gui.select(app, "Code39");
		Gui.click(app, "Print Barcode");
		Gui.click(app, "Transaction");
		Gui.click(app, "Feed and Cut");
		Gui.click(app, "Print Immediate");
		Gui.click(app, "Transaction");
		Gui.click(app, "CheckHealth Interactive");
		Gui.click(app, "Close");
		Gui.click(app, "Open");
		Gui.click(app, "Claim");
		closeBox(app);

		// Feed and Cut is clicked inside the transaction, before Print Immediate, yet its FEED_CUT
		// line comes after the immediate TEXT line, so it is held until the transaction ends.
		// Code39 is expected to reach the library as type 0x107, and the close box after the
		// second claim logs the final CLOSE.
		List<String> lines = TestRegistry.linesSince(mark);
		assertEquals("OPEN /dev/ttyS2 flags=0", lines.get(0));
		assertEquals("TEXT /dev/ttyS2 encoding=0 \"Sale\"", lines.get(1));
		assertEquals("BARCODE /dev/ttyS2 type=0x107 \"Sale\"", lines.get(2));
		assertEquals("TEXT /dev/ttyS2 encoding=0 \"Sale\"", lines.get(3));
		assertEquals("FEED_CUT /dev/ttyS2", lines.get(4));
		assertEquals("STATUS /dev/ttyS2", lines.get(5));
		assertEquals("CLOSE /dev/ttyS2", lines.get(6));
		assertEquals("OPEN /dev/ttyS2 flags=0", lines.get(7));
		assertEquals("CLOSE /dev/ttyS2", lines.get(8));
		assertFalse(Gui.onEdt(app::isDisplayable));
	}
}
