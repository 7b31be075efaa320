/*
 * Builds the mCloud login request. The setters store the user name and the already encoded
 * password. getParams adds the app client id and device id, read from ShellContextParamsModule
 * each time it is called. genMetaData sets the request's type and the auth/token.action path.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;
import com.dornemex.emp.shell.module.ShellContextParamsModule;

/** The login to mCloud: the account, and its password as ShellUtils.encodeLoginInfo encodes it. */
public class AuthTokenRequest extends Request {
	private String userName;
	private String password;

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * The value is sent as given; this class does no encoding.
	 */
	public void setPassword(String encodedPassword) {
		this.password = encodedPassword;
	}

	@Override
	public Pair[] getParams() {
		ShellContextParamsModule cm = ShellContextParamsModule.getInstance();
		return Pair.p("userName", userName).p("password", password).p("appClientId", cm.getAppClientID())
				.p("deviceId", cm.getDeviceID()).get();
	}

	@Override
	public void genMetaData() {
		setTypeAndAction(2, "auth/token.action");
	}
}
