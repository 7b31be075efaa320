/*
 * Shows a message with one OK button that cannot be cancelled, unless the activity is null or
 * finishing; the one-argument form passes no listener, so OK only closes it.
 */
package com.dornemex.eas.eclite.support.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/** Simple alerts with one OK button. */
public class ShellDialogUtils {

	public static void alert(Activity ctx, String msg) {
		alert(ctx, msg, null);
	}

	public static void alert(Activity ctx, String msg, DialogInterface.OnClickListener ok) {
		if (ctx == null || ctx.isFinishing()) {
			return;
		}
		new AlertDialog.Builder(ctx).setMessage(msg).setCancelable(false)
				.setPositiveButton(android.R.string.ok, ok).show();
	}
}
