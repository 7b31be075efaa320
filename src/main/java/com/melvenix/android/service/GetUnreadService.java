package com.melvenix.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/** Polls the server for the unread counts while the app is in use. */
public class GetUnreadService extends Service {

	public static void startService(Context ctx) {
		ctx.startService(new Intent(ctx, GetUnreadService.class));
	}

	public static void stopService(Context ctx) {
		ctx.stopService(new Intent(ctx, GetUnreadService.class));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
