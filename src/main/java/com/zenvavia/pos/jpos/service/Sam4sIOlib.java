/*
 * Maps the native printer library's exported functions for JNA, so each method name has to match
 * an export exactly. The Pointer returned by SAM4S_CreateDevicePointer is the handle passed to the
 * printing, drawer, status and error calls, and it is freed with SAM4S_DestroyDevicePointer. A
 * hardware detector handle is paired the same way.
 */
package com.zenvavia.pos.jpos.service;

import com.sun.jna.Library;
import com.sun.jna.Memory;
import com.sun.jna.Pointer;
import com.sun.jna.win32.StdCallLibrary;

public interface Sam4sIOlib extends Library {

  /**
   * Declares no callback method, so JNA has nothing to call through this type.
   */
  interface PrinterStatusCallback extends StdCallLibrary.StdCallCallback {

  }

  /**
   * StdCallCallback makes JNA call this with the Windows stdcall convention.
   */
  interface HWChangeCallback extends StdCallLibrary.StdCallCallback {
    void callback(Pointer device);
  }

  Pointer SAM4S_CreateHardwareDetector(HWChangeCallback callback);

  /**
   * The caller supplies a native buffer and its capacity in max.
   */
  int SAM4S_GetHardwareXML(Pointer hardwareDetector, Memory xml, int max, boolean refresh);

  Pointer SAM4S_CreateDevicePointer(Memory deviceName, int flags);

  /**
   * length gives how many bytes of the Memory buffer are sent, so it must not exceed the buffer's
   * size.
   */
  int SAM4S_WriteData(Pointer device, Memory data, int length);

  int SAM4S_PrintText(Pointer device, Memory text, int length, int encoding);

  int SAM4S_PrintBarcode(Pointer device, int barcodeType, Memory barcodeData,
      int length);

  int SAM4S_CutPaper(Pointer device);

  int SAM4S_FeedAndCutPaper(Pointer device);

  int SAM4S_PrintImage(Pointer device, Memory image);

  int SAM4S_IsBMPSupported(Pointer device, Memory image);

  int SAM4S_DestroyHardwareDetector(Pointer hardwareDetector);

  int SAM4S_GetLastError(Pointer device);

  int SAM4S_DestroyDevicePointer(Pointer device);

  int SAM4S_DeviceDisconnected(Pointer device);

  int SAM4S_DeviceReconnected(Pointer device);

  /**
   * Both drawer calls take on and off pulse times. SAM4SCashDrawerService passes 1000 for each.
   */
  int SAM4S_OpenCashDrawerA(Pointer device, int timeOn, int timeOff);

  int SAM4S_OpenCashDrawerB(Pointer device, int timeOn, int timeOff);

  int SAM4S_GetPrinterStatus(Pointer device);
}
