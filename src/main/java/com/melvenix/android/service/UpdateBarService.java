package com.melvenix.android.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;

import com.melvenix.client.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a new version of the app into the app's storage (Downloads/&lt;download&gt;.apk), with a
 * progress notification. Extras: "titleId" (string resource of the title), "address" (the file's
 * URL), "download" (the file's name).
 */
public class UpdateBarService extends Service {
	private static final int NOTIFICATION_ID = 1001;

	@Override
	public int onStartCommand(final Intent intent, int flags, final int startId) {
		if (intent == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		final String title = getString(intent.getIntExtra("titleId", R.string.app_name));
		final File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
				intent.getStringExtra("download") + ".apk");
		new Thread() {
			public void run() {
				download(title, intent.getStringExtra("address"), file);
				stopSelf(startId);
			}
		}.start();
		return START_NOT_STICKY;
	}

	@SuppressWarnings("deprecation")
	private void download(String title, String address, File file) {
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder b;
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel("update", title, NotificationManager.IMPORTANCE_LOW));
			b = new Notification.Builder(this, "update");
		} else {
			b = new Notification.Builder(this);
		}
		b.setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle(title).setOnlyAlertOnce(true);
		try (Response r = new OkHttpClient().newCall(new Request.Builder().url(address).build()).execute()) {
			if (!r.isSuccessful()) {
				throw new IOException("HTTP " + r.code());
			}
			long total = r.body().contentLength();
			file.getParentFile().mkdirs();
			try (InputStream in = r.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
				byte[] buf = new byte[8192];
				long done = 0;
				int n, shown = -1;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
					done += n;
					int percent = total > 0 ? (int) (done * 100 / total) : 0;
					if (percent != shown) {
						shown = percent;
						nm.notify(NOTIFICATION_ID, b.setProgress(100, percent, total <= 0)
								.setContentText(getString(R.string.update_downloading, percent)).build());
					}
				}
			}
			b.setContentText(getString(R.string.update_done));
		} catch (IOException e) {
			file.delete();
			b.setContentText(getString(R.string.download_failed));
		}
		nm.notify(NOTIFICATION_ID, b.setProgress(0, 0, false).build());
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
