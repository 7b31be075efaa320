/*
 * Runs AsyncTasks on the shared thread pool, so several run at once instead of queueing one after
 * another.
 */
package com.norlavex.buluosdk.util;

import android.os.AsyncTask;

/**
 * 在线程池中并行执行后台任务
 */
public final class TaskRunner {

    private TaskRunner() {
    }

    public static void execute(AsyncTask<Void, Void, Void> task, Void... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
