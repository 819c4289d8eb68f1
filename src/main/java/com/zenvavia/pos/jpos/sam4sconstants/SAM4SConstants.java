/*
 * Turns JavaPOS int codes into display strings for device state, power values and error codes.
 * Each of the three static methods is a stateless switch on its argument with its own fallback
 * text, so a code that is not listed gets a fixed string instead of an exception.
 */
package com.zenvavia.pos.jpos.sam4sconstants;

import jpos.JposConst;

public class SAM4SConstants {
    /**
     * Of the listed states, only JPOS_S_CLOSED gets readable text, and the rest return their
     * constant name. Any other value, for example -1, returns "Unknown State".
     */
    public static String getStatusString(int code){
        String val ;
        switch (code){
            case JposConst.JPOS_SUCCESS:
                val = "JPOS_SUCCESS";
                break;

            // A closed state is shown in the same words that getErrorName uses for JPOS_E_CLOSED.
            case JposConst.JPOS_S_CLOSED:
                val = "Device Not Opened";
                break;

            case JposConst.JPOS_S_IDLE:
                val = "JPOS_S_IDLE";
                break;

            case JposConst.JPOS_S_BUSY:
                val = "JPOS_S_BUSY";
                break;

            case JposConst.JPOS_S_ERROR:
                val = "JPOS_S_ERROR";
                break;

            default:
                val = "Unknown State";
                break;
        }
        return val;
    }
    /**
     * Two power constants return their names. Any other code returns "Unknown State", which is the
     * same fallback getStatusString uses, so the text alone does not show which method produced
     * it.
     */
    public static String getPowerStatusString(int code){
        String val ;
        switch (code){
            case JposConst.JPOS_PR_STANDARD:
                val = "JPOS_PR_STANDARD";
                break;

            case JposConst.JPOS_PS_UNKNOWN:
                val = "JPOS_PS_UNKNOWN";
                break;

            // This is the int that SAM4SCashDrawerService.open stores as deviceServiceVersion, so
            // passing that version here yields "1.14".
            case 1014000:
                val = "1.14";
                break;

            default:
                val = "Unknown State";
                break;
        }
        return val;
    }
    /**
     * Maps a JposConst JPOS_E_* error code to display text. Some get readable text, the rest
     * their constant name. Any other code, extended codes included, gives "Unknown".
     */
    public static String getErrorName(int code){
        String val ;
        switch (code){
            case JposConst.JPOS_SUCCESS:
                val = "JPOS_SUCCESS";
                break;

            case JposConst.JPOS_E_CLOSED:
                val = "Device Not Opened";
                break;

            // The device is already claimed elsewhere.
            case JposConst.JPOS_E_CLAIMED:
                val = "Failed to Claim";
                break;

            case JposConst.JPOS_E_NOTCLAIMED:
                val = "Device Not Claimed";
                break;

            case JposConst.JPOS_E_NOSERVICE:
                val = "JPOS_E_NOSERVICE";
                break;

            case JposConst.JPOS_E_DISABLED:
                val = "JPOS_E_DISABLED";
                break;

            case JposConst.JPOS_E_ILLEGAL:
                val = "JPOS_E_ILLEGAL";
                break;

            case JposConst.JPOS_E_NOHARDWARE:
                val = "JPOS_E_NOHARDWARE";
                break;

            case JposConst.JPOS_E_OFFLINE:
                // JPOS_E_OFFLINE is the only code whose text tells the user what to do.
                val = "Device is Offline. Please Connect the Device";
                break;

            case JposConst.JPOS_E_NOEXIST:
                val = "JPOS_E_NOEXIST";
                break;

            case JposConst.JPOS_E_EXISTS:
                val = "JPOS_E_EXISTS";
                break;

            case JposConst.JPOS_E_FAILURE:
                val = "JPOS_E_FAILURE";
                break;

            case JposConst.JPOS_E_TIMEOUT:
                val = "JPOS_E_TIMEOUT";
                break;

            case JposConst.JPOS_E_BUSY:
                val = "JPOS_E_BUSY";
                break;

            // An extended code gives only the generic name, because this method never reads
            // resultCodeExtended.
            case JposConst.JPOS_E_EXTENDED:
                val = "JPOS_E_EXTENDED";
                break;

            default:
                val = "Unknown";
                break;
        }
        return val;
    }
}
