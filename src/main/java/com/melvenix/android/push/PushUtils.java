package com.melvenix.android.push;

import android.content.Context;
import android.content.Intent;

import com.dornemex.eas.eclite.service.EcLite;
import com.dornemex.eas.eclite.ui.utils.LogUtil;
import com.melvenix.android.data.prefs.AppPrefs;

/** Helpers of the push connection. */
public class PushUtils {
	private static final String TAG = "Push";

	public static void logcat(String msg) {
		LogUtil.i(TAG, msg);
	}

	/**
	 * The long-connection mode changed: the connection closes, and opens again in a websocket mode
	 * when it may connect now (force: whatever the app's state).
	 */
	public static void switchWebsocketModeTask(boolean force) {
		logcat("websocket mode switch, force " + force);
		PushProxy.getInstance().close();
		if (AppPrefs.getWebSocketMode() != PushStatus.WEBSOCKET_MODE_ONLY_ROUND
				&& (force || !PushStatus.isConneteUnable())) {
			PushProxy.getInstance().connect();
		}
	}

	/** A frame from the push server: GetCommonMsgService handles it off the socket's thread. */
	public static void startOnReceiveMsgService(Context ctx, String message) {
		ctx.startService(new Intent(ctx, GetCommonMsgService.class).putExtra(PushStatus.MESSAGE, message));
	}

	/** The message polling (conversation lists) stops. */
	public static void stopGetGroupListService(Context ctx) {
		EcLite.destroy();
	}

	/** No more commands for this session: the connection closes and stays closed until the next registration. */
	public static void stopGetCommonMsgService(Context ctx) {
		PushStatus.setConneteUnable(true);
		PushProxy.getInstance().close();
		ctx.stopService(new Intent(ctx, GetCommonMsgService.class));
	}
}
