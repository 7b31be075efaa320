/*
 * Turns a view's raw touches into single and double taps. Set it as the view's touch listener and
 * it passes every event to a GestureDetector. The detector's double-tap listener calls the
 * ClickEvent's onSingleTap only once a tap is confirmed not to begin a double tap, and calls
 * onDoubleTap on the second tap. The listener given to the constructor receives the detector's
 * other gestures.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 区分单击和双击：作为View的OnTouchListener，单击确认后回调onSingleTap，双击回调onDoubleTap
 */
public class MutilClickGesture implements View.OnTouchListener {

	public interface ClickEvent {
		void onSingleTap();

		void onDoubleTap();
	}

	private final GestureDetector mDetector;
	private ClickEvent mClickEvent;

	public MutilClickGesture(Context context, GestureDetector.OnGestureListener listener) {
		mDetector = new GestureDetector(context, listener);
		mDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mClickEvent != null) {
					mClickEvent.onSingleTap();
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (mClickEvent != null) {
					mClickEvent.onDoubleTap();
				}
				return true;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e) {
				// Returning false leaves the events inside a double tap unhandled here.
				return false;
			}
		});
	}

	public void setClickEvent(ClickEvent clickEvent) {
		mClickEvent = clickEvent;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The view keeps the touch stream only when the detector reports the event as handled.
		return mDetector.onTouchEvent(event);
	}
}
