/*
 * Null-safe text checks in which whitespace-only text counts as blank.
 */
package com.dornemex.eas.eclite.ui.utils;

/**
 * 字符串工具
 */
public class StringUtils {

	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	/** 空白，或者是服务端返回的"null"字符串 */
	public static boolean isStickBlank(String s) {
		// isBlank runs first, so trim never sees null; " NULL " also counts.
		return isBlank(s) || "null".equalsIgnoreCase(s.trim());
	}

	public static boolean hasText(String s) {
		return !isBlank(s);
	}
}
