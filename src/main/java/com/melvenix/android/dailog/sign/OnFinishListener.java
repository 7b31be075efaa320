/*
 * Callback a revision dialog calls when it closes: with the panel, its saved image and the field
 * name, or with close on cancel.
 */
package com.melvenix.android.dailog.sign;

import android.graphics.Bitmap;

import com.almetix.iapprevision.iAppRevisionView;

/**
 * 签批弹窗完成（签批面板、签名图片、签批域名）或关闭
 */
public interface OnFinishListener {
	void setOnFinish(iAppRevisionView revisionView, Bitmap bitmap, String fieldName);

	void close();
}
