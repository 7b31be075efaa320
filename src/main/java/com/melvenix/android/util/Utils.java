package com.melvenix.android.util;

/** Small helpers. */
public class Utils {

	/**
	 * Stops the timer that would lock the app after a while in the background. No code of the app
	 * starts such a timer, so there is none to stop.
	 */
	public static void cancelGestureTimer() {
	}
}
