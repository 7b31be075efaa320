package com.melvenix.android.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/** Small helpers. */
public class Utils {

	/**
	 * Stops the timer that would lock the app after a while in the background. No code of the app
	 * starts such a timer, so there is none to stop.
	 */
	public static void cancelGestureTimer() {
	}

	/**
	 * Adding 0.5 rounds to the nearest pixel for positive values: 3 dp at density 1.5 is 4.5,
	 * giving 5 px.
	 */
	public static int dip2px(Context ctx, float dp) {
		return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** The text with each key (null ones left out) in the colour where it first occurs. */
	public static SpannableString matcherSearchTitle(int color, String text, String[] keys) {
		SpannableString s = new SpannableString(text);
		// Only the first match of each key is coloured; spans of overlapping keys may overlap.
		for (String key : keys) {
			// An empty key would match at 0 with no length, so it is skipped like null.
			int at = key == null || key.length() == 0 ? -1 : text.indexOf(key);
			if (at >= 0) {
				s.setSpan(new ForegroundColorSpan(color), at, at + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return s;
	}
}
