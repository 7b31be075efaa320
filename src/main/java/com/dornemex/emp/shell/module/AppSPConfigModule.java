/*
 * Keeps app-wide string settings in one private SharedPreferences file, EMP_SHELL_APP_SP, behind a
 * lazily created singleton. The file is opened by load or, on first use, by sp(), so callers need
 * not call load first. The typed accessors for the last company number and the open token are thin
 * wrappers over fetchString and putString, which also serve any other key by name.
 */
package com.dornemex.emp.shell.module;

import android.content.Context;
import android.content.SharedPreferences;

import com.dornemex.eas.eclite.ui.EContactApplication;

/**
 * App-wide settings (not per user): the last company number, the open token, the login list and
 * other keys by name.
 */
public class AppSPConfigModule {
	private static final String SP_NAME = "EMP_SHELL_APP_SP";
	private static final String LAST_CUST_3G_NO = "last_cust3gNo";
	private static final String OPEN_TOKEN = "open_token";

	private static AppSPConfigModule instance;
	private SharedPreferences sp;

	public static synchronized AppSPConfigModule getInstance() {
		if (instance == null) {
			instance = new AppSPConfigModule();
		}
		return instance;
	}

	/** Opens the settings of the running application. */
	public void load() {
		sp = EContactApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Opens the file on first use, so load is only needed to open it early.
	 */
	private SharedPreferences sp() {
		if (sp == null) {
			load();
		}
		return sp;
	}

	public String fetchString(String key) {
		// A missing key reads as the empty string, so an unset key looks the same as one stored as
		// "".
		return sp().getString(key, "");
	}

	public boolean putString(String key, String value) {
		// commit writes at once and returns whether the write succeeded; the typed setters below
		// drop that result.
		return sp().edit().putString(key, value).commit();
	}

	public String getLastCust3gNo() {
		return fetchString(LAST_CUST_3G_NO);
	}

	public void setLastCust3gNo(String cust3gNo) {
		putString(LAST_CUST_3G_NO, cust3gNo);
	}

	public String getOpenToken() {
		return fetchString(OPEN_TOKEN);
	}

	public void setOpenToken(String openToken) {
		putString(OPEN_TOKEN, openToken);
	}
}
