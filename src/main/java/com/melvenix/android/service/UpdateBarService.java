package com.melvenix.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Downloads a new version of the app with a progress notification. (Issue 4.) */
public class UpdateBarService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
