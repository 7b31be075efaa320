package com.melvenix.android.network;

import com.melvenix.android.network.exception.AbsException;

/**
 * Runs work on worker threads; {@link TaskRunnable#success} and {@link TaskRunnable#fail} run on the
 * main thread afterwards.
 */
public class TaskManager {
	private static final TaskManager INSTANCE = new TaskManager();

	public interface TaskRunnable<T> {
		/** Runs on a worker thread. */
		void run(T data) throws AbsException;

		/** Runs on the main thread after run returned. */
		void success(T data);

		/** Runs on the main thread after run threw. */
		void fail(T data, AbsException exception);
	}

	public static TaskManager getInstance() {
		return INSTANCE;
	}

	public ConcurrentEngineManager getConcurrentEngineManager() {
		return ConcurrentEngineManager.get();
	}

	/** Returns the task's id, for cancelById. */
	public static <T> int runInConcurrentTaskManager(T data, TaskRunnable<T> runnable) {
		return ConcurrentEngineManager.get().run(null, data, runnable);
	}
}
