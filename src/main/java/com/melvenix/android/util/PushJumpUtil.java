package com.melvenix.android.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dornemex.eas.eclite.ui.ChatActivity;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.melvenix.android.domain.BaiduPushMessage;

/**
 * Opens the screen a push notification points at: the conversation of its extras "groupId" and
 * "msgId", else of its chat message (NOTIFICATION_BAIDU_PUSH_MESSAGE). Other intents open nothing.
 */
public class PushJumpUtil {

	public static void jumpToAppointedActivity(Activity act, Intent intent) {
		String groupId = intent.getStringExtra("groupId");
		String msgId = intent.getStringExtra("msgId");
		BaiduPushMessage message = (BaiduPushMessage) intent.getSerializableExtra("NOTIFICATION_BAIDU_PUSH_MESSAGE");
		// The extras win; the push message is used only when the extras lack a groupId.
		if (StringUtils.isBlank(groupId) && message != null && message.isXTMessage()) {
			groupId = message.groupId;
			// msgId then comes from bizId, replacing any msgId extra.
			msgId = message.bizId;
		}
		// With no groupId from either source, no screen is opened.
		if (StringUtils.isBlank(groupId)) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("groupId", groupId);
		bundle.putString("msgId", msgId);
		ActivityIntentTools.gotoActivityNotFinishWithBundle(act, ChatActivity.class, bundle);
	}
}
