/*
 * Grid that watches touches to report drag reordering to listeners; it never moves items itself,
 * and every event still reaches GridView's own handling.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 可拖动排序的GridView：允许拖动时，手指从一项移到另一项即通知onChange(from, to)，
 * 松手后若顺序变了通知onChanged()
 */
public class DragGridView extends GridView {

	public interface OnChangingListener {
		void onChange(int from, int to);
	}

	public interface onChangedListener {
		void onChanged();
	}

	private boolean mIsCanDrag = true;
	private OnChangingListener mOnChangingListener;
	private onChangedListener mOnChangedListener;
	private int mDragPosition = INVALID_POSITION;
	private boolean mMoved;

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIsCanDrag(boolean isCanDrag) {
		mIsCanDrag = isCanDrag;
	}

	public void setOnChangingListener(OnChangingListener l) {
		mOnChangingListener = l;
	}

	public void setOnChangedListener(onChangedListener l) {
		mOnChangedListener = l;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With dragging off, touches pass straight to GridView.
		if (mIsCanDrag) {
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDragPosition = position;
				mMoved = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// Only a move onto a different real cell counts: down on 2, then over 3, then over
				// 5 reports onChange(2,3) then onChange(3,5); gaps between cells are ignored.
				if (mDragPosition != INVALID_POSITION && position != INVALID_POSITION
						&& position != mDragPosition) {
					if (mOnChangingListener != null) {
						mOnChangingListener.onChange(mDragPosition, position);
					}
					mDragPosition = position;
					mMoved = true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Cancel is treated like a lift; onChanged fires only if at least one onChange
				// step happened, then the state resets for the next touch.
				if (mMoved && mOnChangedListener != null) {
					mOnChangedListener.onChanged();
				}
				mDragPosition = INVALID_POSITION;
				mMoved = false;
				break;
			}
		}
		return super.onTouchEvent(ev);
	}
}
