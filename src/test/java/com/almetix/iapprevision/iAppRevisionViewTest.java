package com.almetix.iapprevision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class iAppRevisionViewTest {

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    private static void stroke(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 250, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, 250, 100, 0));
    }

    @Test
    public void padTakesInkOnlyBehindTheLicenceGate() throws Exception {
        StandInServer server = StandInServer.start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        iAppRevisionView view = new iAppRevisionView(activity);
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 300);
        view.configSign(Color.RED, 10f, iAppRevisionView.TYPE_BALLPEN);

        view.setCopyRight(activity, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, server.callsTo("/licence/register").size());
        stroke(view);
        assertTrue(view.isEmpty());

        view.setSignEnabled(true);
        stroke(view);
        assertFalse(view.isEmpty());
        Bitmap sign = view.saveValidSign();
        // the ink rectangle (pen width included) plus 2 px on each side
        assertEquals(214, sign.getWidth());
        assertEquals(14, sign.getHeight());
        assertEquals(Color.RED, sign.getPixel(107, 7));
        Bitmap trimmed = view.saveRevisionValidImage("u", false);
        assertTrue(Math.abs(trimmed.getWidth() - 210) <= 2 && Math.abs(trimmed.getHeight() - 10) <= 2);
    }
}
