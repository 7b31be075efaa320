package com.melvenix.android.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.dornemex.eas.eclite.ui.utils.AndroidUtils;

/** App-wide preferences of the melvenix side (login state, gesture lock, push mode, ...). */
public class AppPrefs {
	private static final String NAME = "melvenix_app_prefs";

	/**
	 * The file is fetched on each call. Every setter uses commit(), which writes to disk on the
	 * calling thread, so a following read sees the new value.
	 */
	private static SharedPreferences sp() {
		return AndroidUtils.appCtx().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void setIs_login(boolean login) {
		sp().edit().putBoolean("is_login", login).commit();
	}

	public static boolean isIs_login() {
		return sp().getBoolean("is_login", false);
	}

	/** The user token the gesture lock was set for. */
	public static String getUserToken() {
		// null when no token was ever stored.
		return sp().getString("user_token", null);
	}

	public static void setUserToken(String token) {
		sp().edit().putString("user_token", token).commit();
	}

	public static boolean islock() {
		return sp().getBoolean("is_lock", false);
	}

	public static void setIslock(boolean lock) {
		sp().edit().putBoolean("is_lock", lock).commit();
	}

	/** Whether the app is inside the grace time after leaving, when it does not lock yet. */
	public static void setIslockinduration(boolean inDuration) {
		sp().edit().putBoolean("is_lock_in_duration", inDuration).commit();
	}

	public static boolean getIsopenGesturePassword() {
		return sp().getBoolean("is_open_gesture_password", false);
	}

	public static void setisSwitchcompany(boolean switching) {
		sp().edit().putBoolean("is_switch_company", switching).commit();
	}

	public static void setIsFirst(int first) {
		sp().edit().putInt("is_first", first).commit();
	}

	/** 0 polling, 2 websocket long connection. */
	public static int getWebSocketMode() {
		// Unset reads as 0, which is polling.
		return sp().getInt("websocket_mode", 0);
	}

	public static void setWebSocketMode(int mode) {
		sp().edit().putInt("websocket_mode", mode).commit();
	}

	public static void setIsNetworkOrgTreeInfo(boolean value) {
		sp().edit().putBoolean("is_network_org_tree_info", value).commit();
	}

	/** Whether the company's lists show the watermark (off unless set). */
	public static boolean getNavOrgWaterMarkVis() {
		return sp().getBoolean("nav_org_watermark_vis", false);
	}

	/** The source the todo list was last filtered by (blank: none). */
	public static void setTodoFilter(String title) {
		sp().edit().putString("todo_filter", title).commit();
	}
}
