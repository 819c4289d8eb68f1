/*
 * Implements a JavaPOS receipt printer service on top of a Sam4sIOutil, which holds the claim,
 * enable and description state and does the printing, while this class keeps the async mode, the
 * transaction flag and the output ids. Print calls go through output(): after claim and enable
 * checks, an item is collected in transactionQueue, added to outputQueue for a background thread,
 * or printed at once. Items are kept as a data string with a DATA_* type, which print() decodes
 * into a library call. Output ids come from the static Sam4sIOutil.printCount, which printedCount
 * mirrors so each status event carries the id the caller was given.
 */
package com.zenvavia.pos.jpos.service;

import com.zenvavia.pos.jpos.application.DataQueue;
import com.zenvavia.pos.jpos.application.OutputDataQueue;
import com.zenvavia.pos.jpos.sam4sconstants.SAM4SConstant;

import jpos.JposConst;
import jpos.JposException;
import jpos.POSPrinterConst;
import jpos.config.JposEntry;
import jpos.events.StatusUpdateEvent;
import jpos.services.EventCallbacks;
import jpos.services.POSPrinterService114;

/**
 * Receipt printer service that hands hardware work and shared state to a Sam4sIOutil. In async
 * mode and inside a transaction the output goes through OutputDataQueue first.
 */
public class SAM4SPrinterService implements POSPrinterService114, JposConst, SAM4SConstant {
    /**
     * Status sent through the status update event for each queued item printed; the event's
     * source is the item's output id.
     */
    static final int STATUS_OUTPUT_COMPLETE = 100;

    /**
     * Holds the claim, enable and description state that most getters read, and does the printing.
     * Fields written through the class name, such as resultCode and printCount, are static, so
     * every Sam4sIOutil instance in the JVM shares them.
     */
    private Sam4sIOutil objSam4sIOutil;
    /**
     * Read by output() and transactionPrint() on the caller's thread; open() and release() reset
     * it to false, close() leaves it as it is.
     */
    private boolean asyncMode;
    /**
     * Set only by transactionPrint(PTR_TP_TRANSACTION); while true, output() collects into
     * transactionQueue and neither prints nor queues, whatever asyncMode says. Cleared by
     * transactionPrint with any other control and by clearOutput().
     */
    private boolean transaction;
    /**
     * Id of the last item queued in async mode, equal to Sam4sIOutil.printCount right after
     * startOutput; synchronous prints leave it at its last value.
     */
    private int outputID;
    // Async output, printed in order by outputThread. Its lock also guards the three fields after
    // it.
    private final OutputDataQueue outputQueue = new OutputDataQueue();
    /**
     * Position of the next item printQueue takes from outputQueue; items before it are printed or
     * being printed. Reset to 0 whenever the queue is cleared.
     */
    private int printedIndex;
    /**
     * Id of the last item the thread took. clearOutput sets it to Sam4sIOutil.printCount, so the
     * next printed item gets printCount + 1, the same id startOutput gave it. Example: printCount
     * 5 at the clear, three items queued raise printCount and outputID to 8, and the thread
     * reports 6, 7 and 8.
     */
    private int printedCount;
    /**
     * Non-null while a printQueue thread runs; startOutput sets it and the thread resets it
     * itself, under the queue lock, when it finds nothing left, so at most one output thread runs
     * at a time.
     */
    private Thread outputThread;
    // Output collected while a transaction is open.
    private final OutputDataQueue transactionQueue = new OutputDataQueue();

    /**
     * The util is created here rather than in open(), since setJposEntry, called before open(),
     * already forwards to it.
     */
    public SAM4SPrinterService(){
        objSam4sIOutil = new Sam4sIOutil("POSPrinter");
        objSam4sIOutil.state = JPOS_S_IDLE;
    }

    /**
     * Resets the util's properties and the static result fields, leaving the device unclaimed and
     * disabled, before handing on to the util's open. printCount and outputID go back to 0 before
     * clearOutput, which then copies that 0 into printedCount, so the first item queued after
     * opening gets id 1.
     */
    @Override
    public void open(String logicalname, EventCallbacks cb) throws JposException {
        objSam4sIOutil.eventCallbacks = cb;
        objSam4sIOutil.checkHealthText = "This property is empty before the first call to the checkHealth method";
        objSam4sIOutil.claimed = false;
        objSam4sIOutil.deviceEnabled = false;
        objSam4sIOutil.deviceServiceDescription = "SAM4S POS Printer Service Object 1.14";
        objSam4sIOutil.deviceServiceVersion = 1014000;
        objSam4sIOutil.physicalDeviceDescription = "SAM4S Receipt Printer";
        objSam4sIOutil.physicalDeviceName = logicalname;
        objSam4sIOutil.state = JPOS_S_IDLE;
        Sam4sIOutil.openResult = JPOS_SUCCESS;
        Sam4sIOutil.powerNotify = 0;
        Sam4sIOutil.powerState = 0;
        Sam4sIOutil.resultCode = JPOS_SUCCESS;
        Sam4sIOutil.resultCodeExtended = 0;
        objSam4sIOutil.autoDisable = false;
        objSam4sIOutil.deviceOpen = true;
        Sam4sIOutil.printCount = 0;
        outputID = 0;
        asyncMode = false;
        clearOutput();
        // Runs after every field above is set; if it throws, those resets stay in place,
        // deviceOpen true included.
        objSam4sIOutil.open(logicalname, cb);
    }

