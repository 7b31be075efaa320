package com.almetix.kinggridsign;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import com.almetix.commonrequestauthority.AppRegister;

import java.util.LinkedList;

/**
 * Handwriting pad: touch strokes in the pen's colour, size and type (0 ball pen, 1 brush, 2 pencil,
 * 3 water pen) on a transparent layer. It takes ink only while drawing is allowed (setCanDraw, turned
 * on by a granted licence in setAuthorization) and the pad is not locked. The points are kept per
 * stroke for undo, redo and clear, and the ink rectangle follows the drawn strokes.
 */
public class AlmeTixView extends View {
    /** The what of the auto-save message (iAppRevisionView.MSG_WHAT_AUTOSAVECONTENT); obj is the ink as a Bitmap. */
    private static final int MSG_AUTOSAVE = 2015;
    /**
     * With this mode, eraser strokes make pixels transparent instead of painting.
     */
    private static final PorterDuffXfermode CLEAR = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

    /**
     * All strokes in one flat list. Each stroke begins at a point marked first.
     */
    private final LinkedList<Point> points = new LinkedList<Point>();
    /**
     * Strokes taken back, for redo. Any new stroke empties this list.
     */
    private final LinkedList<LinkedList<Point>> undone = new LinkedList<LinkedList<Point>>();
    private final RectF inkRect = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap layer;
    private Canvas layerCanvas;
    private Point lastPoint;
    private boolean canDraw, locked, erasure, ebenMode;
    private int penColor = Color.BLACK, penType;
    private float penSize = 5f, adjustiveValue;
    private Handler autoSaveHandler;
    private long autoSaveMillis = 3000;
    private final Runnable autoSave = new Runnable() {
        @Override
        public void run() {
            // A null layer or area yields a message whose obj is null.
            if (autoSaveHandler != null && !isEmpty()) {
                autoSaveHandler.obtainMessage(MSG_AUTOSAVE, exportToBitmapArea(getAdjustiveCoordinatesRect(adjustiveValue))).sendToTarget();
            }
        }
    };

    public AlmeTixView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    /** Asks the licence server; only a granted licence turns drawing on. */
    public void setAuthorization(Context context, Activity activity, String copyRight, String kind, String extra, String extsInfo) {
        // No listener is set on this instance, so a refusal shows no dialog and drawing simply
        // stays off.
        new AppRegister(activity, copyRight, kind, extra, extsInfo) {
            @Override
            protected void onPostExecute(SparseArray<String> result) {
                super.onPostExecute(result);
                // Only status 200 turns drawing on; nothing here turns it off.
                if (result.keyAt(0) == GRANTED) {
                    setCanDraw(true);
                }
            }
        };
    }

    public void setCanDraw(boolean canDraw) {
        this.canDraw = canDraw;
    }

    public void lockView() {
        locked = true;
    }

    public void unLockView() {
        locked = false;
    }

    /** Only stylus input draws (e-ink tablet mode). */
    public void setSupportEbenT7Mode(boolean ebenMode) {
        this.ebenMode = ebenMode;
    }

    public void setErasureMode(boolean erasure) {
        this.erasure = erasure;
    }

    public void setPenColor(int color) {
        penColor = color;
    }

    public int getPenColor() {
        return penColor;
    }

    public void setPenSize(float size) {
        penSize = size;
    }

    public float getPenSize() {
        return penSize;
    }

    public void setPenType(int type) {
        penType = type;
    }

    /** The margin around the ink of the auto-saved bitmap. */
    public void setAdjustiveValue(float value) {
        adjustiveValue = value;
    }

    /** After each stroke, once the pad has rested for the auto-save time, the handler gets the ink. */
    public void setCanAutoSaveContent(boolean canAutoSave, Handler handler) {
        // The pending save is dropped first, so it never reaches the old handler.
        cancelAutoSaveContent();
        autoSaveHandler = canAutoSave ? handler : null;
    }

    public void cancelAutoSaveContent() {
        if (autoSaveHandler != null) {
            autoSaveHandler.removeCallbacks(autoSave);
        }
        autoSaveHandler = null;
    }

    public void setAutoSaveTime(long seconds) {
        // For example, 3 seconds gives 3000 milliseconds, used from the next stroke end.
        autoSaveMillis = seconds * 1000;
    }

    public boolean isEmpty() {
        // Eraser strokes never change the rectangle, so a pad wiped with the eraser counts as not
        // empty until undo or clear.
        return inkRect.isEmpty();
    }

    /** The rectangle the ink covers, pen width included. */
    public RectF getCoordinatesRect() {
        // A copy, so callers cannot move inkRect.
        return new RectF(inkRect);
    }

    /** The ink rectangle grown by the padding on each side, within the pad. */
    public RectF getAdjustiveCoordinatesRect(float padding) {
        RectF r = new RectF(inkRect);
        // A negative inset grows the rectangle: ink spanning 100 to 200 with padding 10 becomes 90
        // to 210.
        r.inset(-padding, -padding);
        r.intersect(0, 0, getWidth(), getHeight());
        return r;
    }

    public LinkedList<Point> getWritePoints() {
        // The list is copied; Points are immutable, so sharing them is fine.
        return new LinkedList<Point>(points);
    }

