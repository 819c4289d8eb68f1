/*
 * Exposes a cash drawer as a JavaPOS 1.14 device service. Its per-device state lives in one
 * Sam4sIOutil object per instance, and result codes and counters sit in static Sam4sIOutil fields
 * that every instance shares. open() resets those fields and then hands the logical name and
 * callbacks to Sam4sIOutil. claim, release, close, checkHealth and openDrawer forward there too.
 * The capability getters report no firmware, statistics, status or power support, and the matching
 * operations return fixed values, do nothing, or throw JPOS_E_ILLEGAL.
 */
package com.zenvavia.pos.jpos.service;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.services.CashDrawerService114;
import jpos.services.EventCallbacks;

public class SAM4SCashDrawerService implements CashDrawerService114, JposConst{
    /**
     * Holds this instance's claim, enabled, state and description fields; the getters below read
     * these fields directly.
     */
    private Sam4sIOutil objSam4sIOutil;
    /**
     * The factory builds this service by reflection through this no-argument constructor, which
     * creates the helper with the "CashDrawer" argument.
     */
    public SAM4SCashDrawerService(){
        objSam4sIOutil = new Sam4sIOutil("CashDrawer");
        // The state reads idle even before open().
        objSam4sIOutil.state = JPOS_S_IDLE;
    }
    /**
     * Does nothing, which fits getCapCompareFirmwareVersion returning false.
     */
    @Override
    public void compareFirmwareVersion(String string, int[] ints) throws JposException {

    }

    @Override
    public boolean getCapCompareFirmwareVersion() throws JposException {
        return false;
    }

    @Override
    public boolean getCapUpdateFirmware() throws JposException {
        return false;
    }

    /**
     * Always rejects the call, which fits getCapUpdateFirmware returning false.
     */
    @Override
    public void updateFirmware(String string) throws JposException {
        throw new JposException(JPOS_E_ILLEGAL, "Not Supported");
    }

    @Override
    public boolean getCapStatisticsReporting() throws JposException {

        // The claim check comes before the enabled check, so an unclaimed device always reports
        // JPOS_E_NOTCLAIMED. resultCode is static, so every service instance sees the last code set
        // here.
        if (!objSam4sIOutil.claimed) {
            Sam4sIOutil.resultCode = JPOS_E_NOTCLAIMED;
            throw new JposException(JPOS_E_NOTCLAIMED, "Device Not Claimed.");
        }

        if (!objSam4sIOutil.deviceEnabled) {
            Sam4sIOutil.resultCode = JPOS_E_DISABLED;
            throw new JposException(JPOS_E_DISABLED, "Device Disabled.");
        }

        // Claimed and enabled callers still get JPOS_E_ILLEGAL, because statistics are not
        // supported.
        Sam4sIOutil.resultCode = JPOS_E_ILLEGAL;
        throw new JposException(JPOS_E_ILLEGAL, "Not Supported");
    }

    @Override
    public boolean getCapUpdateStatistics() throws JposException {
        return false;
    }

    /**
     * The statistics operations throw JPOS_E_ILLEGAL whether or not the device is claimed, and
     * leave resultCode as it was, unlike getCapStatisticsReporting.
     */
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

    @Override
    public boolean getCapStatusMultiDrawerDetect() throws JposException {
        return false;
    }

    /**
     * The power getters return 0 and do not read the static powerNotify or powerState that open()
     * sets.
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

    /**
     * Ignores the value, so getPowerNotify still returns 0 afterwards.
     */
    @Override
    public void setPowerNotify(int i) throws JposException {

    }

    @Override
    public boolean getCapStatus() throws JposException {
        return false;
    }

    /**
     * Always returns false, because getCapStatus also reports that drawer status is not available.
     */
    @Override
    public boolean getDrawerOpened() throws JposException {
        return false;
    }

    /**
     * Pulses both drawer outputs, A then B, with the same on/off times. The claim and enabled
     * checks are Sam4sIOutil's.
     */
    @Override
    public void openDrawer() throws JposException {
        objSam4sIOutil.OpenDrawerA(1000, 1000);
        objSam4sIOutil.OpenDrawerB(1000, 1000);
    }

