package com.melvenix.android.util;

import android.app.Activity;
import android.content.Intent;

/** Opens the screen a push notification points at. (Issue 5.) */
public class PushJumpUtil {

	public static void jumpToAppointedActivity(Activity act, Intent intent) {
	}
}
