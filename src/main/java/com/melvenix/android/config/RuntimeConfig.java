package com.melvenix.android.config;

import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.melvenix.android.domain.Count;

/** State of the running app. */
public class RuntimeConfig {
	/** Whether one of the app's screens is in front. */
	public static boolean activityVisible = false;
	/** Set when the user has just created a company: the home screen opens the invite screen. */
	public static boolean isJustCreateEnterprise = false;

	private static boolean onBackground;
	/**
	 * Starts as an empty snapshot, so getCount() and Network.getNetwroks see no null before the
	 * first server answer, unless setCount is handed null.
	 */
	private static Count count = new Count();
	private static int unreadMessage;

	public static void setOnBackgroup(boolean background) {
		onBackground = background;
	}

	/** The latest unread counts. */
	public static Count getCount() {
		return count;
	}

	/**
	 * Replaces the whole snapshot; the next Network.getNetwroks copies its networks from this one.
	 */
	public static void setCount(Count c) {
		count = c;
	}

	/** The unread message total of all conversations. */
	public static int getUnreadMessage() {
		return unreadMessage;
	}

	public static void setUnreadMessage(int n) {
		unreadMessage = n;
	}

	public static boolean isNetworkAvailable() {
		return NetworkStateReceiver.isNetworkAvailable();
	}
}
