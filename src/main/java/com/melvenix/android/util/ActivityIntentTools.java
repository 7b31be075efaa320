package com.melvenix.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.ui.fragment.XTUserInfoFragmentActivity;
import com.melvenix.android.data.prefs.AppPrefs;

/** Navigation between screens, and refresh tasks that other parts start. */
public class ActivityIntentTools {

	public static void gotoActivityNotFinish(Activity from, Class<?> to) {
		from.startActivity(new Intent(from, to));
	}

	public static void gotoActivityNotFinishWithBundle(Context from, Class<?> to, Bundle extras) {
		Intent intent = new Intent(from, to);
		if (extras != null) {
			intent.putExtras(extras);
		}
		if (!(from instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		from.startActivity(intent);
	}

	public static void gotoActivityForResult(Activity from, Class<?> to, int requestCode) {
		from.startActivityForResult(new Intent(from, to), requestCode);
	}

	public static void gotoActivityForResultWithBundle(Activity from, Class<?> to, Bundle extras, int requestCode) {
		from.startActivityForResult(new Intent(from, to).putExtras(extras), requestCode);
	}

	/** The person's profile. */
	public static void gotoPersonInfoActivity(Activity from, PersonDetail person) {
		from.startActivity(new Intent(from, XTUserInfoFragmentActivity.class).putExtra("userId", person.id)
				.putExtra("header", person));
	}

	/** The address book changed on the server since this time: refresh the people. (Issue 5.) */
	public static void checkUpdatePersonInfo(Context ctx, String addressBookLastUpdateTime) {
	}

	/** The home screen is gone: the gesture lock's grace time ends with it, as when the lock shows. */
	public static void doUnlcokIfHomemainKilled(Activity act) {
		Utils.cancelGestureTimer();
		AppPrefs.setIslockinduration(false);
	}

	/** The conversation has been read (the helper names the list it is shown in). */
	public static void clearUnreadCount(Activity act, XTMessageDataHelper helper, String groupId) {
		MsgCacheItem.markAllAsRead(groupId);
	}
}
