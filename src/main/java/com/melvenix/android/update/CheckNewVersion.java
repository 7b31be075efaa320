/*
 * Checks for and offers an app upgrade. check reads this build's versionCode and posts it, with
 * the client id, to the newest-version path. It then compares the build number in the answer and
 * calls exactly one listener method. showUpgradeDialog(act) runs check and shows the alert only
 * when a newer build is found. Accepting the alert starts UpdateBarService with the file's
 * address, provided external storage is mounted.
 */
package com.melvenix.android.update;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.melvenix.android.domain.Version;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.account.AccountBusinessPacket;
import com.melvenix.android.service.UpdateBarService;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.shell.module.ShellContextParamsModule;

import org.json.JSONObject;

/** Asks the version server for the newest version of the app and compares it with this build. */
public class CheckNewVersion {

	public interface CheckNewVersionListener {
		void onFail();

		void noNewVersion();

		void hasNewVerison(Version newVersion, Version myVersion);
	}

	/** Tells the listener (on the main thread) whether the server's newest build is above this one. */
	@SuppressWarnings("deprecation")
	public static void check(Activity act, final CheckNewVersionListener l) {
		final Version mine = new Version();
		try {
			// The installed package's versionCode, kept as a string both for the request and for
			// the comparison later.
			mine.lastestBuildNo = String.valueOf(act.getPackageManager().getPackageInfo(act.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			// our own package is always there
		}
		HttpClientKDCommonPostPacket p = AccountBusinessPacket.post("/version/newest", "appClientId",
				ShellContextParamsModule.getInstance().getAppClientID(), "buildNo", mine.lastestBuildNo);
		HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(p, act,
				new GJHttpCallBack<HttpClientKDCommonPostPacket>() {
					public void onSuccess(int id, HttpClientKDCommonPostPacket packet) {
						JSONObject data = packet.successData();
						// A response without success data counts as a failure.
						if (data == null) {
							l.onFail();
							return;
						}
						Version v = new Version();
						// Missing fields fall back to defaults: updatePolicy 0, build number "0"
						// and file url "".
						v.updatePolicy = data.optInt("updatePolicy");
						v.lastestBuildNo = data.optString("lastestBuildNo", "0");
						v.lastestVersionFileUrl = data.optString("lastestVersionFileUrl");
						// Compared as integers rather than strings, so "10" beats "9"; for
						// example, a server build of 42 against this build's 41 calls
						// hasNewVerison.
						if (Integer.parseInt(v.lastestBuildNo) > Integer.parseInt(mine.lastestBuildNo)) {
							l.hasNewVerison(v, mine);
						} else {
							l.noNewVersion();
						}
					}

					public void onFail(int id, HttpClientKDCommonPostPacket packet, AbsException exception) {
						l.onFail();
					}
				});
	}

	/** Asks the server and offers the upgrade when there is a newer version. */
	public static void showUpgradeDialog(final Activity act) {
		check(act, new CheckNewVersionListener() {
			// Failure and no-new-version are silent here, so the dialog appears only when a newer
			// build is found.
			public void onFail() {
			}

			public void noNewVersion() {
			}

			public void hasNewVerison(Version newVersion, Version myVersion) {
				showUpgradeDialog(act, newVersion);
			}
		});
	}

	/** Offers the upgrade; accepting starts the download of the version's file. */
	public static void showUpgradeDialog(final Activity act, final Version version) {
		DialogFactory.showAlert(act, act.getString(R.string.update_title), act.getString(R.string.update_msg),
				act.getString(R.string.update_now), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Without mounted storage or a file url, accepting just closes the dialog
						// and nothing is downloaded.
						if (checkSDCard(act) && !StringUtils.isBlank(version.lastestVersionFileUrl)) {
							Intent intent = new Intent(act, UpdateBarService.class);
							intent.putExtra("titleId", com.melvenix.lib.R.string.app_name);
							intent.putExtra("address", version.lastestVersionFileUrl);
							intent.putExtra("download", "yzj");
							act.startService(intent);
						}
					}
				}, act.getString(R.string.update_later), null, null, null, true);
	}

	/** Whether there is storage to download into (external storage mounted). */
	public static boolean checkSDCard(Context ctx) {
		// Checks only the external storage state, not its free space; ctx is not used.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
