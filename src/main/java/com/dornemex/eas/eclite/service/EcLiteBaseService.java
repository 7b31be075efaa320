/*
 * Runs each subclass's jobs in order on one named background thread. sendMessage wraps a job in a
 * Handler message keyed by its what code, and the worker hands it to the abstract handleMessage.
 * Results go to the listeners whose type matches, each callback posted to the main thread. The
 * copy-on-write listener list is shared by the worker and by callers on other threads. After
 * destroyService, queued jobs are dropped and later ones are not handled.
 */
package com.dornemex.eas.eclite.service;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.dornemex.eas.eclite.support.net.Response;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A service of its own worker thread: jobs are queued (optionally delayed) and handled one at a
 * time; listeners are told on the main thread.
 */
public abstract class EcLiteBaseService {
	private final HandlerThread thread;
	private final Handler handler;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<EcLiteMessageCallback> listeners = new CopyOnWriteArrayList<EcLiteMessageCallback>();

	EcLiteBaseService() {
		thread = new HandlerThread(getClass().getSimpleName());
		thread.start();
		handler = new Handler(thread.getLooper()) {
			@Override
			public void handleMessage(Message m) {
				EcLiteBaseService.this.handleMessage((EcLiteServiceMessage) m.obj);
			}
		};
	}

	abstract void handleMessage(EcLiteServiceMessage msg);

	public void sendMessage(EcLiteServiceMessage msg, int delayMs) {
		// The what code goes on the Android message as well, so removeMessage(what) can drop every
		// pending job with that code.
		handler.sendMessageDelayed(handler.obtainMessage(msg.what, msg), delayMs);
	}

	public void removeMessage(int what) {
		handler.removeMessages(what);
	}

	/** Tells the listeners of that type, on the main thread. */
	protected void invokeListener(final int type, final Response resp) {
		// Iterates a snapshot, so listeners added or removed while the loop runs do not disturb
		// it.
		for (final EcLiteMessageCallback l : listeners) {
			if (l.getType() == type) {
				main.post(new Runnable() {
					public void run() {
						l.callback(resp);
					}
				});
			}
		}
	}

	public void addListener(EcLiteMessageCallback l) {
		if (!listeners.contains(l)) {
			listeners.add(l);
		}
	}

	public void removeListener(EcLiteMessageCallback l) {
		listeners.remove(l);
	}

	public void removeAllListener() {
		listeners.clear();
	}

	public void destroyService() {
		handler.removeCallbacksAndMessages(null);
		thread.quit();
	}
}
