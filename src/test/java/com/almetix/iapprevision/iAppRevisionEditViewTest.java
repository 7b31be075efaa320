/*
 * Robolectric tests with native graphics for iAppRevisionEditView. One checks that stamped saves
 * differ by user name. The other checks that undo removes only the last edit and that the saved
 * image keeps the remaining handwriting in place.
 */
package com.almetix.iapprevision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class iAppRevisionEditViewTest {

    private static Bitmap stroke(int color) {
        // A solid 40x40 square in one colour acts as a handwriting glyph whose colour can be found
        // again in the saved image.
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /** A view 600 px wide, as tall as its lines. */
    private static iAppRevisionEditView laidOut() {
        iAppRevisionEditView view = new iAppRevisionEditView(RuntimeEnvironment.getApplication());
        // The width is fixed at 600, while the unspecified height lets the view size itself to its
        // lines.
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, 600, view.getMeasuredHeight());
        return view;
    }

    @Test
    public void eachStampedSaveStampsItsOwnUser() {
        iAppRevisionEditView view = laidOut();
        view.insertScaleBitmap(stroke(Color.RED));
        Bitmap first = view.saveRevisionValidImage("张三", true);
        Bitmap second = view.saveRevisionValidImage("李四", true);
        // The content is the same and only the user names differ, yet the two images must differ
        // in some pixel.
        assertFalse(first.sameAs(second));
    }

    @Test
    public void handwritingLinesKeepWhatUndoLeaves() {
        iAppRevisionEditView view = laidOut();
        int line = view.getLineHeight();

        view.insertScaleBitmap(stroke(Color.RED));
        view.insertScaleBitmap(stroke(Color.BLUE));
        view.spaceEditText();
        view.enterEditText();
        Bitmap twoLines = view.saveRevisionImage("u", false);
        view.undoEditText();
        Bitmap left = view.saveRevisionImage("u", false);

        // the line break is gone: one line of handwriting scaled to the line height, the space kept
        assertTrue(twoLines.getHeight() > left.getHeight());
        assertTrue(left.getHeight() >= line);
        // y is half a line above the bottom, the middle of the last line. x = line/2 and line +
        // line/2 are the centres of the two glyphs if each fills a square of line height, and
        // 2*line + 5 falls in the space after them.
        int y = left.getHeight() - line / 2;
        assertEquals(Color.RED, left.getPixel(line / 2, y));
        assertEquals(Color.BLUE, left.getPixel(line + line / 2, y));
        assertEquals(Color.TRANSPARENT, left.getPixel(2 * line + 5, y));
    }
}
