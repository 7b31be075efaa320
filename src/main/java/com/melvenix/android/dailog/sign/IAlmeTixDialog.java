/*
 * Callback for a signing dialog: the signed image as base64 with its size, an error message, or a
 * cancel.
 */
package com.melvenix.android.dailog.sign;

/**
 * 签批弹窗
 */
public interface IAlmeTixDialog {

	/** 签批结果：base64图片及宽高、失败原因或取消 */
	interface Listener {
		void onSuccess(String base64, int width, int height);

		void onFail(String errorMessage);

		void onCancle();
	}
}
