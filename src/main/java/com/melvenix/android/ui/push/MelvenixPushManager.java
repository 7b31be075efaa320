package com.melvenix.android.ui.push;

import android.content.Context;

/** Registers the device for push. (Issue 5.) */
public class MelvenixPushManager {

	public static void registerPush(Context ctx) {
	}
}
