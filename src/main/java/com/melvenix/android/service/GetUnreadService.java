package com.melvenix.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.Count;
import com.melvenix.android.event.UnreadChangedEvent;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDCommonPostPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.account.AccountBusinessPacket;
import com.melvenix.android.util.BusProvider;
import com.dornemex.eas.eclite.model.Me;

import org.json.JSONObject;

/**
 * Polls the account server for the unread counts while the app is in use (at once on each start,
 * then every minute): keeps them in {@link RuntimeConfig} and posts {@link UnreadChangedEvent}.
 */
public class GetUnreadService extends Service {
	private static final long PERIOD = 60 * 1000L;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int taskId = -1;

	private final Runnable poll = new Runnable() {
		public void run() {
			HttpClientKDCommonPostPacket p = AccountBusinessPacket.post("/account/unreadCount", "userId", Me.get().id,
					"token", UserPrefs.getToken());
			taskId = HttpManager.getInstance().getConcurrentEngineManager().putHttpEngine(p, GetUnreadService.this,
					new GJHttpCallBack<HttpClientKDCommonPostPacket>() {
						public void onSuccess(int id, HttpClientKDCommonPostPacket packet) {
							JSONObject data = packet.successData();
							if (data != null) {
								RuntimeConfig.setUnreadMessage(data.optInt("unreadMessage"));
								RuntimeConfig.setCount(Count.parse(data));
								BusProvider.post(new UnreadChangedEvent(RuntimeConfig.getCount()));
							}
						}

						public void onFail(int id, HttpClientKDCommonPostPacket packet, AbsException exception) {
						}
					});
			handler.postDelayed(this, PERIOD);
		}
	};

	public static void startService(Context ctx) {
		ctx.startService(new Intent(ctx, GetUnreadService.class));
	}

	public static void stopService(Context ctx) {
		ctx.stopService(new Intent(ctx, GetUnreadService.class));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		handler.removeCallbacks(poll);
		handler.post(poll);
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(poll);
		HttpManager.getInstance().getConcurrentEngineManager().cancelById(taskId, true);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
