package com.dornemex.eas.eclite.support.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.client.R;

import java.util.ArrayList;

/** The app's dialogs. */
public class DialogFactory {

	/** An alert with up to three buttons (a null text leaves its button out). */
	public static AlertDialog showAlert(Activity act, String title, String msg, String positive,
			DialogInterface.OnClickListener onPositive, String negative, DialogInterface.OnClickListener onNegative,
			String neutral, DialogInterface.OnClickListener onNeutral, boolean cancelable) {
		// act must be a live activity: show() opens a window on it.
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
		// Builds and shows in one step.
		return b.show();
	}

	/** A question with OK and cancel. */
	public static AlertDialog showAlert(Activity act, String msg, DialogInterface.OnClickListener onOk,
			DialogInterface.OnClickListener onCancel) {
		// Back key or an outside touch closes it without calling either listener.
		return showAlert(act, null, msg, act.getString(R.string.sure), onOk, act.getString(R.string.cancel), onCancel,
				null, null, true);
	}

	/** A waiting dialog with the message (not shown yet). */
	public static ProgressDialog getProgressDlg(Activity act, String msg) {
		// The caller shows and dismisses it.
		ProgressDialog dlg = new ProgressDialog(act);
		dlg.setMessage(msg);
		return dlg;
	}

	/** A dialog with two buttons (left: the negative one); a null listener only closes it. */
	public static AlertDialog showMyDialog2Btn(Activity act, String title, String msg, String left,
			MyDialogBase.onBtnClickListener onLeft, String right, MyDialogBase.onBtnClickListener onRight) {
		// Right text goes to the positive button and left to the negative, each with its own
		// listener.
		return showAlert(act, title, msg, right, tell(onRight), left, tell(onLeft), null, null, true);
	}

	/**
	 * Asks whether to forward to the recipients: the persons, or the group (of groupType; -1 with the
	 * persons), whom the content names; left and right buttons as in showMyDialog2Btn.
	 */
	public static AlertDialog showMyDialogRelay(Activity act, String title, ArrayList<PersonDetail> persons,
			int groupType, Group group, String content, String left, MyDialogBase.onBtnClickListener onLeft,
			String right, MyDialogBase.onBtnClickListener onRight) {
		return showMyDialog2Btn(act, title, content, left, onLeft, right, onRight);
	}

	private static DialogInterface.OnClickListener tell(final MyDialogBase.onBtnClickListener l) {
		// A null listener stays null, so that button only closes the dialog.
		return l == null ? null : new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// which is the button's id, so getButton gives the button pressed; the dialog
				// closes afterwards.
				l.onBtnClick(((AlertDialog) dialog).getButton(which));
			}
		};
	}
}
