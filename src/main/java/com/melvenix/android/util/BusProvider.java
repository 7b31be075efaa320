package com.melvenix.android.util;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

/** The app's event bus (otto, main thread). */
public class BusProvider {
	/**
	 * otto's default Bus enforces the main thread, so register, unregister and post must be called
	 * there.
	 */
	private static final Bus BUS = new Bus();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public static void register(Object o) {
		BUS.register(o);
	}

	public static void unregister(Object o) {
		BUS.unregister(o);
	}

	public static void post(Object event) {
		BUS.post(event);
	}

	/** Posts from any thread: delivered on the main thread. */
	public static void postOnMain(final Object event) {
		// The event is delivered later, after the current main-thread work, even when called from
		// the main thread.
		MAIN.post(new Runnable() {
			public void run() {
				BUS.post(event);
			}
		});
	}
}
