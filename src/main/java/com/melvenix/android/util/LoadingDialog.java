package com.melvenix.android.util;

import android.app.ProgressDialog;
import android.content.Context;

/** The one waiting dialog of the app. */
public class LoadingDialog {
	private static final LoadingDialog INSTANCE = new LoadingDialog();

	private ProgressDialog dialog;

	public static LoadingDialog getInstance() {
		return INSTANCE;
	}

	public void showLoading(Context ctx, String msg) {
		dismissLoading();
		dialog = ProgressDialog.show(ctx, null, msg);
	}

	public void dismissLoading() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}
