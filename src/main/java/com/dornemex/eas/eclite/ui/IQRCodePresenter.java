/*
 * Contract for the QR screen presenter: set the intent and view before start, then share or save
 * rendered views and pick highlight substrings.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.view.View;

import com.melvenix.android.base.BasePresenter;

public interface IQRCodePresenter extends BasePresenter {
	public void setIntent(Intent intent);
	public void setView(IQRCodeView view);
	public void shareToOther(View view);
	public void saveQrImageToLocal(View view);
	public String[] highlightText(String desc);
}
