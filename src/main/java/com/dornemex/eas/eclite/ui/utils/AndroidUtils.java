/*
 * Keeps one app-wide Context set by regAppContext and uses it for strings, toasts, dp conversion
 * and a network check. regAppContext must run first: every helper except isNetworkAvailable uses
 * the context without a null check.
 */
package com.dornemex.eas.eclite.ui.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * Holds the application context registered at start and the helpers that need it.
 */
public class AndroidUtils {
	private static Context appContext;

	/** 注册Context */
	public static void regAppContext(Context context) {
		// Keeps the application context rather than the caller's, and falls back to the given
		// context when it has none.
		appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
	}

	public static Context appCtx() {
		return appContext;
	}

	/** 取字符串资源 */
	public static String s(int resId) {
		return appContext.getString(resId);
	}

	public static void toastShort(String text) {
		Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
	}

	public static class Screen {
		public static int dp2pix(int dp) {
			// Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5
			// gives 4.5 + 0.5 = 5, not a truncated 4.
			return (int) (dp * appContext.getResources().getDisplayMetrics().density + 0.5f);
		}
	}

	public static class System {
		public static boolean isNetworkAvailable() {
			if (appContext == null) {
				return false;
			}
			ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			return info != null && info.isConnected();
		}
	}
}
