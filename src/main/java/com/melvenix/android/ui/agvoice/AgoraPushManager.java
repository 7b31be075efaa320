package com.melvenix.android.ui.agvoice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.dornemex.eas.eclite.ui.ChatActivity;
import com.melvenix.android.domain.BaiduPushMessage;
import com.melvenix.android.ui.push.NotificationManagerUtil;
import com.melvenix.client.R;

/**
 * A multi-talk (group voice) push becomes a notification that opens its conversation; the voice
 * engine itself is not part of this app.
 */
public class AgoraPushManager {
	private static final String CHANNEL = "multi_talk";
	private final Context context;

	public AgoraPushManager(Context context) {
		this.context = context;
	}

	/**
	 * Posted once the screen that handles the push has started (its resume clears the lock-screen
	 * notifications).
	 */
	public void notify(final BaiduPushMessage message) {
		// Queued on the main looper, so the notification is posted after any work already waiting
		// there, even when called from another thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				post(message);
			}
		});
	}

	private void post(BaiduPushMessage message) {
		NotificationManager nm = NotificationManagerUtil.getNotificationManager();
		Notification.Builder b;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Android 8 and later needs a channel. The channel is created on every post, and
			// creating one that already exists keeps its settings.
			nm.createNotificationChannel(new NotificationChannel(CHANNEL, context.getString(R.string.multi_talk_title),
					NotificationManager.IMPORTANCE_HIGH));
			b = new Notification.Builder(context, CHANNEL);
		} else {
			b = new Notification.Builder(context);
		}
		Intent chat = new Intent(context, ChatActivity.class).putExtra("groupId", message.groupId);
		b.setSmallIcon(android.R.drawable.stat_sys_phone_call).setContentTitle(context.getString(R.string.multi_talk_title))
				.setContentText(message.content).setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, 0, chat, PendingIntent.FLAG_IMMUTABLE));
		// The id comes from the group, so a new push for the same group replaces its notification.
		// Pushes without a group all share id 0.
		nm.notify(message.groupId == null ? 0 : message.groupId.hashCode(), b.build());
	}
}
