/*
 * Callbacks the presenter uses to push the QR bitmap, description, portrait, title, save label and
 * code type into the screen.
 */
package com.dornemex.eas.eclite.ui;

import android.graphics.Bitmap;

public interface IQRCodeView {
	public void refreshUrlView(final Bitmap bitmap);
	public void refreshDescribe(String value);
	public void refreshIconAndTitle(String photoUrl,String title,String type);
	public void refreshSendTypeAndText(String text,int type);
	public void refreshQrCodeType(int type);
}