    /**
     * Returns at once without waiting, whatever the timing arguments are.
     */
    @Override
    public void waitForDrawerClose(int i, int i1, int i2, int i3) throws JposException {

    }

    /**
     * The level argument passes through unchanged; this class does no claim or enabled check of
     * its own here.
     */
    @Override
    public void checkHealth(int i) throws JposException {
        objSam4sIOutil.CheckHealth(i);
    }

    @Override
    public void claim(int timeout) throws JposException {
        objSam4sIOutil.claim(timeout);
    }

    @Override
    public void close() throws JposException {
        objSam4sIOutil.close();
    }

    @Override
    public void directIO(int i, int[] ints, Object o) throws JposException {
        // Without a claim this reports JPOS_E_NOTCLAIMED. With a claim it always reports
        // JPOS_E_ILLEGAL.
        if (!objSam4sIOutil.claimed) {
            Sam4sIOutil.resultCode = JPOS_E_NOTCLAIMED;
            throw new JposException(JPOS_E_NOTCLAIMED, "Device Not Claimed.");
        }

        Sam4sIOutil.resultCode = JPOS_E_ILLEGAL;
        throw new JposException(JPOS_E_ILLEGAL, "Not Supported.");
    }

    /**
     * The claim check runs first. A disabled device throws without updating resultCode, and only
     * the success path sets JPOS_SUCCESS. It returns the text that open() stored, unless
     * Sam4sIOutil has changed it since then.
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
     * Unlike getDeviceEnabled, this works unclaimed and needs no check.
     */
    @Override
    public boolean getClaimed() throws JposException {
        return objSam4sIOutil.claimed;
    }

    @Override
    public boolean getDeviceEnabled() throws JposException {
        if (!objSam4sIOutil.claimed) {
            Sam4sIOutil.resultCode = JPOS_E_NOTCLAIMED;
            throw new JposException(JPOS_E_NOTCLAIMED, "Device Not Claimed.");
        }
        return objSam4sIOutil.deviceEnabled;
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
     * Always returns false, and setFreezeEvents ignores its argument.
     */
    @Override
    public boolean getFreezeEvents() throws JposException {
        return false;
    }

    @Override
    public String getPhysicalDeviceDescription() throws JposException {
        return objSam4sIOutil.physicalDeviceDescription;
    }

    @Override
    public String getPhysicalDeviceName() throws JposException {
        return objSam4sIOutil.physicalDeviceName;
    }

    @Override
    public int getState() throws JposException {
        return objSam4sIOutil.state;
    }

    /**
     * Every field is reset before the call to Sam4sIOutil.open, so a reopen starts unclaimed,
     * disabled and idle. The shared result codes, power values and print count drop back to zero
     * or success for every instance. Because the delegate open is last, it sees these values and
     * the callbacks already in place.
     */
    @Override
    public void open(String logicalname, EventCallbacks cb) throws JposException {
        objSam4sIOutil.eventCallbacks = cb;
        objSam4sIOutil.checkHealthText = "This property is empty before the first call to the checkHealth method";
        objSam4sIOutil.claimed = false;
        objSam4sIOutil.deviceEnabled = false;
        objSam4sIOutil.deviceServiceDescription = "SAM4S Cash Drawer Service Object 1.14";
        objSam4sIOutil.deviceServiceVersion = 1014000;
        objSam4sIOutil.physicalDeviceDescription = "SAM4S Printer Cash Drawer";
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
        objSam4sIOutil.open(logicalname,cb);
    }

    @Override
    public void release() throws JposException {
        objSam4sIOutil.release();
    }

    /**
     * Stores the flag as it is. getDeviceEnabled, getCheckHealthText and getCapStatisticsReporting
     * read it back.
     */
    @Override
    public void setDeviceEnabled(boolean i) throws JposException {
        objSam4sIOutil.deviceEnabled = i;
    }

    @Override
    public void setFreezeEvents(boolean b) throws JposException {

    }

    /**
     * Does nothing; close() is what calls into Sam4sIOutil.
     */
    @Override
    public void deleteInstance() throws JposException {

    }
    /**
     * The factory calls this right after construction, before the framework calls open().
     */
    public void setJposEntry(JposEntry entry){
        objSam4sIOutil.setJposEntry(entry);
    }
}
