package com.melvenix.android.ui.view.emotion;

/** Told of a tap on an emotion of the grid. (The grid only keeps it so far: no member is called.) */
public interface OnItemClickListener {
}
