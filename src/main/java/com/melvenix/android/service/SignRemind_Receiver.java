package com.melvenix.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dornemex.eas.eclite.ui.utils.LogUtil;

/** The sign-in reminder's alarm (set by the home screen's unused setAlarmOpen). */
public class SignRemind_Receiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.i("SignRemind", "alarm");
	}
}
