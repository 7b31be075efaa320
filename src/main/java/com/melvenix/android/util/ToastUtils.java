package com.melvenix.android.util;

import android.content.Context;
import android.widget.Toast;

/** Short messages at the bottom of the screen. */
public class ToastUtils {

	public static void showMessage(Context ctx, String msg) {
		Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The duration is Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
	 */
	public static void showMessage(Context ctx, String msg, int duration) {
		Toast.makeText(ctx, msg, duration).show();
	}
}
