package com.zenvavia.pos.jpos.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.io.File;

import org.junit.Test;

import com.zenvavia.pos.jpos.registry.SAM4SDefaultRegistry;
import com.zenvavia.pos.jpos.service.TestRegistry;

public class DefaultRegistryTest {

	@Test
	public void cashTestDialogOpensAndClaimsTheDefaultEntry() throws Exception {
		Gui.HOME.mkdirs();
		new File(Gui.HOME, "sam4sjpos.xml").delete();
		System.setProperty("jpos.config.populatorFile", new File(Gui.HOME, "sam4sjpos.xml").getPath());
		SAM4SDefaultRegistry.main(new String[0]);
		assertTrue(Gui.registry().contains(
				"factoryClass=\"com.zenvavia.pos.jpos.service.SAM4SJposServiceInstanceFactory\" serviceClass=\"com.zenvavia.pos.jpos.service.SAM4SPrinterService\""));

		int mark = TestRegistry.mark();
		Gui.later(() -> new CELLIX40CashTest(null).actionPerformed(null));
		Window dialog = Gui.dialog("Test Cash Drawer", "Open");
		Gui.click(dialog, "Open");
		Gui.onEdt(() -> null);
		assertEquals("OPEN None flags=0", TestRegistry.linesSince(mark).get(0));
	}
}
