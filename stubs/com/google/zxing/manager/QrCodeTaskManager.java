package com.google.zxing.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrinterface.IQrCodeResultCallBack;

/**
 * Stands in for the app's own QR module (a customised zxing Android module, not served): draws the
 * QR code of a text as a Bitmap with zxing core, on the caller's thread.
 */
public class QrCodeTaskManager {
    public static final int CREATE_QR_IMAGE = 1;

    /** An engine drawing content at width x height pixels (the logo is not drawn in). */
    public static Engineer getCreateQrImageEngineer(Context ctx, int width, int height, String content, Bitmap logo) {
        return new Engineer(width, height, content);
    }

    public static class Engineer {
        private final int width;
        private final int height;
        private final String content;

        Engineer(int width, int height, String content) {
            this.width = width;
            this.height = height;
            this.content = content;
        }

        public void startOperateQrCode(IQrCodeResultCallBack callBack) {
            try {
                BitMatrix m = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height);
                Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        bmp.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
                    }
                }
                callBack.onResultSuccess(CREATE_QR_IMAGE, bmp);
            } catch (Exception e) {
                callBack.onResultFail(e.getMessage());
            }
        }
    }
}
