/*
 * Runs the account's login requests and the logout step through one shared instance. Both login
 * methods build a post packet and hand it to send, which queues it on the shared HTTP engine
 * together with the calling screen. On success the returned token replaces the one in UserPrefs,
 * and a User built from data.user goes to the listener. Otherwise the listener gets a code and a
 * message, also shown as a toast unless silent. A token saved by reloadUserTokenByUser is the one
 * startLoginMelveNixByToken later sends.
 */
package com.melvenix.android.util;

import android.app.Activity;
import android.widget.Toast;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.User;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.account.AccountBusinessPacket;
import com.dornemex.emp.shell.ShellUtils;

import org.json.JSONObject;

/** Login and logout flows of the melvenix account. */
public class RegisterFlowUtil {
	private static final RegisterFlowUtil INSTANCE = new RegisterFlowUtil();
	private boolean loginMelveNixSuccess;

	public interface VerifyUserListener {
		void onFailed(int code, String errMsg);

		void onSuccess(User user);
	}

	public static RegisterFlowUtil getInstance() {
		return INSTANCE;
	}

	public void setIsLoginMelveNixSuccess(boolean success) {
		loginMelveNixSuccess = success;
	}

	/** A new user token from the account and password (sent as the login screen sends them); kept in UserPrefs. */
	public void reloadUserTokenByUser(Activity act, String account, String password, VerifyUserListener l) {
		send(act, AccountBusinessPacket.post("/account/reloadToken", "account", account, "password",
				ShellUtils.encodeLoginInfo(account, password)), l, false);
	}

	/** Logs in to the account server with the stored user token; silent: no failure toast. */
	public void startLoginMelveNixByToken(Activity act, VerifyUserListener l, boolean silent) {
		// The token is read from UserPrefs when the packet is built, so a reload that finishes
		// afterwards is not used by this request.
		send(act, AccountBusinessPacket.post("/account/loginByToken", "token", UserPrefs.getToken()), l, silent);
	}

	private void send(final Activity act, HttpClientKDCommonPostPacket p, final VerifyUserListener l,
			final boolean silent) {
		HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(p, act,
				new GJHttpCallBack<HttpClientKDCommonPostPacket>() {
					public void onSuccess(int id, HttpClientKDCommonPostPacket packet) {
						JSONObject data = packet.successData();
						// A reply without success data counts as a server-side failure: a missing
						// errorCode gives 0 and a missing error gives an empty message.
						if (data == null) {
							onFailed(packet.mJsonObject.optInt("errorCode"), packet.mJsonObject.optString("error"));
							return;
						}
						// Saved before the listener runs, so the listener already finds the new
						// token in UserPrefs.
						UserPrefs.setToken(data.optString("token"));
						User user = new User();
						user.id = data.optJSONObject("user").optString("id");
						user.name = data.optJSONObject("user").optString("name");
						l.onSuccess(user);
					}

					public void onFail(int id, HttpClientKDCommonPostPacket packet, AbsException exception) {
						// Transport failures always report code -1.
						onFailed(-1, exception.getMessage());
					}

					private void onFailed(int code, String msg) {
						if (!silent) {
							Toast.makeText(act, msg, Toast.LENGTH_SHORT).show();
						}
						l.onFailed(code, msg);
					}
				});
	}

	/** Back to the login screen; the screen that asked closes. */
	public void userLogout(Activity act) {
		ShellUtils.gotoXTLoginActivity(act);
		act.finish();
	}
}
