package com.melvenix.android.ui.push;

import android.content.Context;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.push.PushProxy;
import com.melvenix.android.push.PushStatus;

/** Registers the device for push: in a websocket mode the long connection to the push server opens. */
public class MelvenixPushManager {

	public static void registerPush(Context ctx) {
		// Clears the unable flag first, so an earlier refusal does not stop this registration from
		// connecting.
		PushStatus.setConneteUnable(false);
		// No connection in the WEBSOCKET_MODE_ONLY_ROUND mode, and none while a connect task is
		// already running.
		if (AppPrefs.getWebSocketMode() != PushStatus.WEBSOCKET_MODE_ONLY_ROUND && !PushStatus.isConnetInTask()) {
			PushProxy.getInstance().connect();
		}
	}
}
