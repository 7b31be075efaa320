/*
 * Thin wrappers that send info-level messages to LogUtil, with or without a tag.
 */
package com.melvenix.android.util;

import com.dornemex.eas.eclite.ui.utils.LogUtil;

/** 调试日志 */
public class DebugTool {
	public static void info(String msg) {
		LogUtil.i(msg);
	}

	public static void info(String tag, String msg) {
		LogUtil.i(tag, msg);
	}
}
