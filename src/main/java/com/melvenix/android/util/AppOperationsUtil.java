package com.melvenix.android.util;

import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.account.AccountBusinessPacket;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.emp.shell.module.ShellSPConfigModule;

import org.json.JSONException;
import org.json.JSONObject;

/** The company's app configuration (light-app ids and the like), refreshed from the server once a day. */
public class AppOperationsUtil {
	private static final String CONFIG = "appConfig";
	private static final String CONFIG_TIME = "appConfigTime";
	/**
	 * 86,400,000 ms. A configuration stored at 09:00 is stale after 09:00 the next day.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;

	/** Whether the stored configuration is missing or a day old. */
	public static boolean isAppConfigUpdate() {
		// The time is stored per company, so switching company reads that company's own timestamp.
		return System.currentTimeMillis() - ShellSPConfigModule.getInstance().fectchLong(company(), CONFIG_TIME) > DAY;
	}

	/** Fetches the configuration from the server and stores it for the company. */
	public static void remoteAppConfig() {
		HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(
				AccountBusinessPacket.post("/account/appConfig", "eid", Me.get().open_eid), null,
				new GJHttpCallBack<HttpClientKDCommonPostPacket>() {
					public void onSuccess(int id, HttpClientKDCommonPostPacket packet) {
						JSONObject data = packet.successData();
						if (data != null) {
							// company() is read again when the answer arrives, so the data is
							// stored under whichever company is current then.
							ShellSPConfigModule.getInstance().putString(company(), CONFIG, data.toString());
							// The time is written only next to a stored configuration, so a failed
							// or empty answer leaves the old time and the next check still asks.
							ShellSPConfigModule.getInstance().putLong(company(), CONFIG_TIME, System.currentTimeMillis());
						}
					}

					// Failures keep the old configuration and time.
					public void onFail(int id, HttpClientKDCommonPostPacket packet, AbsException exception) {
					}
				});
	}

	/** A value of the stored configuration, "" when absent. */
	public static String getAppConfig(String key) {
		String config = ShellSPConfigModule.getInstance().fetchString(company(), CONFIG);
		try {
			// optString gives "" for an absent key. Unparsable stored text also yields "".
			return config.isEmpty() ? "" : new JSONObject(config).optString(key);
		} catch (JSONException e) {
			return "";
		}
	}

	private static String company() {
		return AppSPConfigModule.getInstance().getLastCust3gNo();
	}
}
