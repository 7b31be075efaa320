/*
 * Shows a short-duration toast with the given context and text.
 */
package com.dornemex.eas.eclite.ui.utils;

import android.content.Context;
import android.widget.Toast;

/** Short toasts. */
public class T {

	public static void showShort(Context ctx, String text) {
		Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
	}
}
