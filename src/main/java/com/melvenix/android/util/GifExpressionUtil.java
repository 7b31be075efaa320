package com.melvenix.android.util;

import android.content.Context;

/** The emotion sets of the chat screen. (Issue 17 loads them.) */
public class GifExpressionUtil {

	public static void initEmoji(Context ctx) {
	}
}
