/*
 * Shared int codes: the four data kinds are numbered 1 to 4, and barcode types sit above a 0x100
 * base so they never overlap the data kinds, with 0 meaning no barcode.
 */
package com.zenvavia.pos.jpos.sam4sconstants;

public interface SAM4SConstant {
    int DATA_TEXT = 1;
    int DATA_IMAGE = 2;
    int DATA_BARCODE = 3;
    int DATA_CUTPAPER = 4;

    /**
     * Linear symbologies take base+1 to base+9, while the two-dimensional QR and PDF417 take
     * base+0x10 and base+0x11.
     */
    int BARCODE_TYPE_BASE   = 0x100;

    int BARCODE_TYPE_UPCA   = BARCODE_TYPE_BASE + 1;
    int BARCODE_TYPE_UPCE   = BARCODE_TYPE_BASE + 2;
    int BARCODE_TYPE_EAN8   = BARCODE_TYPE_BASE + 3;
    int BARCODE_TYPE_EAN13  = BARCODE_TYPE_BASE + 4;
    int BARCODE_TYPE_ITF    = BARCODE_TYPE_BASE + 5;
    int BARCODE_TYPE_CODABAR = BARCODE_TYPE_BASE + 6;

    int BARCODE_TYPE_CODE39  = BARCODE_TYPE_BASE + 7;
    int BARCODE_TYPE_CODE93  = BARCODE_TYPE_BASE + 8;
    int BARCODE_TYPE_CODE128 = BARCODE_TYPE_BASE + 9;
    int BARCODE_TYPE_QRCODE  = BARCODE_TYPE_BASE + 0x10;
    int BARCODE_TYPE_PDF417  = BARCODE_TYPE_BASE + 0x11;

    int BARCODE_TYPE_NONE = 0;
}