    /**
     * Claiming is left to the util; this class only reads objSam4sIOutil.claimed afterwards, in
     * output() and the checked getters.
     */
    @Override
    public void claim(int timeout) throws JposException {
        objSam4sIOutil.claim(timeout);
    }

    /**
     * Drops what is still queued, and ends async mode and an open transaction.
     */
    @Override
    public void release() throws JposException {
        // The queues are cleared before the util releases the claim, so any item the thread has
        // not yet taken is dropped first; an item it already took may still print.
        asyncMode = false;
        clearOutput();
        objSam4sIOutil.release();
    }

    /**
     * Unlike release(), close leaves asyncMode as it is; open() resets it anyway.
     */
    @Override
    public void close() throws JposException {
        clearOutput();
        objSam4sIOutil.close();
    }

    /**
     * The resulting text is read back through getCheckHealthText, which needs a claimed and
     * enabled device.
     */
    @Override
    public void checkHealth(int level) throws JposException {
        objSam4sIOutil.CheckHealth(level);
    }

    /**
     * No command is supported: a claimed device gets JPOS_E_ILLEGAL, an unclaimed one
     * JPOS_E_NOTCLAIMED, and resultCode records which.
     */
    @Override
    public void directIO(int i, int[] ints, Object o) throws JposException {
        if (!objSam4sIOutil.claimed) {
            Sam4sIOutil.resultCode = JPOS_E_NOTCLAIMED;
            throw new JposException(JPOS_E_NOTCLAIMED, "Device Not Claimed.");
        }

        Sam4sIOutil.resultCode = JPOS_E_ILLEGAL;
        throw new JposException(JPOS_E_ILLEGAL, "Not Supported.");
    }

    /**
     * Claim is checked before enable, so a device both unclaimed and disabled reports
     * JPOS_E_NOTCLAIMED. The text returned is the util's, which open() sets to a placeholder.
     */
    @Override
    public String getCheckHealthText() throws JposException {
        if (!objSam4sIOutil.claimed) {
            Sam4sIOutil.resultCode = JPOS_E_NOTCLAIMED;
            throw new JposException(JPOS_E_NOTCLAIMED, "Device not Claimed.");
        }

        if (!objSam4sIOutil.deviceEnabled) {
            throw new JposException(JPOS_E_DISABLED, "Device Not Enabled");
        }
        Sam4sIOutil.resultCode = JPOS_SUCCESS;
        return objSam4sIOutil.checkHealthText;
    }

    /**
     * Needs no claim or open check; it reads the util's flag directly.
     */
    @Override
    public boolean getClaimed() throws JposException {
        return objSam4sIOutil.claimed;
    }

    /**
     * Of the two enable accessors only this getter checks the claim; output() then requires both
     * flags before printing or queuing.
     */
    @Override
    public boolean getDeviceEnabled() throws JposException {
        if (!objSam4sIOutil.claimed) {
            Sam4sIOutil.resultCode = JPOS_E_NOTCLAIMED;
            throw new JposException(JPOS_E_NOTCLAIMED, "Device Not Claimed.");
        }
        return objSam4sIOutil.deviceEnabled;
    }

    /**
     * Only flips the util's flag: no device command is sent from here, and enabling without a
     * claim is accepted.
     */
    @Override
    public void setDeviceEnabled(boolean b) throws JposException {
        objSam4sIOutil.deviceEnabled = b;
    }

    @Override
    public String getDeviceServiceDescription() throws JposException {
        return objSam4sIOutil.deviceServiceDescription;
    }

    @Override
    public int getDeviceServiceVersion() throws JposException {
        return objSam4sIOutil.deviceServiceVersion;
    }

    /**
     * Events are never frozen and setFreezeEvents ignores its argument, so a status update event
     * goes out as soon as the output thread finishes an item.
     */
    @Override
    public boolean getFreezeEvents() throws JposException {
        return false;
    }

    @Override
    public void setFreezeEvents(boolean b) throws JposException {

    }

    @Override
    public String getPhysicalDeviceDescription() throws JposException {
        return objSam4sIOutil.physicalDeviceDescription;
    }

    @Override
    public String getPhysicalDeviceName() throws JposException {
        return objSam4sIOutil.physicalDeviceName;
    }

    /**
     * The util's state, which the constructor and open() set to JPOS_S_IDLE; nothing in this class
     * changes it while the output thread prints.
     */
    @Override
    public int getState() throws JposException {
        return objSam4sIOutil.state;
    }

