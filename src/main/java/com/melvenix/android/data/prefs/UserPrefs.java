package com.melvenix.android.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.DfineAction;

/** Preferences of the logged-in user (token, bound phone, push switch, tips). */
public class UserPrefs {

	/**
	 * One file per person. The name takes DfineAction.currentPersonId at each call, so reads and
	 * writes follow the current user after a switch. A write made before the id is set goes to
	 * another file.
	 */
	private static SharedPreferences sp() {
		return AndroidUtils.appCtx().getSharedPreferences("melvenix_user_" + DfineAction.currentPersonId,
				Context.MODE_PRIVATE);
	}

	public static String getToken() {
		return sp().getString("token", "");
	}

	public static void setToken(String token) {
		sp().edit().putString("token", token).commit();
	}

	public static String getBindPhone() {
		return sp().getString("bind_phone", "");
	}

	public static void setBindPhone(String phone) {
		sp().edit().putString("bind_phone", phone).commit();
	}

	/** Whether the user receives push messages (on unless turned off). */
	public static boolean getReceiverMsg() {
		return sp().getBoolean("receiver_msg", true);
	}

	public static void setIfAdminNeedShowTips(boolean show) {
		sp().edit().putBoolean("admin_need_show_tips", show).commit();
	}

	/** The user's phone number, as the watermark shows it. */
	public static String getPhoneNumber() {
		return sp().getString("phone_number", "");
	}

	/** The language the app shows ("en", "zh"), as the last language switch set it. */
	public static String getSelectLanguageCode() {
		// Read from the resources' current locale, not from this preferences file. For example,
		// Chinese gives "zh".
		return AndroidUtils.appCtx().getResources().getConfiguration().locale.getLanguage();
	}

	/** One more failed attempt of the push connection. */
	public static void setWebSocketRetryCount() {
		// Each call adds 1 to the stored count, starting from 0 when unset.
		sp().edit().putInt("websocket_retry_count", sp().getInt("websocket_retry_count", 0) + 1).commit();
	}

	/** The server time of the public accounts last fetched. */
	public static String getPublicAccoutLastUpdateTime() {
		return sp().getString("public_account_last_update_time", "");
	}

	public static void setPublicAccoutLastUpdateTime(String time) {
		sp().edit().putString("public_account_last_update_time", time).commit();
	}

	/** The company the user is in (the login's company until a switch). */
	public static String getNetworkId() {
		// When unset, falls back to the login's company id (Me.get().open_eid), read at each call.
		return sp().getString("network_id", Me.get().open_eid);
	}

	public static void setNetworkId(String networkId) {
		sp().edit().putString("network_id", networkId).commit();
	}
}
