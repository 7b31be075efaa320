package com.melvenix.android.ui.agvoice;

import android.content.Context;

import com.melvenix.android.domain.BaiduPushMessage;

/** Notifies a multi-talk push. (Issue 5.) */
public class AgoraPushManager {
	private final Context context;

	public AgoraPushManager(Context context) {
		this.context = context;
	}

	public void notify(BaiduPushMessage message) {
	}
}