    /**
     * Power notification is ignored; getPowerNotify and getPowerState return 0 regardless.
     */
    @Override
    public void setPowerNotify(int i) throws JposException {

    }

    /**
     * Nothing is freed here; a running output thread ends by itself once it finds the queue empty.
     */
    @Override
    public void deleteInstance() throws JposException {

    }

    /**
     * The factory calls this right after construction, before open().
     */
    public void setJposEntry(JposEntry entry){
        objSam4sIOutil.setJposEntry(entry);
    }

    @Override
    public boolean getAsyncMode() throws JposException {
        return asyncMode;
    }

    /**
     * Takes effect from the next output() call; turning it off does not stop the thread, which
     * still prints what is already queued.
     */
    @Override
    public void setAsyncMode(boolean b) throws JposException {
        asyncMode = b;
    }

    /**
     * Read after an async print call to learn the id the matching status update event will carry;
     * printedCount explains how the two stay equal.
     */
    @Override
    public int getOutputID() throws JposException {
        return outputID;
    }

    /**
     * Text goes as DATA_TEXT through output(), so it obeys the transaction and async rules; the
     * station is checked before the claim.
     */
    @Override
    public void printNormal(int station, String data) throws JposException {
        checkStation(station);
        output(data, DATA_TEXT);
    }

    /**
     * Prints at once, outside async mode and any transaction.
     */
    @Override
    public void printImmediate(int station, String data) throws JposException {
        // Bypasses output(), so neither queue sees it and no output id or status event is
        // produced; the text may reach the printer ahead of items still queued.
        checkStation(station);
        objSam4sIOutil.PrintText(data);
    }

    /**
     * The symbology's SAM4SConstant BARCODE_TYPE code is queued before the data, so that any
     * symbology reaches the library, which refuses one it doesn't know.
     */
    @Override
    public void printBarCode(int station, String data, int symbology, int height, int width, int alignment,
            int textPosition) throws JposException {
        // Height, width, alignment and textPosition are not passed on; only symbology and data
        // reach the library. The type is written as its decimal number and a space ahead of the
        // data, which print() splits at the first space.
        checkStation(station);
        output(barcodeType(symbology) + " " + data, DATA_BARCODE);
    }

    /**
     * The library's barcode type for a PTR_BCS_* symbology; any other value is passed on as it is.
     */
    static int barcodeType(int symbology) {
        // Example: a symbology outside these cases, say 999, returns 999, so data ABC is queued as
        // "999 ABC" and print() hands 999 to the library.
        switch (symbology) {
            case POSPrinterConst.PTR_BCS_UPCA:
                return BARCODE_TYPE_UPCA;
            case POSPrinterConst.PTR_BCS_UPCE:
                return BARCODE_TYPE_UPCE;
            case POSPrinterConst.PTR_BCS_EAN8:
                return BARCODE_TYPE_EAN8;
            case POSPrinterConst.PTR_BCS_EAN13:
                return BARCODE_TYPE_EAN13;
            case POSPrinterConst.PTR_BCS_ITF:
                return BARCODE_TYPE_ITF;
            case POSPrinterConst.PTR_BCS_Codabar:
                return BARCODE_TYPE_CODABAR;
            case POSPrinterConst.PTR_BCS_Code39:
                return BARCODE_TYPE_CODE39;
            case POSPrinterConst.PTR_BCS_Code93:
                return BARCODE_TYPE_CODE93;
            case POSPrinterConst.PTR_BCS_Code128:
                return BARCODE_TYPE_CODE128;
            case POSPrinterConst.PTR_BCS_QRCODE:
                return BARCODE_TYPE_QRCODE;
            case POSPrinterConst.PTR_BCS_PDF417:
                return BARCODE_TYPE_PDF417;
            default:
                return symbology;
        }
    }

    /**
     * 0 cuts the paper; any other percentage feeds and cuts.
     */
    @Override
    public void cutPaper(int percentage) throws JposException {
        // Has no station check, unlike the print calls, but output() still checks claim and
        // enable. The percentage travels as its decimal text, and print() compares it with "0", so
        // 0 cuts while 50, 100 or a negative value all feed and cut.
        output(Integer.toString(percentage), DATA_CUTPAPER);
    }

    @Override
    public void printBitmap(int station, String fileName, int width, int alignment) throws JposException {
        // Only the file name is queued; width and alignment are dropped, and the name reaches the
        // util only when print() handles the item.
        checkStation(station);
        output(fileName, DATA_IMAGE);
    }

