/*
 * Passes debug and info messages, with their tags, straight to LogUtil.
 */
package com.melvenix.android.util;

import com.dornemex.eas.eclite.ui.utils.LogUtil;

/** 日志 */
public class KLog {
	public static void d(String tag, String msg) {
		LogUtil.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		LogUtil.i(tag, msg);
	}
}
