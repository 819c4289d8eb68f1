/*
 * Runs the default registry writer and then the cash drawer test dialog against the file it wrote.
 * It also checks that the writer reports a registry file it could not create.
 */
package com.zenvavia.pos.jpos.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.List;

import org.junit.Test;

import com.zenvavia.pos.jpos.registry.SAM4SDefaultRegistry;
import com.zenvavia.pos.jpos.service.TestRegistry;

public class DefaultRegistryTest {

	@Test
	public void cashTestDialogOpensAndClaimsTheDefaultEntry() throws Exception {
		Gui.HOME.mkdirs();
		new File(Gui.HOME, "sam4sjpos.xml").delete();
		// The jpos populator reads its registry from the file named by this property, so the entry
		// that main writes is the one the dialog opens.
		System.setProperty("jpos.config.populatorFile", new File(Gui.HOME, "sam4sjpos.xml").getPath());
		SAM4SDefaultRegistry.main(new String[0]);
		assertTrue(Gui.registry().contains(
				"factoryClass=\"com.zenvavia.pos.jpos.service.SAM4SJposServiceInstanceFactory\" serviceClass=\"com.zenvavia.pos.jpos.service.SAM4SPrinterService\""));

		int mark = TestRegistry.mark();
		Gui.later(() -> new CELLIX40CashTest(null).actionPerformed(null));
		Window dialog = Gui.dialog("Test Cash Drawer", "Open");
		Gui.click(dialog, "Open");
		Gui.click(dialog, "Open");
		Gui.onEdt(() -> {
			dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
			return null;
		});
		// The logged path is None, which is also the value claim uses for an entry without a Path.
		// The first four lines alternate OPEN and CLOSE, so each open is matched by a close.
		List<String> lines = TestRegistry.linesSince(mark);
		assertEquals("OPEN None flags=0", lines.get(0));
		assertEquals("CLOSE None", lines.get(1));
		assertEquals("OPEN None flags=0", lines.get(2));
		assertEquals("CLOSE None", lines.get(3));
	}

	@Test
	public void defaultRegistryFailsWhenItCannotWriteTheFile() throws Exception {
		File file = new File("sam4sjpos.xml");
		System.setProperty("jpos.config.populatorFile", new File(Gui.HOME, "sam4sjpos.xml").getPath());
		file.delete();
		// A directory of the same name stands where the file would be written, so main is expected
		// to fail with the stated message; the finally block removes the directory whatever
		// happens.
		file.mkdirs();
		try {
			SAM4SDefaultRegistry.main(new String[0]);
			fail("no error for a registry that was not written");
		} catch (IllegalStateException e) {
			assertEquals("sam4sjpos.xml was not written", e.getMessage());
		} finally {
			file.delete();
		}
	}
}
