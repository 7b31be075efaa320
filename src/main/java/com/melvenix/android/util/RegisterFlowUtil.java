package com.melvenix.android.util;

import android.app.Activity;

import com.melvenix.android.domain.User;
import com.dornemex.emp.shell.ShellUtils;

/** Login and logout flows of the melvenix account. (Issue 4 gives the token reload.) */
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

	public void reloadUserTokenByUser(Activity act, String account, String password, VerifyUserListener l) {
	}

	public void startLoginMelveNixByToken(Activity act, VerifyUserListener l, boolean silent) {
	}

	/** Back to the login screen; the screen that asked closes. */
	public void userLogout(Activity act) {
		ShellUtils.gotoXTLoginActivity(act);
		act.finish();
	}
}
