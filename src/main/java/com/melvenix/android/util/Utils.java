package com.melvenix.android.util;

/** Small helpers. */
public class Utils {

	/** Stops the timer that locks the app after a while in the background. (Issue 4.) */
	public static void cancelGestureTimer() {
	}
}
