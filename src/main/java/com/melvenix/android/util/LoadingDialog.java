/*
 * Keeps at most one loading dialog: showLoading first dismisses any previous one, then creates a
 * new ProgressDialog that the user cannot cancel.
 */
package com.melvenix.android.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 全局唯一的加载中对话框：同一时间只显示一个
 */
public class LoadingDialog {
	private static final LoadingDialog INSTANCE = new LoadingDialog();
	private ProgressDialog dialog;

	public static LoadingDialog getInstance() {
		return INSTANCE;
	}

	public void showLoading(Context context, String message) {
		dismissLoading();
		// Nothing is shown on a finishing activity, and dialog stays null.
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setCancelable(false);
		dialog.show();
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	public void dismissLoading() {
		if (isShowing()) {
			dialog.dismiss();
		}
		// Cleared even when the dialog is not showing, so a dialog dismissed elsewhere is dropped
		// too.
		dialog = null;
	}
}
