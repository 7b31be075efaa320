/*
 * Shows a standard AlertDialog that asks the user to confirm a share, and passes a tap on OK to
 * the listener set through initConfirmClickListener2. With no listener set, OK only closes the
 * dialog; Cancel always just closes it.
 */
package com.melvenix.android.dailog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.client.R;

import java.util.List;

/** Asks before sharing to the chosen people: the title, their names, OK and cancel. */
public class ConfirmToShareDialog {
	/** Told when OK is tapped. */
	public interface ConfirmClickListener {
		void doConfirm();
	}

	private final Context ctx;
	private ConfirmClickListener listener;

	public ConfirmToShareDialog(Context ctx, List<PersonDetail> persons) {
		this.ctx = ctx;
	}

	public void initConfirmClickListener2(ConfirmClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Title and content are shown exactly as given, so the caller builds any text naming the
	 * people.
	 */
	public void showConfirmShareDialog(String title, String content) {
		new AlertDialog.Builder(ctx).setTitle(title).setMessage(content)
				.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The listener is read when OK is tapped, so one set after the dialog is
						// shown still gets the call.
						if (listener != null) {
							listener.doConfirm();
						}
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}
}
