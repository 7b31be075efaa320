package com.dornemex.eas.eclite.support.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/** The app's dialogs. */
public class DialogFactory {

	/** An alert with up to three buttons (a null text leaves its button out). */
	public static AlertDialog showAlert(Activity act, String title, String msg, String positive,
			DialogInterface.OnClickListener onPositive, String negative, DialogInterface.OnClickListener onNegative,
			String neutral, DialogInterface.OnClickListener onNeutral, boolean cancelable) {
		AlertDialog.Builder b = new AlertDialog.Builder(act).setTitle(title).setMessage(msg).setCancelable(cancelable);
		if (positive != null) {
			b.setPositiveButton(positive, onPositive);
		}
		if (negative != null) {
			b.setNegativeButton(negative, onNegative);
		}
		if (neutral != null) {
			b.setNeutralButton(neutral, onNeutral);
		}
		return b.show();
	}
}
