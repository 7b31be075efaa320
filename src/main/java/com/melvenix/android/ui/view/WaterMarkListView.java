/*
 * A ListView that, when switched on, draws the company and user names as faint text over its rows.
 * The text is tiled across the view and rotated 30 degrees. Every setter triggers a redraw.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ListView;

/** A list with the company's and the user's names written faintly across it, when asked to. */
public class WaterMarkListView extends ListView {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean show;
	private String companyName = "";
	private String userName = "";

	public WaterMarkListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0x22000000);
		paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setIsShowWaterMark(boolean show) {
		this.show = show;
		invalidate();
	}

	public void setWaterMarkCompanyName(String name) {
		companyName = name == null ? "" : name;
		invalidate();
	}

	public void setWaterMarkUserName(String name) {
		userName = name == null ? "" : name;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawn after the children so the mark sits on top of the rows.
		super.dispatchDraw(canvas);
		if (!show) {
			return;
		}
		String text = companyName + " " + userName;
		// The horizontal step is the text width plus a gap of four text sizes; for example, 100px
		// of text at size 14px gives a step of 156px.
		float step = paint.measureText(text) + paint.getTextSize() * 4;
		canvas.save();
		canvas.rotate(-30, getWidth() / 2f, getHeight() / 2f);
		// Rows run from minus one view size to twice the view size in each direction, so the tiles
		// still cover the corners after rotation.
		for (float y = -getHeight(); y < getHeight() * 2; y += paint.getTextSize() * 6) {
			for (float x = -getWidth(); x < getWidth() * 2; x += step) {
				canvas.drawText(text, x, y, paint);
			}
		}
		canvas.restore();
	}
}
