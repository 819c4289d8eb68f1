/*
 * Builds the JavaPOS service object for a registry entry. It reads deviceCategory to choose
 * between the printer and cash drawer services, creates the class named in serviceClass through
 * its no-argument constructor, and passes the entry to the new object. Any failure along the way
 * is reported as JPOS_E_NOSERVICE.
 */
package com.zenvavia.pos.jpos.service;

import java.lang.reflect.Constructor;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.loader.JposServiceInstance;
import jpos.loader.JposServiceInstanceFactory;

public final class SAM4SJposServiceInstanceFactory implements JposServiceInstanceFactory {

    public SAM4SJposServiceInstanceFactory() {

    }

    @Override
    public JposServiceInstance createInstance(String deviceName, JposEntry jposEntry) throws JposException {
        // Without serviceClass there is nothing to load, so the method fails before it reads the
        // category.
        if (!jposEntry.hasPropertyWithName("serviceClass")) {
            throw new JposException(JposConst.JPOS_E_NOSERVICE, "The JposEntry does not contain the 'serviceClass' property");
        } else {
            JposServiceInstance serviceInstance = null;

            try {
                // A missing deviceCategory makes the equals calls throw, and the catch below turns
                // that into JPOS_E_NOSERVICE.
                String deviceCategory = (String)jposEntry.getPropertyValue("deviceCategory");

                if(deviceCategory.equals("POSPrinter")){
                    String serviceClassName = (String)jposEntry.getPropertyValue("serviceClass");
                    Class serviceClass = Class.forName(serviceClassName);
                    Class[] params = new Class[0];
                    Constructor ctor = serviceClass.getConstructor(params);
                    serviceInstance = (JposServiceInstance)ctor.newInstance(params);
                    // If serviceClass names a class that does not match the category, this cast
                    // throws, and that failure is also wrapped as JPOS_E_NOSERVICE.
                    SAM4SPrinterService ds = (SAM4SPrinterService)serviceInstance;
                    ds.setJposEntry(jposEntry);
                }
                else if(deviceCategory.equals("CashDrawer")){
                    String serviceClassName = (String)jposEntry.getPropertyValue("serviceClass");
                    Class serviceClass = Class.forName(serviceClassName);
                    Class[] params = new Class[0];
                    Constructor ctor = serviceClass.getConstructor(params);
                    serviceInstance = (JposServiceInstance)ctor.newInstance(params);
                    SAM4SCashDrawerService ds = (SAM4SCashDrawerService)serviceInstance;
                    ds.setJposEntry(jposEntry);
                }

                // When the category is neither POSPrinter nor CashDrawer, nothing is built and the
                // method returns null.
                return serviceInstance;
            } catch (Exception e) {
                e.printStackTrace();
                throw new JposException(JposConst.JPOS_E_NOSERVICE, "Could not create the service instance!", e);
            }
        }
    }

}
