package com.melvenix.android.update;

import android.app.Activity;
import android.content.Context;

import com.melvenix.android.domain.Version;

/** Asks the version server for a newer app. (Issue 4.) */
public class CheckNewVersion {

	public interface CheckNewVersionListener {
		void onFail();

		void noNewVersion();

		void hasNewVerison(Version newVersion, Version myVersion);
	}

	public static void check(Activity act, CheckNewVersionListener l) {
	}

	public static void showUpgradeDialog(Activity act) {
	}

	public static void showUpgradeDialog(Activity act, Version version) {
	}

	public static boolean checkSDCard(Context ctx) {
		return false;
	}
}
