package com.melvenix.android.ui.agvoice;

import com.dornemex.eas.eclite.ui.utils.LogUtil;

/**
 * Stand-in for the voice (multi-talk) SDK wrapper: the vendor's voice engine is not rebuilt here,
 * so leaving a call only logs.
 */
public class Agora {

	/**
	 * Leaving a call only writes the group id to the log.
	 */
	public static void logout(String groupId) {
		LogUtil.i("Agora", "logout " + groupId);
	}
}
