package com.melvenix.android.push;

import com.dornemex.eas.eclite.ui.utils.LogUtil;

/** Helpers of the push connection. */
public class PushUtils {
	private static final String TAG = "Push";

	public static void logcat(String msg) {
		LogUtil.i(TAG, msg);
	}

	/** The long-connection mode changed: the connection is restarted in the new mode. */
	public static void switchWebsocketModeTask(boolean force) {
		logcat("websocket mode switch, force " + force);
	}
}
