/*
 * Robolectric tests with native graphics for iAppRevisionView, driven by synthetic touch events on
 * a 400x300 view. They cover the eraser toggle, restoring an empty point export, and pinch zoom
 * that begins with the fingers close together. They also cover inserting common text in full-text
 * mode, and the licence registration call that gates drawing, with the saved sign trimmed to its
 * ink. The licence test talks to StandInServer, which tearDown stops after each test.
 */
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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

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
        // A 200 px horizontal stroke along y = 100 from x = 50 to x = 250, sent as one down, one
        // move and one up.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 250, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, 250, 100, 0));
    }

    private static iAppRevisionView laidOut(Activity activity) {
        iAppRevisionView view = new iAppRevisionView(activity);
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 300);
        return view;
    }

    private static <T extends View> T child(ViewGroup parent, Class<T> type) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            // Returns the first direct child of the type; deeper descendants are not searched.
            if (type.isInstance(parent.getChildAt(i))) return type.cast(parent.getChildAt(i));
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static MotionEvent fingers(int action, float x0, float x1) {
        MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
        MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
        ids[1].id = 1;
        at[0].x = x0;
        at[1].x = x1;
        at[0].y = at[1].y = 100;
        // Two pointers with ids 0 and 1 at the given x values, both at y = 100; the action must
        // already carry the pointer index where one is needed.
        return MotionEvent.obtain(0, 10, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void eraserEnteredTwiceGivesThePenColourBackAndAnEmptyPadRestoresNoPoints() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        iAppRevisionView view = laidOut(activity);
        view.configSign(Color.RED, 10f, iAppRevisionView.TYPE_BALLPEN);
        // Drawing back the export of an untouched pad must leave it empty.
        view.drawHandwritePoints(view.exportHandwritePoints());
        assertTrue(view.isEmpty());

        view.setSignEnabled(true);
        // Entering erase mode twice and then cancelling must restore the red pen, so a point on
        // the stroke's line reads red.
        view.enterEarseMode();
        view.enterEarseMode();
        view.cancelEarseMode();
        stroke(view);
        assertEquals(Color.RED, view.saveSign().getPixel(150, 100));
    }

    @Test
    public void twoFingersStartingCloseTogetherDoNotZoomTheRevisionImage() {
        iAppRevisionView view = laidOut(Robolectric.buildActivity(Activity.class).setup().get());
        view.showRevisionImage(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888), false);
        ImageView image = child(view, ImageView.class);
        image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        float[] m = new float[9];
        image.getImageMatrix().getValues(m);
        float scale = m[android.graphics.Matrix.MSCALE_X];
        // The second finger lands 5 px from the first, and the move then spreads the fingers to
        // 200 px apart, yet the scale must stay exactly the same.
        image.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 105));
        image.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 50, 250));
        image.getImageMatrix().getValues(m);
        assertEquals(scale, m[android.graphics.Matrix.MSCALE_X], 0f);
    }

    @Test
    public void fixedLengthTextTakesCommonTextAtItsEnd() {
        // A static flag, so it is reset in finally to keep the other tests unaffected.
        iAppRevisionView.isFullTextMode = true;
        try {
            iAppRevisionView view = laidOut(Robolectric.buildActivity(Activity.class).setup().get());
            view.useWordSign();
            EditText text = child(view, EditText.class);
            // The caret sits before the last character, yet the common text must still end up at
            // the end of the word.
            text.setSelection(text.length() - 1);
            view.setCommonText("同意");
            assertTrue(view.getWord().endsWith("同意"));
        } finally {
            iAppRevisionView.isFullTextMode = false;
        }
    }

    @Test
    public void padTakesInkOnlyBehindTheLicenceGate() throws Exception {
        StandInServer server = StandInServer.start();
        // AsyncTasks run inline, so the registration request is done before the main looper is
        // idled to deliver its result.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        iAppRevisionView view = laidOut(activity);
        view.configSign(Color.RED, 10f, iAppRevisionView.TYPE_BALLPEN);

        view.setCopyRight(activity, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, server.callsTo("/licence/register").size());
        // Before setSignEnabled, a stroke must leave no ink even after the licence call.
        stroke(view);
        assertTrue(view.isEmpty());

        view.setSignEnabled(true);
        stroke(view);
        assertFalse(view.isEmpty());
        // The stroke spans 200 px, and the 10 px pen makes the ink 210 wide and 10 tall, so the
        // margin gives 214x14, whose centre 107,7 lies on the line.
        Bitmap sign = view.saveValidSign();
        // the ink rectangle (pen width included) plus 2 px on each side
        assertEquals(214, sign.getWidth());
        assertEquals(14, sign.getHeight());
        assertEquals(Color.RED, sign.getPixel(107, 7));
        Bitmap trimmed = view.saveRevisionValidImage("u", false);
        // This save trims to the ink alone, allowing 2 px either way around 210x10.
        assertTrue(Math.abs(trimmed.getWidth() - 210) <= 2 && Math.abs(trimmed.getHeight() - 10) <= 2);
    }
}
