/*
 * Thin wrappers over android.util.Log; the one-argument i logs under the fixed tag EContact.
 */
package com.dornemex.eas.eclite.ui.utils;

import android.util.Log;

/**
 * 日志
 */
public class LogUtil {
	private static final String TAG = "EContact";

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		// String.valueOf makes a null message log as the text null.
		Log.i(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable t) {
		Log.e(tag, String.valueOf(msg), t);
	}
}
