package com.melvenix.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/** A list that first offers its touches to a listener (which may take them, e.g. to close a menu). */
public class MyTouchListView extends ListView {
	private OnTouchListener myTouchEvent;

	public MyTouchListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMyTouchEvent(OnTouchListener listener) {
		myTouchEvent = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A listener that returns true consumes the event, and the list never sees it, including
		// its scrolling and clicks.
		return (myTouchEvent != null && myTouchEvent.onTouch(this, ev)) || super.dispatchTouchEvent(ev);
	}
}
