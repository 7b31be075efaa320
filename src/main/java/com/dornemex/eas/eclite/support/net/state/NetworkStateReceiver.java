package com.dornemex.eas.eclite.support.net.state;

import com.dornemex.eas.eclite.ui.utils.AndroidUtils;

/** The device's network state. */
public class NetworkStateReceiver {

	/** True when a network is connected; before the app context is registered, assumed true. */
	public static boolean isNetworkAvailable() {
		// Without a context the check cannot run, so requests are not held back.
		return AndroidUtils.appCtx() == null || AndroidUtils.System.isNetworkAvailable();
	}
}
