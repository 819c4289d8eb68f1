package com.zenvavia.pos.jpos.service;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import com.sun.jna.Memory;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.zenvavia.pos.jpos.sam4sconstants.SAM4SConstants;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.services.EventCallbacks;

/**
 * Session state of one device service and the one place that talks to the printer's native
 * library through Sam4sIOlib. The device is the registry entry's Path: /dev/ttyS0, /dev/lp0,
 * address:port, or None for USB.
 */
public class Sam4sIOutil implements JposConst {
    /**
     * Name of the native library, found through jna.library.path.
     */
    static final String LIBRARY_NAME = "sam4sio";

    public int state = JPOS_S_CLOSED;
    public boolean claimed;
    public boolean deviceEnabled;
    public boolean autoDisable;
    public boolean deviceOpen;
    public String checkHealthText;
    public String deviceServiceDescription;
    public int deviceServiceVersion;
    public String physicalDeviceDescription;
    public String physicalDeviceName;
    public EventCallbacks eventCallbacks;

    public static int openResult;
    public static int powerNotify;
    public static int powerState;
    public static int resultCode;
    public static int resultCodeExtended;
    public static int printCount;

    private final String deviceType;
    private JposEntry jposEntry;
    private Sam4sIOlib ioLib;
    private Pointer device;

    public Sam4sIOutil(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setJposEntry(JposEntry entry) {
        jposEntry = entry;
    }

    /**
     * Loads the native library; a library that can't be loaded leaves the device closed.
     */
    public void open(String logicalName, EventCallbacks cb) throws JposException {
        try {
            ioLib = Native.load(LIBRARY_NAME, Sam4sIOlib.class);
        } catch (UnsatisfiedLinkError e) {
            deviceOpen = false;
            state = JPOS_S_CLOSED;
            openResult = JPOS_E_NOSERVICE;
            throw error(JPOS_E_NOSERVICE, 0);
        }
    }

    /**
     * Opens the device at the entry's Path; an entry without Path is treated like None.
     */
    public void claim(int timeout) throws JposException {
        if (ioLib == null) {
            throw error(JPOS_E_CLOSED, 0);
        }
        if (claimed) {
            return;
        }
        String path = "None";
        if (jposEntry != null && jposEntry.hasPropertyWithName("Path")) {
            path = jposEntry.getPropertyValue("Path").toString();
        }
        device = ioLib.SAM4S_CreateDevicePointer(memory(path.getBytes()), 0);
        if (device == null) {
            throw error(JPOS_E_OFFLINE, ioLib.SAM4S_GetLastError(null));
        }
        claimed = true;
        resultCode = JPOS_SUCCESS;
    }

    public void release() throws JposException {
        if (device != null) {
            ioLib.SAM4S_DestroyDevicePointer(device);
            device = null;
        }
        claimed = false;
        deviceEnabled = false;
    }

    public void close() throws JposException {
        if (claimed) {
            release();
        }
        ioLib = null;
        deviceOpen = false;
        state = JPOS_S_CLOSED;
    }

    /**
     * Reads the printer status and keeps a health text for getCheckHealthText. The level is one of
     * JPOS_CH_INTERNAL, JPOS_CH_EXTERNAL and JPOS_CH_INTERACTIVE.
     */
    public void CheckHealth(int level) throws JposException {
        if (level != JPOS_CH_INTERNAL && level != JPOS_CH_EXTERNAL && level != JPOS_CH_INTERACTIVE) {
            throw error(JPOS_E_ILLEGAL, 0);
        }
        int status = ioLib.SAM4S_GetPrinterStatus(device());
        check(status < 0 ? status : 0);
        if (status == 0) {
            checkHealthText = deviceType + " Interactive HealthCheck: Successful";
        } else {
            checkHealthText = deviceType + " Interactive HealthCheck: printer status " + status;
        }
    }

    public void OpenDrawerA(int timeOn, int timeOff) throws JposException {
        check(ioLib.SAM4S_OpenCashDrawerA(device(), timeOn, timeOff));
    }

    public void OpenDrawerB(int timeOn, int timeOff) throws JposException {
        check(ioLib.SAM4S_OpenCashDrawerB(device(), timeOn, timeOff));
    }

    public void PrintText(String text) throws JposException {
        byte[] data = text.getBytes();
        check(ioLib.SAM4S_PrintText(device(), memory(data), data.length, 0));
    }

    public void PrintBarcode(int barcodeType, String barcodeData) throws JposException {
        byte[] data = barcodeData.getBytes();
        check(ioLib.SAM4S_PrintBarcode(device(), barcodeType, memory(data), data.length));
    }

    public void CutPaper() throws JposException {
        check(ioLib.SAM4S_CutPaper(device()));
    }

    public void FeedAndCutPaper() throws JposException {
        check(ioLib.SAM4S_FeedAndCutPaper(device()));
    }

    /**
     * Reads the .bmp file and prints it when the library supports it.
     */
    public void PrintImage(String fileName) throws JposException {
        Pointer printer = device();
        byte[] data;
        try {
            data = Files.readAllBytes(Paths.get(fileName));
        } catch (IOException e) {
            throw error(JPOS_E_NOEXIST, 0);
        }
        Memory image = memory(data);
        check(ioLib.SAM4S_IsBMPSupported(printer, image));
        check(ioLib.SAM4S_PrintImage(printer, image));
    }

    /**
     * The claimed device; a device call without one is JPOS_E_NOTCLAIMED, and one while the device
     * is not enabled JPOS_E_DISABLED.
     */
    private Pointer device() throws JposException {
        if (!claimed || device == null) {
            throw error(JPOS_E_NOTCLAIMED, 0);
        }
        if (!deviceEnabled) {
            throw error(JPOS_E_DISABLED, 0);
        }
        return device;
    }

    /**
     * A native call that reports failure is JPOS_E_FAILURE with the library's error as the
     * extended code.
     */
    private void check(int result) throws JposException {
        if (result != 0) {
            throw error(JPOS_E_FAILURE, ioLib.SAM4S_GetLastError(device));
        }
        resultCode = JPOS_SUCCESS;
        resultCodeExtended = 0;
    }

    private static JposException error(int code, int extended) {
        resultCode = code;
        resultCodeExtended = extended;
        return new JposException(code, extended, SAM4SConstants.getErrorName(code));
    }

    /**
     * A native buffer holding the data and a terminating zero.
     */
    private static Memory memory(byte[] data) {
        Memory memory = new Memory(data.length + 1);
        memory.write(0, data, 0, data.length);
        memory.setByte(data.length, (byte) 0);
        return memory;
    }
}
