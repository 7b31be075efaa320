/*
 * Runs requests through HttpRemoter.doRemote, either on TaskManager or on a LoadingAsyncTask, and
 * hands the filled Response to an AsynCallback. Every path copies the request type into the
 * response first. The three doHttpRemote overloads go through the shared commonMessageInterceptor:
 * before() can stop the remote call, and after() decides whether the callback runs. The
 * interceptor set up by the static block turns response error codes into alert dialogs via
 * handleCommonError, and for fake requests it waits two seconds instead of calling the server.
 * When a request does not require a server endpoint and the response reports one missing, only a
 * log line is written.
 */
package com.dornemex.eas.eclite.support.net;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.support.lib.ShellDialogUtils;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.async.LoadingAsyncTask;
import com.dornemex.eas.eclite.ui.async.LoadingCallback;
import com.dornemex.eas.eclite.ui.login.ECRegisterActivity;
import com.dornemex.eas.eclite.ui.utils.ECUtils;
import com.dornemex.eas.eclite.ui.utils.LogUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.shell.ShellUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;

public class NetInterface {

    /**
     * Shared by every doHttpRemote overload. The static block below runs after this field
     * initializer when the class loads, so it replaces this EMPTRY value.
     */
    private static MessageInterceptor commonMessageInterceptor = MessageInterceptor.EMPTRY;

    /**
     * Swaps the interceptor for all later requests, which also drops the error dialogs the static
     * one shows. The field is a plain static with no synchronization.
     */
    public static void setupMessageInterceptor(MessageInterceptor messageInterceptor){
        commonMessageInterceptor = messageInterceptor;
    }



    /** 链式请求*/
    public static Chain makeChain(ChainAsynCallbak<Response> callbak, LoadingCallback loadingCallback){
        return new Chain().prepare(callbak,loadingCallback);
    }

    /** 执行简单的网络请求*/
    public static void doSimpleHttpRemoter(final Request req,final Response resp,final AsynCallback<Response> callback){
        // Skips both the interceptor and the endpoint check. On success and on failure alike,
        // callback.callback and then callback.onFinish get resp. onFinish sits in a finally, so it
        // runs even if callback throws. The callback must not be null.
        TaskManager.runInConcurrentTaskManager(resp, new TaskManager.TaskRunnable<Response>() {
            @Override
            public void success(Response data) {
                try {
                    callback.callback(resp);
                } finally {
                    callback.onFinish(resp);
                }
            }

            @Override
            public void run(Response data) throws AbsException{
                // Copied before doRemote so the response carries the request type whether or not
                // the remote call succeeds.
                resp.setType(req.getType());
                HttpRemoter.doRemote(req, resp);
            }

            @Override
            public void fail(Response data, AbsException e) {
                try {
                    callback.callback(resp);
                } finally {
                    callback.onFinish(resp);
                }
            }

        });
    }




    /** HTTP请求,拦截结果为false时只要resp不为空也回调*/
    public static void doHttpRemote(final Activity ctx, final Request req,final Response resp, final AsynCallback<Response> callback,final boolean flag){
        // Unlike the four-argument overload, this one still delivers resp to the callback when
        // after() returns false, provided resp is not null. The task is keyed on req rather than
        // resp.
        TaskManager.runInConcurrentTaskManager(req, new TaskManager.TaskRunnable<Request>() {
            @Override
            public void success(Request data) {
                // An optional endpoint that is missing only logs, so neither after() nor the
                // callback runs and no error dialog appears.
                if(!req.isServerEndPointMandatory() && resp.isServerEndPointMissing()){
                    LogUtil.i("HttpRemoter", resp.getClass().getSimpleName() + "服务地址不存在");
                }else{
                    if(commonMessageInterceptor.after(ctx,req,resp)){
                        if(callback!=null){
                            callback.callback(resp);
                        }
                    }else{
                        // after() returned false, so handleCommonError may already have shown a
                        // dialog, but the caller still receives resp.
                        if(callback!=null){
                            if(resp!=null){
                                callback.callback(resp);
                            }
                        }
                    }
                }
            }

            @Override
            public void run(Request data) throws AbsException{
                resp.setType(req.getType());
                // When before() returns false, doRemote is skipped and resp holds no server data.
                // With the default interceptor this happens for TYPE_FAKE requests, after a
                // two-second wait.
                if(commonMessageInterceptor.before(ctx,req,resp)){
                    HttpRemoter.doRemote(req, resp);
                }
            }

            // A failure is handed on as success does: the interceptor, then the callback.
            @Override
            public void fail(Request data, AbsException e) {
                success(data);
            }

        });
    }
    /** HTTP请求*/
    public static void doHttpRemote(final Activity ctx, final Request req,final Response resp, final AsynCallback<Response> callback){
        TaskManager.runInConcurrentTaskManager(resp, new TaskManager.TaskRunnable<Response>() {
            @Override
            public void success(Response data) {
                if(!req.isServerEndPointMandatory() && resp.isServerEndPointMissing()){
                    LogUtil.i("HttpRemoter", resp.getClass().getSimpleName() + "服务地址不存在");
                }else{
                    // The callback runs only when after() returns true. With the default
                    // interceptor that means an error code other than -1, 1 or 2; for those codes
                    // the user gets a dialog and the caller gets nothing.
                    if(commonMessageInterceptor.after(ctx,req,resp) && callback != null){
                        callback.callback(resp);
                    }
                }
            }

            @Override
            public void run(Response data) throws AbsException{
                resp.setType(req.getType());
                if(commonMessageInterceptor.before(ctx,req,resp)){
                    HttpRemoter.doRemote(req, resp);
                }
            }

            @Override
            public void fail(Response data, AbsException e) {
                // Failure gets the same endpoint check and interceptor step as success, so an
                // exception from doRemote still reaches the error dialogs.
                if(!req.isServerEndPointMandatory() && resp.isServerEndPointMissing()){
                    LogUtil.i("HttpRemoter", resp.getClass().getSimpleName() + "服务地址不存在");
                }else{
                    if(commonMessageInterceptor.after(ctx,req,resp) && callback != null){
                        callback.callback(resp);
                    }
                }
            }

        });
    }

