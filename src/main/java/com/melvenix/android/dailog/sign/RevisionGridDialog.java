/*
 * Opens the revision dialog in handwriting mode with the grid option turned on, and takes every
 * other setting and the listener from RevisionNormalDialog.
 */
package com.melvenix.android.dailog.sign;

import android.app.Activity;

/**
 * 田字格签批弹窗：手写签批面板带格子背景
 */
public class RevisionGridDialog extends RevisionNormalDialog {

	public RevisionGridDialog(Activity activity, String copyright, String stampString, String fieldName) {
		super(activity, copyright, stampString, fieldName);
	}

	public void showRevisionWindow() {
		// word is false and grid is true: handwriting with the grid, whatever mode a caller would
		// pick.
		show(false, true);
	}
}
