package com.melvenix.android.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.melvenix.android.network.exception.AbsException;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The worker pool behind {@link TaskManager} and {@link HttpManager}: tasks by id (and by the
 * context that started them), results posted to the main thread, cancellation by id or context.
 */
public class ConcurrentEngineManager {
	private static final ConcurrentEngineManager INSTANCE = new ConcurrentEngineManager();

	private final ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {
		private final AtomicInteger n = new AtomicInteger();

		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "task-" + n.incrementAndGet());
			t.setDaemon(true);
			return t;
		}
	});
	private final AtomicInteger ids = new AtomicInteger();
	private final Map<Integer, Entry> tasks = new ConcurrentHashMap<Integer, Entry>();

	private static class Entry {
		Context context;
		Future<?> future;
		volatile boolean cancelled;
	}

	static ConcurrentEngineManager get() {
		return INSTANCE;
	}

	<T> int run(Context context, final T data, final TaskManager.TaskRunnable<T> runnable) {
		final int id = ids.incrementAndGet();
		final Entry entry = new Entry();
		entry.context = context;
		tasks.put(id, entry);
		final Handler main = new Handler(Looper.getMainLooper());
		entry.future = pool.submit(new Runnable() {
			public void run() {
				AbsException error = null;
				try {
					runnable.run(data);
				} catch (AbsException e) {
					error = e;
				} catch (Throwable t) {
					error = new AbsException(t);
				}
				final AbsException failure = error;
				main.post(new Runnable() {
					public void run() {
						if (tasks.remove(id) == null || entry.cancelled) {
							return;
						}
						if (failure == null) {
							runnable.success(data);
						} else {
							runnable.fail(data, failure);
						}
					}
				});
			}
		});
		return id;
	}

	/** Sends the packet on a worker and tells the callback on the main thread. */
	public int putHttpEngine(final HttpClientKDCommonPostPacket packet, Context context,
			final GJHttpCallBack<HttpClientKDCommonPostPacket> callBack) {
		final int[] id = new int[1];
		id[0] = run(context, packet, new TaskManager.TaskRunnable<HttpClientKDCommonPostPacket>() {
			public void run(HttpClientKDCommonPostPacket p) throws AbsException {
				p.execute();
			}

			public void success(HttpClientKDCommonPostPacket p) {
				callBack.onSuccess(id[0], p);
			}

			public void fail(HttpClientKDCommonPostPacket p, AbsException exception) {
				callBack.onFail(id[0], p, exception);
			}
		});
		return id[0];
	}

	/** The task's callbacks will not run; the worker is interrupted when asked. */
	public void cancelById(int id, boolean mayInterrupt) {
		Entry e = tasks.remove(id);
		if (e != null) {
			e.cancelled = true;
			e.future.cancel(mayInterrupt);
		}
	}

	public void cancelByContext(Context context, boolean mayInterrupt) {
		Iterator<Map.Entry<Integer, Entry>> it = tasks.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<Integer, Entry> e = it.next();
			if (e.getValue().context != null && e.getValue().context == context) {
				cancelById(e.getKey(), mayInterrupt);
			}
		}
	}
}
