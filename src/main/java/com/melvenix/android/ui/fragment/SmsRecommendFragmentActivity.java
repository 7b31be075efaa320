/*
 * Shows a recommendation screen with a server-rendered download QR code, and sends an SMS
 * recommendation when its layout is tapped. onCreate inflates the layout, then finds the views,
 * then sets their values and listeners, in that order, because each later step uses fields set by
 * the one before. It also holds helpers that encode a string into a QR bitmap with ZXing, trim its
 * margin, and draw a logo in its centre. createQRImage sizes its output from QR_WIDTH and
 * QR_HEIGHT, which intViewsValue sets.
 */
package com.melvenix.android.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.ContactOperationUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.Utils;
import com.melvenix.client.R;

import java.util.Hashtable;

public class SmsRecommendFragmentActivity extends SwipeBackActivity {

    private RelativeLayout sms_recommend_layout;
    private ImageView QR_image;
    private ImageView logo_image;

    private final String DEFAULT_APP_SITE = "http://app-site.example/13EL";
    private final String DEFAULT_RECOMMEND_CONTENT = "";

    private String smsAppSite = "";
    /**
     * The server renders the image at the size fixed in this query string, independent of QR_WIDTH
     * and QR_HEIGHT.
     */
    private String qrCodeUrl = MelvenixConfiguration.getMelveNixIp() + "/public/qrcode?height=160&width=160&path=/public/download"; //二维码url地址

    /**
     * Zero until intViewsValue converts 200dp to pixels.
     */
    private int QR_WIDTH = 0;
    private int QR_HEIGHT = 0;

    /**
     * The text passed to the SMS sender when the layout is tapped; it stays an empty string here.
     */
    private String smsRecommedContent = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_fag_sms_recommend);
        initFindViews();
        intViewsValue();
        initViewsEvent();
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        getTitleBar().setTopTitle(getString(R.string.recommend));
        // This screen has no right-button action, so the button is hidden.
        getTitleBar().setRightBtnStatus(View.INVISIBLE);
    }

    /**
     * 获取布局中控件
     */
    private void initFindViews() {
        QR_image = (ImageView) findViewById(R.id.QR_image);
        logo_image = (ImageView) findViewById(R.id.logo_image);
        sms_recommend_layout = (RelativeLayout) findViewById(R.id.sms_recommend_layout);
    }

    /**
     * 获取二维码参数，并显示出来
     */
    private void intViewsValue() {
        // dp is converted to pixels; for example, at density 3, 200dp becomes 600 pixels.
        QR_WIDTH = Utils.dip2px(this, 200);
        QR_HEIGHT = Utils.dip2px(this, 200);
        // R.drawable.app_icon_qr is the image this call receives alongside the QR URL.
        ImageLoaderUtils.displayImage(getApplicationContext(), qrCodeUrl, QR_image, R.drawable.app_icon_qr, true, 0);
    }

    /**
     * 给模块中控件设置监听
     */
    private void initViewsEvent() {
        sms_recommend_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The SMS is sent first, then the event is tracked.
                ContactOperationUtils.sendSmsBussinessContent(SmsRecommendFragmentActivity.this, smsRecommedContent);
                TrackUtil.traceEvent(SmsRecommendFragmentActivity.this, "recommend_sendmessage");
            }
        });
    }

    /**
     * 生成对应的二维码
     *
     * @param stringUrl URL
     * @return Bitmap
     */
    public Bitmap createQRImage(String stringUrl) {
        try {
            // A null or empty string yields null without encoding.
            if (stringUrl == null || "".equals(stringUrl) || stringUrl.length() < 1) {
                return null;
            }

            // 图像数据转换，使用了矩阵转换
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Level H is the highest QR error-correction level, which leaves the code readable
            // when a logo covers its centre.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            BitMatrix bitMatrix = new QRCodeWriter().encode(stringUrl, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT,
                    hints);
            // Unset entries stay 0, which is fully transparent in ARGB_8888, so only dark modules
            // become opaque black.
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            boolean checkFirstPointFlag = true;
            int firstX = 0, firstY = 0;

            // Scanning row by row, the first dark pixel marks where the symbol's top-left corner
            // begins, which gives the left and top margin.
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    if (bitMatrix.get(x, y)) {
                        if (checkFirstPointFlag) {
                            checkFirstPointFlag = false;
                            firstX = x;
                            firstY = y;
                        }
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    }
                }
            }

            // 生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);

            // 判断顶点坐标是否大于0
            if (firstX <= 0 || firstY <= 0) {
                return bitmap;
            }

            // 去除边缘空白区域
            return Bitmap.createBitmap(bitmap, firstX, firstY, QR_WIDTH - 2 * firstX, QR_HEIGHT - 2
                    * firstY);

        } catch (WriterException e) {
            e.printStackTrace();
        }

        // Reached only when encoding throws WriterException.
        return null;
    }

    /**
     * 在二维码图片中央绘制logo
     *
     * @param bitmap 二维码图片
     * @param logoDrawableId logo资源id
     * @return 合成后的图片，bitmap为空时返回null
     */
    private Bitmap drawLogoQRImage(Bitmap bitmap, int logoDrawableId) {
        if (bitmap == null) {
            return null;
        }

        Bitmap resultBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        // The cast needs the resource to be a BitmapDrawable; any other drawable type throws
        // ClassCastException.
        BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(logoDrawableId);
        Bitmap logoBitmap = bd.getBitmap();

        // 计算logo的各个坐标位置
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        // The logo box is one fifth of each side and centred; for example, 520 gives 104 and an
        // offset of 208. The logo is drawn at its own pixel size, so this box only sets its
        // top-left corner.
        int logoWidth = bitmapWidth / 5;
        int logoHeight = bitmapHeight / 5;
        int logoTX = (bitmapWidth - logoWidth) / 2;
        int logoTY = (bitmapHeight - logoHeight) / 2;

        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.drawBitmap(logoBitmap, logoTX, logoTY, null);
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return resultBitmap;
    }
}
