/*
 * Static lookup of the system NotificationManager through the application context, so callers need
 * no Context of their own.
 */
package com.melvenix.android.ui.push;

import android.app.NotificationManager;
import android.content.Context;

import com.dornemex.eas.eclite.ui.utils.AndroidUtils;

/** The system's notification manager. */
public class NotificationManagerUtil {

	public static NotificationManager getNotificationManager() {
		return (NotificationManager) AndroidUtils.appCtx().getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
