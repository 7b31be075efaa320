package com.melvenix.android.util;

import java.util.Timer;

/** A screen's timer (e.g. hiding a notice after a while); cancelTimer stops what it scheduled. */
public class TimerUtils {
	/**
	 * A daemon timer thread, so a pending task never holds the VM open.
	 */
	private final Timer timer = new Timer(true);

	/**
	 * A cancelled Timer cannot schedule again; a new TimerUtils is needed after this.
	 */
	public void cancelTimer() {
		timer.cancel();
	}
}
