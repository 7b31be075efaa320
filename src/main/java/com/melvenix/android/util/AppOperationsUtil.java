package com.melvenix.android.util;

/** The company's app configuration. (Issue 4 refreshes it from the server.) */
public class AppOperationsUtil {

	public static boolean isAppConfigUpdate() {
		return false;
	}

	public static void remoteAppConfig() {
	}
}
