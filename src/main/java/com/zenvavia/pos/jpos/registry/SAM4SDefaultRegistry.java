package com.zenvavia.pos.jpos.registry;

import java.util.Enumeration;
import java.util.Vector;

import jpos.config.JposEntry;
import jpos.config.JposEntryRegistry;
import jpos.config.JposRegPopulator;
import jpos.config.simple.SimpleEntry;
import jpos.loader.JposServiceLoader;

/**
 * Writes one JavaPOS entry for the printer service into the XML registry file, then exits; a file
 * it can't write ends it with an error.
 */
public class SAM4SDefaultRegistry {
    static private void createJposEntry(){
        JposEntry jposEntry = new SimpleEntry();

        // Logical device name
        jposEntry.addProperty("logicalName", "test");
        // Factory creator
        jposEntry.addProperty("serviceInstanceFactoryClass", "com.zenvavia.pos.jpos.service.SAM4SJposServiceInstanceFactory");
        // JavaPOS service
        jposEntry.addProperty("serviceClass", "com.zenvavia.pos.jpos.service.SAM4SPrinterService");
        // Device details
        jposEntry.addProperty("vendorName", "Acme Devices Ltd");
        jposEntry.addProperty("vendorURL", "http://www.pos-vendor.example/");
        jposEntry.addProperty("deviceCategory", "POSPrinter");
        jposEntry.addProperty("jposVersion", "1.13");
        jposEntry.addProperty("productName", "POSPrinter");
        jposEntry.addProperty("productDescription", "POSPrinter JavaPOS service for Sam4S");
        jposEntry.addProperty("productURL", "http://www.pos-vendor.example/");
        // The entry goes into the in-memory registry first, and is then written to the file
        // through that registry's populator.
        JposEntryRegistry registry = JposServiceLoader.getManager().getEntryRegistry();
        //Add jpos entry into global registry
        registry.addJposEntry(jposEntry);
        JposRegPopulator populator = registry.getRegPopulator();

        // Add to Enumeration
        Vector<JposEntry> entryV = new Vector<JposEntry>(1, 1);
        entryV.addElement(jposEntry);
        Enumeration<JposEntry> entryList = entryV.elements();
        // Save jpos entry into storage file; a failure ends the tool with the error
        try {
            populator.save(entryList, "sam4sjpos.xml");
        }catch (Exception e){
            throw new IllegalStateException("sam4sjpos.xml was not written", e);
        }
    }
    public static void main(String[] args){
        createJposEntry();
    }
}
