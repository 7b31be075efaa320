/*
 * Runs a sequence of HTTP request and response pairs one after another on the concurrent task
 * manager, with a context map that lives as long as the chain. join links each new Task to the one
 * before it, and execute starts only the first. When a task succeeds, its response goes to the
 * chain callback's process method, which also receives the chain itself; its return value decides
 * whether the next task runs. If process throws or a request fails, the loading indicator is
 * hidden, onException is called and the chain is destroyed.
 */
package com.dornemex.eas.eclite.support.net;

import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.dornemex.eas.eclite.ui.async.LoadingCallback;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 调用HTTP请求，处理多请求链调用
 *
 */
public class Chain {
    /**
     * Tasks in the order they were joined; each task's next points at the one joined after it.
     */
    private LinkedList<Task> chianedTasks = new LinkedList<Task>();
    /**
     * Reachable from callbacks through getContext on the chain passed to process, and emptied by
     * destroy.
     */
    private Map<String, Object> context = new HashMap<String, Object>();
    /**
     * Must be set through prepare before execute, because success calls process on it directly.
     */
    private ChainAsynCallbak<Response> callback;
    private LoadingCallback loading;
    /**
     * Set on the worker side when a task's run begins, so destroy knows which task to cancel.
     */
    private Task curTask;

    public Map<String, Object> getContext() {
        return context;
    }

    /**
     * Cancels the current task if one has started, then drops the tasks, context and both
     * callbacks.
     */
    public void destroy() {
        // 如果还有请求的话
        if (getCurTask() != null) {
            curTask.onCancel();
        }
        chianedTasks.clear();
        context.clear();
        callback = null;
        loading = null;
    }

    public Task getCurTask() {
        return curTask;
    }

    public void setCurTask(Task curTask) {
        this.curTask = curTask;
    }

    public Chain prepare(ChainAsynCallbak<Response> callback,
            LoadingCallback loading) {
        this.callback = callback;
        this.loading = loading;

        return this;
    }

    public Chain prepare(ChainAsynCallbak<Response> callback) {
        this.callback = callback;

        return this;
    }

    /**
     * Example: join(a, x) then join(b, y) gives the list [A, B], where A.next is B and B.next is
     * null.
     */
    public Chain join(Request req, Response resp) {
        Task task = new Task(req, resp);
        Task lastTask = chianedTasks.isEmpty() ? null : chianedTasks.getLast();
        if (lastTask != null) {
            lastTask.next = task;
        }
        chianedTasks.add(task);

        return this;
    }

    /**
     * An empty chain does nothing and shows no loading indicator.
     */
    public Chain execute() {
        if (!chianedTasks.isEmpty()) {
            if (loading != null) {
                loading.showLoading();
            }
            chianedTasks.getFirst().execute();
        }

        return this;
    }

    public class Task {
        Request req;
        Response resp;
        Task next;
        /**
         * Zero means the task has not been submitted yet, so onCancel skips cancelling.
         */
        int taskId = 0;

        public Task(Request req, Response resp) {
            this.req = req;
            this.resp = resp;
        }

        public void execute() {
            this.taskId = TaskManager.runInConcurrentTaskManager(resp,
                    new TaskManager.TaskRunnable<Response>() {
                        @Override
                        public void success(Response data) {
                            try {
                                // A false return stops the chain here, hides loading and runs no
                                // later task.
                                if (!callback.process(data, Chain.this)) {
                                    // 没有后续操作了
                                    if (loading != null) {
                                        loading.hideLoading();
                                    }
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (loading != null) {
                                    loading.hideLoading();
                                }
                                if (callback != null) {
                                    callback.onException(e);
                                }
                                destroy();
                                return;
                            }
                            // Only reached when process returned true.
                            if (next != null) {
                                next.execute();
                            } else {
                                // 已经是最后一个请求了
                                destroy();
                            }
                        }

                        @Override
                        public void run(Response data) throws AbsException {
                            // Recorded before the request so that a destroy during the request
                            // cancels this task.
                            curTask = Task.this;
                            HttpRemoter.doRemote(req, resp);
                        }

                        // A failure ends the chain as an exception in process does.
                        @Override
                        public void fail(Response data, AbsException exception) {
                            if (loading != null) {
                                loading.hideLoading();
                            }
                            if (callback != null) {
                                callback.onException(exception);
                            }
                            destroy();
                        }
                    });
        }

        /**
         * Cancels through the concurrent engine using the id returned when the task was submitted.
         */
        private void onCancel() {
            // 需要取消当前任务
            if (taskId != 0) {
                TaskManager.getInstance().getConcurrentEngineManager()
                        .cancelById(taskId, true);
            }
        }

    }

}