    /**
     * PTR_TP_TRANSACTION opens a transaction and PTR_TP_NORMAL ends it; the output collected
     * meanwhile is then printed in order, queued in async mode.
     */
    @Override
    public void transactionPrint(int station, int control) throws JposException {
        // The station is checked first, but not claim or enable here; those were checked as each
        // item was collected.
        checkStation(station);
        // Any control other than PTR_TP_TRANSACTION ends the transaction, not only PTR_TP_NORMAL;
        // a second PTR_TP_TRANSACTION keeps collecting into the same queue.
        if (control == POSPrinterConst.PTR_TP_TRANSACTION) {
            transaction = true;
            return;
        }
        transaction = false;
        // In async mode the whole batch is added under the queue lock and startOutput advances
        // printCount by the batch size, so outputID becomes the id of the batch's last item.
        // Example: printCount 8 and four collected items give ids 9 to 12 and outputID 12.
        if (asyncMode) {
            synchronized (outputQueue) {
                outputQueue.addOutputData(transactionQueue);
                startOutput(transactionQueue.getSize());
            }
        } else {
            // Synchronous mode prints on the caller's thread in collected order; a JposException
            // from one item reaches the caller and ends the loop there.
            for (int i = 0; i < transactionQueue.getSize(); i++) {
                DataQueue item = transactionQueue.get(i);
                print(item.m_DataType, item.m_PrintData);
            }
        }
        // Emptied so the next transaction starts with no items.
        transactionQueue.clear();
    }

    /**
     * Drops what is still queued and ends an open transaction.
     */
    @Override
    public void clearOutput() throws JposException {
        // The transaction part is outside the lock, since printQueue never touches
        // transactionQueue or the flag.
        transaction = false;
        transactionQueue.clear();
        // Under the queue lock, so the thread sees an empty queue on its next check and exits.
        // printCount is not reset here, only in open(); printedCount is set to it so ids given to
        // later queued items still match. An item the thread already took still prints and fires
        // its event.
        synchronized (outputQueue) {
            outputQueue.clear();
            printedIndex = 0;
            printedCount = Sam4sIOutil.printCount;
        }
    }

    /**
     * The receipt is the printer's one station.
     */
    private static void checkStation(int station) throws JposException {
        // Journal and slip stations get JPOS_E_ILLEGAL, with resultCode set before the throw as
        // output() does.
        if (station != POSPrinterConst.PTR_S_RECEIPT) {
            Sam4sIOutil.resultCode = JPOS_E_ILLEGAL;
            throw new JposException(JPOS_E_ILLEGAL, "Station Not Supported.");
        }
    }

    /**
     * Prints, queues or collects one item, as the mode asks. Queued output needs a claimed and
     * enabled device as printed output does.
     */
    private void output(String data, int dataType) throws JposException {
        // Claim is checked before enable, so an unclaimed device reports JPOS_E_NOTCLAIMED
        // whatever its enable flag; either failure throws before any queue changes.
        if (!objSam4sIOutil.claimed) {
            Sam4sIOutil.resultCode = JPOS_E_NOTCLAIMED;
            throw new JposException(JPOS_E_NOTCLAIMED, "Device Not Claimed.");
        }
        if (!objSam4sIOutil.deviceEnabled) {
            Sam4sIOutil.resultCode = JPOS_E_DISABLED;
            throw new JposException(JPOS_E_DISABLED, "Device Not Enabled");
        }
        // A transaction takes precedence over async mode; collected items get no output id until
        // transactionPrint ends the transaction.
        if (transaction) {
            transactionQueue.addOutputData(data, dataType);
        } else if (asyncMode) {
            // One lock around both steps means the thread's empty check, which also nulls
            // outputThread, can't fall between adding the item and testing outputThread, so a new
            // item either joins a running thread's work or starts a new thread.
            synchronized (outputQueue) {
                outputQueue.addOutputData(data, dataType);
                startOutput(1);
            }
        } else {
            // Synchronous mode prints on the caller's thread and assigns no output id.
            print(dataType, data);
        }
    }

    /**
     * Gives the items just queued their output ids and starts the output thread when none runs.
     * The caller holds the queue's lock.
     */
    private void startOutput(int count) {
        // printCount is the static counter, so ids keep rising across clearOutput calls and
        // restart only in open(). Example: printCount 3 and count 1 give outputID 4.
        Sam4sIOutil.printCount += count;
        outputID = Sam4sIOutil.printCount;
        if (outputThread == null) {
            // A new Thread takes the daemon flag of the thread that calls startOutput.
            outputThread = new Thread(this::printQueue, "SAM4S output");
            outputThread.start();
        }
    }

