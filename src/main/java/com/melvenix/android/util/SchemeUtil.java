package com.melvenix.android.util;

import android.app.Activity;
import android.net.Uri;

/** Reading the Uri a screen was opened with (by another app, e.g. cloudhub://chat?groupId=...). */
public class SchemeUtil {

	/** Whether the screen was opened by another app that must be verified: its Uri carries a token. */
	public static boolean isNeedVerifyScheme(Activity act) {
		Uri uri = act.getIntent().getData();
		// Only an absent token is excluded; "?token=" gives "" and still counts as needing
		// verification.
		return uri != null && getSchemeValueByKey(uri, "token") != null;
	}

	/** The Uri's query parameter, or null. */
	public static String getSchemeValueByKey(Uri uri, String key) {
		// An opaque Uri such as smsto:123 would throw on getQueryParameter, so it reads as null.
		return uri.isHierarchical() ? uri.getQueryParameter(key) : null;
	}
}
