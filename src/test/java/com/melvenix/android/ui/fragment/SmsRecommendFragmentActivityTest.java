/*
 * Opens the recommend screen from the home drawer after a zhangsan login, reads its QR image back
 * into pixels, decodes them with ZXing and then clicks the SMS row. @GraphicsMode NATIVE lets
 * Robolectric draw real pixels for the decode to read. The code must decode to /public/download,
 * and the SMS row must start ACTION_SENDTO to smsto: with an empty sms_body.
 */
package com.melvenix.android.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.melvenix.client.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;
import testsupport.TestApp;

/** The recommend screen opened from the drawer after a login: title, the server's download QR code, SMS row. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmsRecommendFragmentActivityTest {

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void showsTheDownloadQrCodeAndOpensTheSmsApp() throws Exception {
        TestApp.start();
        HomeMainFragmentActivity home = TestApp.loginToHome(HomeMainFragmentActivity.class, "zhangsan", "123456");
        SmsRecommendFragmentActivity a = Robolectric.buildActivity(SmsRecommendFragmentActivity.class,
                TestApp.tapDrawer(home, R.string.recommend)).setup().get();
        assertEquals(a.getString(R.string.recommend), a.getTitleBar().getTopTitle());

        ImageView qr = (ImageView) a.findViewById(R.id.QR_image);
        // Waits for a TransitionDrawable; its layer 1 is taken as the loaded QR image.
        TestApp.waitFor(() -> qr.getDrawable() instanceof TransitionDrawable);
        Drawable d = ((TransitionDrawable) qr.getDrawable()).getDrawable(1);
        // Renders that layer into an ARGB_8888 bitmap at its intrinsic size; createBitmap throws
        // if either size is not positive.
        Bitmap b = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, b.getWidth(), b.getHeight());
        d.draw(new Canvas(b));
        // Copies the pixels row by row, with the stride equal to the width, into an array of width
        // × height ints, the form RGBLuminanceSource takes.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // HybridBinarizer turns the luminance into black and white before QRCodeReader decodes it;
        // decode throws if no code is found.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
        assertEquals("/public/download", text);

        a.findViewById(R.id.sms_recommend_layout).performClick();
        Intent sms = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        // The sms_body extra is present but empty.
        assertEquals("", sms.getStringExtra("sms_body"));
    }
}