    /**
     * Draws a point taken on a pad that stood at offsetY in its parent, its coordinates and pen size
     * scaled; when record is set it becomes part of the pad's strokes.
     */
    public void redrawPoint(Point p, float scale, boolean record, float offsetY) {
        // getY() is this pad's offset in the parent. Points taken at offsetY 300 on a pad at y 100
        // move down 200.
        Point q = new Point(p.x * scale, p.y * scale + offsetY - getY(), p.time, p.pressure, p.color,
                p.size * scale, p.type, p.erase, p.first);
        if (record) {
            // A recorded point drops redo history, as a new stroke does.
            undone.clear();
            points.add(q);
        }
        draw(q.first ? null : lastPoint, q);
    }

    public void undo() {
        if (!points.isEmpty()) {
            LinkedList<Point> stroke = new LinkedList<Point>();
            // Takes points from the end back to and including a first point. With no first point,
            // it takes all.
            do {
                stroke.addFirst(points.removeLast());
            } while (!stroke.getFirst().first && !points.isEmpty());
            undone.add(stroke);
            // One stroke cannot be lifted off the layer alone, so everything is redrawn from the
            // points.
            replay();
        }
    }

    public void redo() {
        if (!undone.isEmpty()) {
            points.addAll(undone.removeLast());
            replay();
        }
    }

    public void clear() {
        points.clear();
        undone.clear();
        replay();
    }

    /** The area of the pad's ink layer as a new Bitmap (transparent where there is no ink). */
    public Bitmap exportToBitmapArea(RectF area) {
        Rect r = new Rect();
        area.roundOut(r);
        if (layer == null || !r.intersect(0, 0, layer.getWidth(), layer.getHeight())) {
            return null;
        }
        return Bitmap.createBitmap(layer, r.left, r.top, r.width(), r.height());
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Returning false on ACTION_DOWN gives up the rest of the gesture. Only pointer 0 is
        // checked for the stylus.
        if (!canDraw || locked || (ebenMode && e.getToolType(0) != MotionEvent.TOOL_TYPE_STYLUS)) {
            return false;
        }
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A new stroke stops the pending save, so saving waits until the pad rests after the
            // last stroke.
            undone.clear();
            if (autoSaveHandler != null) {
                autoSaveHandler.removeCallbacks(autoSave);
            }
        }
        // Batched samples come before the current one, keeping fast moves complete and in time
        // order.
        for (int h = 0; h < e.getHistorySize(); h++) {
            add(e.getHistoricalX(h), e.getHistoricalY(h), e.getHistoricalEventTime(h), e.getHistoricalPressure(h), false);
        }
        add(e.getX(), e.getY(), e.getEventTime(), e.getPressure(), action == MotionEvent.ACTION_DOWN);
        if (action == MotionEvent.ACTION_UP && autoSaveHandler != null) {
            autoSaveHandler.postDelayed(autoSave, autoSaveMillis);
        }
        return true;
    }

    private void add(float x, float y, long time, float pressure, boolean first) {
        Point p = new Point(x, y, time, pressure, penColor, penSize, penType,
                erasure || Color.alpha(penColor) == 0, first);
        points.add(p);
        draw(first ? null : lastPoint, p);
    }

    /** Draws the segment from prev to p (a dot when prev is null) onto the layer. */
    private void draw(Point prev, Point p) {
        lastPoint = p;
        float w = p.size;
        if (p.type == 1 && prev != null) {
            // brush: thinner the faster the pen moves (pixels per millisecond)
            float v = (float) Math.hypot(p.x - prev.x, p.y - prev.y) / Math.max(1, p.time - prev.time);
            // The factor runs 1.5 at rest, 1.0 at 1 px/ms, and stays at 0.3 from 2.4 px/ms. The
            // first point of a brush stroke uses the full size.
            w = p.size * Math.max(0.3f, Math.min(1.5f, 1.5f - v / 2));
        } else if (p.type == 2) {
            w = p.size / 2;
        } else if (p.type == 3) {
            w = p.size * Math.max(0.5f, Math.min(1.5f, p.pressure));
        }
        if (!p.erase) {
            float x0 = prev == null ? p.x : prev.x, y0 = prev == null ? p.y : prev.y;
            // Half the width on each side: a dot at (50,50) of width 10 covers 45 to 55.
            inkRect.union(Math.min(x0, p.x) - w / 2, Math.min(y0, p.y) - w / 2, Math.max(x0, p.x) + w / 2, Math.max(y0, p.y) + w / 2);
        }
        // Before the first size, points are still kept and measured; onSizeChanged draws them.
        if (layerCanvas != null) {
            // pencil: half the colour's alpha; eraser: clears the layer
            paint.setColor(p.type == 2 ? (p.color & 0xffffff) | (Color.alpha(p.color) / 2 << 24) : p.color);
            paint.setStrokeWidth(w);
            paint.setXfermode(p.erase ? CLEAR : null);
            if (prev == null) {
                layerCanvas.drawPoint(p.x, p.y, paint);
            } else {
                layerCanvas.drawLine(prev.x, prev.y, p.x, p.y, paint);
            }
        }
        invalidate();
    }

    private void replay() {
        inkRect.setEmpty();
        if (layer != null) {
            layer.eraseColor(Color.TRANSPARENT);
        }
        Point prev = null;
        for (Point p : points) {
            // The previous list entry links the segment; a first point starts fresh.
            draw(p.first ? null : prev, p);
            prev = p;
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (w > 0 && h > 0) {
            // A new size gets a new layer, redrawn from the points at unchanged coordinates.
            layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            layerCanvas = new Canvas(layer);
            replay();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (layer != null) {
            canvas.drawBitmap(layer, 0, 0, null);
        }
    }
}
