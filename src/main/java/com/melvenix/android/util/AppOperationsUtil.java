package com.melvenix.android.util;

import android.content.Context;

import com.dornemex.eas.eclite.ui.utils.AndroidUtils;

/** The company's app configuration. (Issue 4 refreshes it from the server.) */
public class AppOperationsUtil {

	public static boolean isAppConfigUpdate() {
		return false;
	}

	public static void remoteAppConfig() {
	}

	/** A value of the company's app configuration (prefs "app_config", e.g. "groupManageAppID"); "" when unset. */
	public static String getAppConfig(String key) {
		return AndroidUtils.appCtx().getSharedPreferences("app_config", Context.MODE_PRIVATE).getString(key, "");
	}
}
