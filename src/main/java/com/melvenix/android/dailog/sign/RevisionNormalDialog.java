package com.melvenix.android.dailog.sign;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.almetix.iapprevision.iAppRevisionView;

/**
 * 签批弹窗：承载一个签批面板，确定时交出签名图片（无笔迹为null，有签章文字时带签章），取消时关闭
 */
public class RevisionNormalDialog {

	protected final Activity activity;
	private final String copyright;
	private final String stampString;
	private final String fieldName;
	private OnFinishListener listener;

	public RevisionNormalDialog(Activity activity, String copyright, String stampString, String fieldName) {
		this.activity = activity;
		this.copyright = copyright;
		this.stampString = stampString;
		this.fieldName = fieldName;
	}

	public void setOnFinishListener(OnFinishListener listener) {
		this.listener = listener;
	}

	/** 2为文字签批，其余为手写签批 */
	public void showRevisionWindow(int revisionMode) {
		show(revisionMode == 2, false);
	}

	/**
	 * Each call makes a new panel, so no strokes are shared between two dialogs shown from the
	 * same object.
	 */
	void show(boolean word, boolean grid) {
		final iAppRevisionView view = new iAppRevisionView(activity);
		view.setCopyRight(activity, copyright);
		view.setFieldName(fieldName);
		// The stamp text is applied only when it is non-empty. The same check decides at OK
		// whether the saved image carries the stamp.
		if (!TextUtils.isEmpty(stampString)) {
			view.setStampText(stampString);
		}
		view.setGridStyle(grid);
		if (word) {
			view.useWordSign();
		} else {
			view.useWriteSign();
		}
		// Not cancelable, so the back key and outside touches do not close it. It ends only
		// through OK, which calls setOnFinish, or Cancel, which calls close.
		new AlertDialog.Builder(activity).setView(view).setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.setOnFinish(view, view.saveRevisionValidImage("", !TextUtils.isEmpty(stampString)), fieldName);
						}
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.close();
						}
					}
				}).show();
	}
}
