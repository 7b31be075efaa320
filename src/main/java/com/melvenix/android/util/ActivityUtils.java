package com.melvenix.android.util;

import android.app.Activity;
import android.widget.TextView;

/** Small helpers for screens and their views. */
public class ActivityUtils {

	/** Puts the drawable left of the text (at its own size). */
	public static void setTextViewDrawableLeft(TextView tv, int resId) {
		tv.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
	}

	public static void cleanTextViewDrawable(TextView tv) {
		tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
	}

	/** Gone or going: nothing more should be shown on it. */
	public static boolean isActivityFinishing(Activity act) {
		return act == null || act.isFinishing() || act.isDestroyed();
	}
}
