package com.xiaomi.mipush.sdk;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Stands in for the Xiaomi push SDK's client (not served by any registry): the only call the app
 * makes clears the notifications it has posted.
 */
public class MiPushClient {

    public static void clearNotification(Context context) {
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels every notification this app has posted, not only those from the Xiaomi push SDK,
        // which are all the SDK's call clears.
        nm.cancelAll();
    }
}
