package com.almetix.kinggridsign;

/** One touch point of a pad stroke, with the pen it was drawn with. */
public class Point {
    /**
     * All fields are final, so a Point never changes once made and lists can share it.
     */
    final float x, y, pressure, size;
    final long time;
    final int color, type;
    /** Drawn as an eraser (clears ink). */
    final boolean erase;
    /** The first point of a stroke. */
    final boolean first;

    Point(float x, float y, long time, float pressure, int color, float size, int type, boolean erase, boolean first) {
        this.x = x;
        this.y = y;
        this.time = time;
        this.pressure = pressure;
        this.color = color;
        this.size = size;
        this.type = type;
        this.erase = erase;
        this.first = first;
    }
}
