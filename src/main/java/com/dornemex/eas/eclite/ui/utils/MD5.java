/*
 * Returns the lowercase hex MD5 of a string's UTF-8 bytes, or an empty string for null input or a
 * failed digest.
 */
package com.dornemex.eas.eclite.ui.utils;

import java.security.MessageDigest;

/** MD5 摘要（小写十六进制） */
public class MD5 {
	public static String toMD5(String s) {
		if (s == null) {
			return "";
		}
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				// Masking with 0xff keeps negative bytes at two hex digits, so -1 becomes ff.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
