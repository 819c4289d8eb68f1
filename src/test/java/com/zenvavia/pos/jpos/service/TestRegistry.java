package com.zenvavia.pos.jpos.service;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;

import jpos.config.JposEntry;
import jpos.config.simple.SimpleEntry;
import jpos.config.simple.xml.SimpleXmlRegPopulator;

/**
 * Test helper: writes $HOME/sam4sjpos.xml before the JavaPOS loader first reads it, and reads the
 * lines that the native stand-in writes to $SAM4S_DEVICE_LOG.
 */
public class TestRegistry {

	public static final String FACTORY = "com.zenvavia.pos.jpos.service.SAM4SJposServiceInstanceFactory";

	private final Vector<JposEntry> entries = new Vector<JposEntry>();

	public TestRegistry add(String logicalName, String category, String serviceClass, String path) {
		JposEntry entry = new SimpleEntry();
		entry.addProperty("logicalName", logicalName);
		entry.addProperty("serviceInstanceFactoryClass", FACTORY);
		entry.addProperty("serviceClass", serviceClass);
		entry.addProperty("deviceCategory", category);
		entry.addProperty("vendorName", "Acme Devices Ltd");
		entry.addProperty("vendorURL", "http://www.pos-vendor.example/");
		entry.addProperty("jposVersion", "1.14");
		entry.addProperty("productName", category);
		entry.addProperty("productDescription", category);
		entry.addProperty("productURL", "http://www.pos-vendor.example/");
		entry.addProperty("Path", path);
		entries.add(entry);
		return this;
	}

	public void write() throws Exception {
		File file = new File(System.getenv("HOME"), "sam4sjpos.xml");
		file.getParentFile().mkdirs();
		file.delete();
		System.setProperty("jpos.config.populatorFile", file.getPath());
		new SimpleXmlRegPopulator().save(entries.elements(), file.getPath());
	}

	private static File log() {
		return new File(System.getenv("SAM4S_DEVICE_LOG"));
	}

	/**
	 * The number of lines the stand-in has written so far.
	 */
	public static int mark() throws Exception {
		return log().exists() ? Files.readAllLines(log().toPath()).size() : 0;
	}

	public static List<String> linesSince(int mark) throws Exception {
		List<String> lines = Files.readAllLines(log().toPath());
		return lines.subList(mark, lines.size());
	}

	/**
	 * A BMP file of one size in both directions: its 58 bytes hold the headers alone.
	 */
	public static File bitmap(int size) throws Exception {
		File bmp = File.createTempFile("logo", ".bmp");
		bmp.deleteOnExit();
		byte[] data = new byte[58];
		data[0] = 'B';
		data[1] = 'M';
		data[2] = 58;
		data[14] = 40;
		data[18] = (byte) size;
		data[22] = (byte) size;
		Files.write(bmp.toPath(), data);
		return bmp;
	}
}
