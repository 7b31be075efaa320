package com.google.zxing.qrinterface;

/**
 * Stands in for the app's own QR module (a customised zxing Android module, not served): what a QR
 * operation tells when done; data is the Bitmap drawn.
 */
public interface IQrCodeResultCallBack {
    void onResultSuccess(int operateType, Object data);

    void onResultFail(String message);
}