    /**
     * Prints the queue in order and reports each item printed; ends when the queue is empty.
     */
    private void printQueue() {
        // Each pass takes one item under the lock and prints it outside, so callers can keep
        // queuing, and clearOutput can run, while the printer works.
        while (true) {
            DataQueue item;
            int id;
            synchronized (outputQueue) {
                // The exit check, the reset and outputThread = null happen in one lock hold, so a
                // later startOutput sees null and starts a fresh thread. The queue is cleared only
                // here and in clearOutput, so printedIndex stays a valid position while the thread
                // runs.
                if (printedIndex >= outputQueue.getSize()) {
                    outputQueue.clear();
                    printedIndex = 0;
                    outputThread = null;
                    return;
                }
                // Index and id advance together and before the print, so an item that fails still
                // uses up its id and later items keep the ids startOutput gave them.
                item = outputQueue.get(printedIndex++);
                id = ++printedCount;
            }
            // The event's source is the id boxed as an Integer; a failed print logs its stack
            // trace, sends no event, and the loop moves on to the next item.
            try {
                print(item.m_DataType, item.m_PrintData);
                objSam4sIOutil.eventCallbacks.fireStatusUpdateEvent(
                        new StatusUpdateEvent(Integer.valueOf(id), STATUS_OUTPUT_COMPLETE));
            } catch (JposException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The data type is a DATA_* code; a barcode's data starts with its type.
     */
    private void print(int dataType, String data) throws JposException {
        // Dispatches one decoded item; a dataType matching none of the four codes is ignored
        // without error.
        if (dataType == DATA_TEXT) {
            objSam4sIOutil.PrintText(data);
        } else if (dataType == DATA_IMAGE) {
            objSam4sIOutil.PrintImage(data);
        } else if (dataType == DATA_CUTPAPER) {
            // Compared as text, so only the exact string "0" cuts without feeding; "00" would feed
            // and cut.
            if ("0".equals(data)) {
                objSam4sIOutil.CutPaper();
            } else {
                objSam4sIOutil.FeedAndCutPaper();
            }
        } else if (dataType == DATA_BARCODE) {
            // Split at the first space: the type part is a decimal int, which holds no space, so
            // spaces inside the barcode data survive. Example: "5 AB C" gives type 5 and data "AB
            // C".
            int split = data.indexOf(' ');
            objSam4sIOutil.PrintBarcode(Integer.parseInt(data.substring(0, split)), data.substring(split + 1));
        }
    }

    /**
     * Fixed at 0, like getCharacterSet; setCharacterSet throws, so the set can't be changed.
     */
    @Override
    public int getCapCharacterSet() throws JposException {
        return 0;
    }

    @Override
    public boolean getCapConcurrentJrnRec() throws JposException {
        return false;
    }

    @Override
    public boolean getCapConcurrentJrnSlp() throws JposException {
        return false;
    }

    @Override
    public boolean getCapConcurrentRecSlp() throws JposException {
        return false;
    }

    @Override
    public boolean getCapCoverSensor() throws JposException {
        return false;
    }

    @Override
    public boolean getCapJrn2Color() throws JposException {
        return false;
    }

    @Override
    public boolean getCapJrnBold() throws JposException {
        return false;
    }

    @Override
    public boolean getCapJrnDhigh() throws JposException {
        return false;
    }

    @Override
    public boolean getCapJrnDwide() throws JposException {
        return false;
    }

    @Override
    public boolean getCapJrnDwideDhigh() throws JposException {
        return false;
    }

    @Override
    public boolean getCapJrnEmptySensor() throws JposException {
        return false;
    }

    @Override
    public boolean getCapJrnItalic() throws JposException {
        return false;
    }

    @Override
    public boolean getCapJrnNearEndSensor() throws JposException {
        return false;
    }

    @Override
    public boolean getCapJrnPresent() throws JposException {
        return false;
    }

    @Override
    public boolean getCapJrnUnderline() throws JposException {
        return false;
    }

    @Override
    public boolean getCapRec2Color() throws JposException {
        return false;
    }

    /**
     * Backed by printBarCode; the slip and journal barcode capabilities stay false.
     */
    @Override
    public boolean getCapRecBarCode() throws JposException {
        return true;
    }

    /**
     * Backed by printBitmap, which prints from a file name.
     */
    @Override
    public boolean getCapRecBitmap() throws JposException {
        return true;
    }

    @Override
    public boolean getCapRecBold() throws JposException {
        return false;
    }

    @Override
    public boolean getCapRecDhigh() throws JposException {
        return false;
    }

    @Override
    public boolean getCapRecDwide() throws JposException {
        return false;
    }

    @Override
    public boolean getCapRecDwideDhigh() throws JposException {
        return false;
    }

    @Override
    public boolean getCapRecEmptySensor() throws JposException {
        return false;
    }

    @Override
    public boolean getCapRecItalic() throws JposException {
        return false;
    }

    @Override
    public boolean getCapRecLeft90() throws JposException {
        return false;
    }

    @Override
    public boolean getCapRecNearEndSensor() throws JposException {
        return false;
    }

    /**
     * Backed by cutPaper.
     */
    @Override
    public boolean getCapRecPapercut() throws JposException {
        return true;
    }

    /**
     * The receipt is the one station present; journal and slip report absent, matching
     * checkStation.
     */
    @Override
    public boolean getCapRecPresent() throws JposException {
        return true;
    }

    @Override
    public boolean getCapRecRight90() throws JposException {
        return false;
    }

    @Override
    public boolean getCapRecRotate180() throws JposException {
        return false;
    }

    @Override
    public boolean getCapRecStamp() throws JposException {
        return false;
    }

    @Override
    public boolean getCapRecUnderline() throws JposException {
        return false;
    }

    @Override
    public boolean getCapSlp2Color() throws JposException {
        return false;
    }

    @Override
    public boolean getCapSlpBarCode() throws JposException {
        return false;
    }

    @Override
    public boolean getCapSlpBitmap() throws JposException {
        return false;
    }

    @Override
    public boolean getCapSlpBold() throws JposException {
        return false;
    }

    @Override
    public boolean getCapSlpDhigh() throws JposException {
        return false;
    }

    @Override
    public boolean getCapSlpDwide() throws JposException {
        return false;
    }

    @Override
    public boolean getCapSlpDwideDhigh() throws JposException {
        return false;
    }

    @Override
    public boolean getCapSlpEmptySensor() throws JposException {
        return false;
    }

    @Override
    public boolean getCapSlpFullslip() throws JposException {
        return false;
    }

    @Override
    public boolean getCapSlpItalic() throws JposException {
        return false;
    }

    @Override
    public boolean getCapSlpLeft90() throws JposException {
        return false;
    }

    @Override
    public boolean getCapSlpNearEndSensor() throws JposException {
        return false;
    }

    @Override
    public boolean getCapSlpPresent() throws JposException {
        return false;
    }

    @Override
    public boolean getCapSlpRight90() throws JposException {
        return false;
    }

    @Override
    public boolean getCapSlpRotate180() throws JposException {
        return false;
    }

    @Override
    public boolean getCapSlpUnderline() throws JposException {
        return false;
    }

    /**
     * Backed by transactionPrint and transactionQueue.
     */
    @Override
    public boolean getCapTransaction() throws JposException {
        return true;
    }

    @Override
    public int getCharacterSet() throws JposException {
        return 0;
    }

    @Override
    public void setCharacterSet(int i) throws JposException {
        // Throws without setting Sam4sIOutil.resultCode, as do the other Not Supported throws
        // below; only the claim, enable and station checks record it.
        throw new JposException(JPOS_E_ILLEGAL, "Not Supported");
    }

    @Override
    public String getCharacterSetList() throws JposException {
        return "";
    }

    /**
     * No cover sensor; the sensor getters below, such as getRecEmpty and getRecNearEnd, likewise
     * return false whatever the paper state.
     */
    @Override
    public boolean getCoverOpen() throws JposException {
        return false;
    }

    /**
     * Error properties stay 0 or empty; failures surface as a JposException or a printed stack
     * trace, and this class fires no error event.
     */
    @Override
    public int getErrorLevel() throws JposException {
        return 0;
    }

    @Override
    public int getErrorStation() throws JposException {
        return 0;
    }

    @Override
    public String getErrorString() throws JposException {
        return "";
    }

    @Override
    public boolean getFlagWhenIdle() throws JposException {
        return false;
    }

    @Override
    public void setFlagWhenIdle(boolean b) throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Not Supported");
    }

    @Override
    public String getFontTypefaceList() throws JposException {
        return "";
    }

    @Override
    public boolean getJrnEmpty() throws JposException {
        return false;
    }

    @Override
    public boolean getJrnLetterQuality() throws JposException {
        return false;
    }

    @Override
    public void setJrnLetterQuality(boolean b) throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Not Supported");
    }

    @Override
    public int getJrnLineChars() throws JposException {
        return 0;
    }

    @Override
    public void setJrnLineChars(int i) throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Not Supported");
    }