    /** 异步返回的HTTP请求*/
    public static AsyncTask<Request, Integer, Response> doHttpRemote(final Activity ctx, final Request req,final Response resp, final AsynCallback<Response> callback,final LoadingCallback loadingCallback){

        // Same flow as the five-argument overload, but on a LoadingAsyncTask bound to ctx and
        // loadingCallback. The task is started with req and returned. doInBackground ignores its
        // params array and uses the captured req and resp.
        return new LoadingAsyncTask<Request, Integer, Response>(ctx, loadingCallback){

            @Override
            protected void onPostExecute(Response re) {
                super.onPostExecute(re);
                if(!req.isServerEndPointMandatory() && resp.isServerEndPointMissing()){
                    LogUtil.i("HttpRemoter", resp.getClass().getSimpleName() + "服务地址不存在");
                }else{
                    if(commonMessageInterceptor.after(ctx,req,resp)){
                        if(callback!=null){
                            callback.callback(resp);
                        }
                    }else{
                        if(callback!=null){
                            if(resp!=null){
                                callback.callback(resp);
                            }
                        }
                    }
                }
            }

            @Override
            protected Response doInBackground(Request... params) {
                resp.setType(req.getType());
                // before() runs here on the AsyncTask background thread, so the two-second wait
                // for fake requests does not block the UI. after() runs in onPostExecute on the UI
                // thread, where its dialogs are shown.
                if(commonMessageInterceptor.before(ctx,req,resp)){
                    HttpRemoter.doRemote(req, resp);
                }
                return resp;
            }

        }.execute(req);
    }

    /**
     * Returns true only for error codes outside -1, 1 and 2, meaning the caller may proceed
     * without a dialog. For -1 and 1, and for 2 when the response is neither an EMP server message
     * nor fake, it alerts the error text and returns false. If isStickBlank holds for that text,
     * it alerts the error_msg_tip string instead. Example: code 0 gives true with no dialog, while
     * code 1 shows its error and gives false.
     */
    private static boolean handleCommonError(final Activity ctx, Response resp){
        boolean flag = false;
        switch(resp.getErrorCode()){
        case -1:
        case 1:
            break;
        case 2:
            if((resp.isEMPServerMessage() || resp.isFakeMessage())){
                // Code 2 from the EMP server or a fake response shows a dialog. Its click clears
                // the enterprise, then opens registration when no login_user_name is stored or the
                // login screen otherwise, and finishes the home activity.
                ShellDialogUtils.alert(ctx, resp.getError(), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ECUtils.clreanEnterprise();
                        String userName = AppSPConfigModule.getInstance().fetchString("login_user_name");
                        if(StringUtils.isBlank(userName)) {
                            ActivityIntentTools.gotoActivityNotFinish(ctx, ECRegisterActivity.class);
                        }else {
                            ShellUtils.gotoXTLoginActivity(ctx);
                        }
                        HomeMainFragmentActivity.finishSelf();
                    }
                });
                // Returns here so the generic alert below is not shown in addition to the logout
                // dialog.
                return flag;
            }
            break;
        default:
            return true;
        }
        // Reached for -1, 1 and the non-EMP, non-fake case of 2.
        String content = resp.getError();
        if(StringUtils.isStickBlank(content)){
            content = ctx.getResources().getString(R.string.error_msg_tip);
        }
        ShellDialogUtils.alert(ctx, content);
        return flag;
    }
    
    //启动初始化
    static {
        // Installed at class load, replacing EMPTRY. before() lets every non-fake request through.
        // after() delegates to handleCommonError, so its boolean decides whether the doHttpRemote
        // callbacks run.
        commonMessageInterceptor = new MessageInterceptor() {

            public boolean before(Activity ctx, Request req, Response resp) {
                boolean flag = true;
                if(req.getType() == Request.TYPE_FAKE){
                    // For TYPE_FAKE the calling thread sleeps two seconds and no HTTP request is
                    // sent. An interrupt only prints the stack trace, and the request is still
                    // treated as fake.
                    try {//延后执行
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    flag = false;//不执行原HTTP请求
                }
                return flag;
            }

            public boolean after(Activity ctx, Request req, Response resp) {
                return handleCommonError(ctx,resp);
            }

        };
    }

}
