package com.almetix.kinggridsign;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.text.Editable;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;

/**
 * Holds handwriting as images, line by line: each inserted bitmap is scaled to the line height and
 * put at the end as an image character; spaces are blank images of blank_size, enter starts a line.
 */
public class AlmeTixEditText extends EditText {
    /** Width of a space, in pixels. */
    public static int blank_size = 30;
    /** Height of a handwritten line, in pixels. */
    public static int line_height = 80;

    public AlmeTixEditText(Context context) {
        super(context);
        // With no background or padding, the lines start at the view's edge.
        setBackground(null);
        setPadding(0, 0, 0, 0);
    }

    public void clearEditText() {
        setText("");
    }

    /** Takes back the last image, space or line break. */
    public void undoEditText() {
        Editable text = getText();
        if (text.length() > 0) {
            // Each image, space and break is one character, so this removes exactly one, with its
            // span.
            text.delete(text.length() - 1, text.length());
        }
    }

    public void spaceEditText() {
        // createBitmap rejects sizes below 1. A new ARGB_8888 bitmap is transparent.
        Bitmap blank = Bitmap.createBitmap(Math.max(1, blank_size), Math.max(1, line_height), Bitmap.Config.ARGB_8888);
        insertImage(blank);
    }

    public void enterEditText() {
        getText().append("\n");
    }

    public Bitmap scaleBitmap(Bitmap bmp, float scale) {
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
    }

    /** Appends the handwriting scaled to the line height. */
    public void insertScaleBitmap(Bitmap bitmap) {
        // A 200-pixel-tall stroke with line_height 80 is scaled by 0.4 in both directions.
        insertImage(scaleBitmap(bitmap, (float) line_height / bitmap.getHeight()));
    }

    private void insertImage(Bitmap bitmap) {
        Editable text = getText();
        int at = text.length();
        // The object replacement character stands in for the image the span draws.
        text.append("\uFFFC");
        // The exclusive flags keep characters appended later out of this span.
        text.setSpan(new ImageSpan(getContext(), bitmap, ImageSpan.ALIGN_BOTTOM), at, at + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** The lines written so far as one Bitmap on a transparent background; null when empty. */
    public Bitmap saveEditText() {
        Layout layout = getLayout();
        // The layout is null until the view is first measured.
        if (isEmpty() || layout == null || layout.getWidth() <= 0) {
            return null;
        }
        // The bitmap is sized to the text layout, not the view.
        Bitmap bitmap = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.TRANSPARENT);
        layout.draw(new Canvas(bitmap));
        return bitmap;
    }

    public boolean isEmpty() {
        return getText().length() == 0;
    }
}