    @Override
    public String getJrnLineCharsList() throws JposException {
        return "";
    }

    @Override
    public int getJrnLineHeight() throws JposException {
        return 0;
    }

    @Override
    public void setJrnLineHeight(int i) throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Not Supported");
    }

    @Override
    public int getJrnLineSpacing() throws JposException {
        return 0;
    }

    @Override
    public void setJrnLineSpacing(int i) throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Not Supported");
    }

    @Override
    public int getJrnLineWidth() throws JposException {
        return 0;
    }

    @Override
    public boolean getJrnNearEnd() throws JposException {
        return false;
    }

    @Override
    public int getMapMode() throws JposException {
        return 0;
    }

    @Override
    public void setMapMode(int i) throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Not Supported");
    }

    @Override
    public String getRecBarCodeRotationList() throws JposException {
        return "";
    }

    @Override
    public boolean getRecEmpty() throws JposException {
        return false;
    }

    @Override
    public boolean getRecLetterQuality() throws JposException {
        return false;
    }

    @Override
    public void setRecLetterQuality(boolean b) throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Not Supported");
    }

    @Override
    public int getRecLineChars() throws JposException {
        return 0;
    }

    @Override
    public void setRecLineChars(int i) throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Not Supported");
    }

    @Override
    public String getRecLineCharsList() throws JposException {
        return "";
    }

    @Override
    public int getRecLineHeight() throws JposException {
        return 0;
    }

    @Override
    public void setRecLineHeight(int i) throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Not Supported");
    }

    @Override
    public int getRecLineSpacing() throws JposException {
        return 0;
    }

    @Override
    public void setRecLineSpacing(int i) throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Not Supported");
    }

    /**
     * Reported as 0; cutPaper feeds or not by whether its percentage is 0, not by this value.
     */
    @Override
    public int getRecLinesToPaperCut() throws JposException {
        return 0;
    }

    @Override
    public int getRecLineWidth() throws JposException {
        return 0;
    }

    @Override
    public boolean getRecNearEnd() throws JposException {
        return false;
    }

    @Override
    public int getRecSidewaysMaxChars() throws JposException {
        return 0;
    }

    @Override
    public int getRecSidewaysMaxLines() throws JposException {
        return 0;
    }

    @Override
    public int getRotateSpecial() throws JposException {
        return 0;
    }

    @Override
    public void setRotateSpecial(int i) throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Not Supported");
    }

    @Override
    public String getSlpBarCodeRotationList() throws JposException {
        return "";
    }

    @Override
    public boolean getSlpEmpty() throws JposException {
        return false;
    }

    @Override
    public boolean getSlpLetterQuality() throws JposException {
        return false;
    }

    @Override
    public void setSlpLetterQuality(boolean b) throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Not Supported");
    }

    @Override
    public int getSlpLineChars() throws JposException {
        return 0;
    }

    @Override
    public void setSlpLineChars(int i) throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Not Supported");
    }

    @Override
    public String getSlpLineCharsList() throws JposException {
        return "";
    }

    @Override
    public int getSlpLineHeight() throws JposException {
        return 0;
    }

    @Override
    public void setSlpLineHeight(int i) throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Not Supported");
    }

    @Override
    public int getSlpLinesNearEndToEnd() throws JposException {
        return 0;
    }

    @Override
    public int getSlpLineSpacing() throws JposException {
        return 0;
    }

    @Override
    public void setSlpLineSpacing(int i) throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Not Supported");
    }

    @Override
    public int getSlpLineWidth() throws JposException {
        return 0;
    }

    @Override
    public int getSlpMaxLines() throws JposException {
        return 0;
    }

    @Override
    public boolean getSlpNearEnd() throws JposException {
        return false;
    }

    @Override
    public int getSlpSidewaysMaxChars() throws JposException {
        return 0;
    }

    @Override
    public int getSlpSidewaysMaxLines() throws JposException {
        return 0;
    }

    /**
     * Insertion and removal belong to the slip station, which this service reports absent; all
     * four of these methods throw.
     */
    @Override
    public void beginInsertion(int i) throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Not Supported");
    }

    @Override
    public void beginRemoval(int i) throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Not Supported");
    }

    @Override
    public void endInsertion() throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Not Supported");
    }

    @Override
    public void endRemoval() throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Not Supported");
    }

    /**
     * Refused for any station; receipt text goes through printNormal.
     */
    @Override
    public void printTwoNormal(int i, String string, String string1) throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Not Supported");
    }

    @Override
    public void rotatePrint(int i, int i1) throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Not Supported");
    }

    @Override
    public void setBitmap(int i, int i1, String string, int i2, int i3) throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Not Supported");
    }

    @Override
    public void setLogo(int i, String string) throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Not Supported");
    }

    @Override
    public void validateData(int i, String string) throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Not Supported");
    }

    /**
     * 0 here and in getPowerNotify and getPowerState; open() also zeroes the util's static power
     * fields, which these getters don't read.
     */
    @Override
    public int getCapPowerReporting() throws JposException {
        return 0;
    }

    @Override
    public int getPowerNotify() throws JposException {
        return 0;
    }

    @Override
    public int getPowerState() throws JposException {
        return 0;
    }

    @Override
    public int getCapJrnCartridgeSensor() throws JposException {
        return 0;
    }

    @Override
    public int getCapJrnColor() throws JposException {
        return 0;
    }

    @Override
    public int getCapRecCartridgeSensor() throws JposException {
        return 0;
    }

    @Override
    public int getCapRecColor() throws JposException {
        return 0;
    }

    @Override
    public int getCapRecMarkFeed() throws JposException {
        return 0;
    }

    @Override
    public boolean getCapSlpBothSidesPrint() throws JposException {
        return false;
    }

    @Override
    public int getCapSlpCartridgeSensor() throws JposException {
        return 0;
    }

    @Override
    public int getCapSlpColor() throws JposException {
        return 0;
    }

    @Override
    public int getCartridgeNotify() throws JposException {
        return 0;
    }

    /**
     * Cartridge properties are fixed at 0 and their setters throw.
     */
    @Override
    public void setCartridgeNotify(int i) throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Not Supported");
    }

    @Override
    public int getJrnCartridgeState() throws JposException {
        return 0;
    }

    @Override
    public int getJrnCurrentCartridge() throws JposException {
        return 0;
    }

    @Override
    public void setJrnCurrentCartridge(int i) throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Not Supported");
    }

    @Override
    public int getRecCartridgeState() throws JposException {
        return 0;
    }

    @Override
    public int getRecCurrentCartridge() throws JposException {
        return 0;
    }

    @Override
    public void setRecCurrentCartridge(int i) throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Not Supported");
    }

    @Override
    public int getSlpCartridgeState() throws JposException {
        return 0;
    }

    @Override
    public int getSlpCurrentCartridge() throws JposException {
        return 0;
    }

    @Override
    public void setSlpCurrentCartridge(int i) throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Not Supported");
    }

    @Override
    public int getSlpPrintSide() throws JposException {
        return 0;
    }

    @Override
    public void changePrintSide(int i) throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Not Supported");
    }

    /**
     * getCapRecMarkFeed reports 0, so markFeed throws for any type.
     */
    @Override
    public void markFeed(int i) throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Not Supported");
    }

    @Override
    public boolean getCapMapCharacterSet() throws JposException {
        return false;
    }

    @Override
    public boolean getMapCharacterSet() throws JposException {
        return false;
    }

    @Override
    public void setMapCharacterSet(boolean b) throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Not Supported");
    }

    @Override
    public String getRecBitmapRotationList() throws JposException {
        return "";
    }

    @Override
    public String getSlpBitmapRotationList() throws JposException {
        return "";
    }

    /**
     * No statistics are kept; resetStatistics, retrieveStatistics and updateStatistics throw.
     */
    @Override
    public boolean getCapStatisticsReporting() throws JposException {
        return false;
    }

    @Override
    public boolean getCapUpdateStatistics() throws JposException {
        return false;
    }

    @Override
    public void resetStatistics(String string) throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Not Supported");
    }

    @Override
    public void retrieveStatistics(String[] strings) throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Not Supported");
    }

    @Override
    public void updateStatistics(String string) throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Not Supported");
    }

    /**
     * No firmware support; compareFirmwareVersion and updateFirmware throw.
     */
    @Override
    public boolean getCapCompareFirmwareVersion() throws JposException {
        return false;
    }

    @Override
    public boolean getCapConcurrentPageMode() throws JposException {
        return false;
    }

    /**
     * Page mode is off for both stations: every page mode setter, clearPrintArea and pageModePrint
     * throw, and the page mode getters return 0 or an empty string.
     */
    @Override
    public boolean getCapRecPageMode() throws JposException {
        return false;
    }

    @Override
    public boolean getCapSlpPageMode() throws JposException {
        return false;
    }

    @Override
    public boolean getCapUpdateFirmware() throws JposException {
        return false;
    }

    @Override
    public String getPageModeArea() throws JposException {
        return "";
    }

    @Override
    public int getPageModeDescriptor() throws JposException {
        return 0;
    }

    @Override
    public int getPageModeHorizontalPosition() throws JposException {
        return 0;
    }

    @Override
    public void setPageModeHorizontalPosition(int i) throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Not Supported");
    }

    @Override
    public String getPageModePrintArea() throws JposException {
        return "";
    }

    @Override
    public void setPageModePrintArea(String string) throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Not Supported");
    }

    @Override
    public int getPageModePrintDirection() throws JposException {
        return 0;
    }

    @Override
    public void setPageModePrintDirection(int i) throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Not Supported");
    }

    @Override
    public int getPageModeStation() throws JposException {
        return 0;
    }

    @Override
    public void setPageModeStation(int i) throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Not Supported");
    }

    @Override
    public int getPageModeVerticalPosition() throws JposException {
        return 0;
    }

    @Override
    public void setPageModeVerticalPosition(int i) throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Not Supported");
    }

    @Override
    public void clearPrintArea() throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Not Supported");
    }

    @Override
    public void compareFirmwareVersion(String string, int[] ints) throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Not Supported");
    }

    @Override
    public void pageModePrint(int i) throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Not Supported");
    }

    @Override
    public void updateFirmware(String string) throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Not Supported");
    }

    /**
     * Bitmaps print only from a file name through printBitmap; in-memory bitmaps are refused.
     */
    @Override
    public void printMemoryBitmap(int i, byte[] bytes, int i1, int i2, int i3) throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Not Supported");
    }

    @Override
    public int getCapRecRuledLine() throws JposException {
        return 0;
    }

    @Override
    public int getCapSlpRuledLine() throws JposException {
        return 0;
    }

    /**
     * Both ruled line capability getters return 0, and drawing a line throws.
     */
    @Override
    public void drawRuledLine(int i, String string, int i1, int i2, int i3, int i4) throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Not Supported");
    }
}
