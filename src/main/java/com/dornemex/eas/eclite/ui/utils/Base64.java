package com.dornemex.eas.eclite.ui.utils;

/**
 * Base64 without line breaks, on the platform's coder.
 */
public class Base64 {
	public static String encode(byte[] data) {
		// NO_WRAP gives one line with no line breaks or trailing newline.
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(String s) {
		return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
	}
}
