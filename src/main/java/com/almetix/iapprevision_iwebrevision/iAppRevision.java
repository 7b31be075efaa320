/*
 * Abstract base for a revision client that talks to a server, maps outcomes to error codes and
 * drives a retry countdown. setCopyRight has to run first. It creates the shared
 * RevisionImageHelper that loadDocList uses and fills the code-to-message table that
 * getMessageByCode reads. Each server call writes its inputs into static RequestParams fields and
 * sends a command through MsgServer. isSuccessAndSetErrorCode then turns the reply into a boolean
 * and stores a reason in the static ERROR_CODE. Retries are driven through setRepeatRequestServer,
 * then repeated setContinueRequestServer calls, ending in setCancelRequestServer.
 */
package com.almetix.iapprevision_iwebrevision;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.almetix.commonrequestauthority.AppRegister;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class iAppRevision {

    /**
     * Also copied into AppRegister.DEBUG when setCopyRight runs, and it gates all debug logging
     * here.
     */
    public static boolean isDebug = false;
    /**
     * Static, so it is shared by every instance. It keeps the last failure reason. A success
     * leaves the old value in place. The starting value equals DEFAULT_CODE, for which
     * getMessageByCode returns an empty string.
     */
    public static int ERROR_CODE = -1;
    public static final int DEFAULT_CODE = -1;
    public static int readTimeoutMillis = 5*1000;
    public static int connectTimeoutMillis = 5*1000;
    /**
     * Retries left in the current session. It is static and reset to 10 by each
     * setRepeatRequestServer call.
     */
    public static int countdown_count = 10;

    /**
     * Empty until setCopyRight runs fillMessages through initMessages.
     */
    private Map<Integer, String> messageMap = new HashMap<Integer, String>();
    protected static final String TAG="iAppRevision";

    protected boolean isSaved = false;

    /**
     * These codes are the keys of messageMap and the values that ERROR_CODE takes in this class.
     */
    protected final int ERROR_CODE_UNKNOWN=0;
    protected final int ERROR_CODE_BITMAP_NULL=1;
    protected final int ERROR_CODE_USER_REPEAT=2;
    protected final int ERROR_CODE_NET_DISCONNECT=3;
    protected final int ERROR_CODE_DATA_NULL=4;
    protected final int ERROR_CODE_TIMEOUT = 5;
    protected final int ERROR_CODE_NO_SIGNATURE_LIST = 6;
    protected final int ERROR_CODE_FIELD_SIGNATURE_NULL = 7;
    protected final int ERROR_CODE_REVISION_DATA_NULL = 8;
    protected final int ERROR_CODE_CREATE_DOC_ERROR = 9;
    protected final int ERROR_CODE_UNKNOWNHOST = 10;
    protected final int ERROR_CODE_FORMATEXCEPTION = 11;

    /**封装可互相调用的相关函数*/
    public RevisionImageHelper webRevisionInnerUtil;

    public iAppRevision(){
    }
    /**授权*/
    public void setCopyRight(final Activity mActivity,String mCopyRight,String exts_info){
        webRevisionInnerUtil = RevisionImageHelper.getInstance();
        AppRegister.DEBUG=isDebug;
        initMessages();
        final AppRegister appRegister = new AppRegister(mActivity,mCopyRight,"4","",exts_info){
            @Override
            protected void onPostExecute(SparseArray<String> result) {
                super.onPostExecute(result);
                if(isDebug) {
                    // Only in debug mode, the first result value is split on commas into licence
                    // type, company and expiry. Parts that are missing stay empty.
                    String[] getcompanyname_value_arr = result.valueAt(0).split(",");
                    String licType = "",companyName = "", expiresTime = "";
                    if (getcompanyname_value_arr.length >0 ) {
                        licType = getcompanyname_value_arr[0];
                    }
                    if (getcompanyname_value_arr.length > 1) {
                        companyName = getcompanyname_value_arr[1];
                    }
                    if (getcompanyname_value_arr.length > 2) {
                        expiresTime = getcompanyname_value_arr[2];
                    }
                    Log.i("AppRegister", "copyRight:" + licType + "==="
                            + companyName + "===" + expiresTime);

                }

            }
        };
        appRegister.setDialogListener(new AppRegister.ProgressDialogListener() {
            @Override
            public void onExitDialog() {
                // The exit listener closes the registration dialog on the same activity it was
                // shown for.
                appRegister.closeDialog(mActivity);

            }
        });
    }
    /** 获取指定服务器路径下所有签批记录*/
    public List<String> loadDocList(String path) {
        // RequestParams fields are static, so each call overwrites the values the previous call
        // left.
        RequestParams.url=path;
        MsgServer msgServer = new MsgServer();
        String result="";
        try {
            result=msgServer.request(msgServer,"DOCLIST");
        } catch (Exception e) {
            // The prefix puts "error" into the result, so the check below treats it as failed and
            // picks the code from the exception's class name.
            result="loadDocList error:"+e.toString();
        }
        if(isDebug)
            Log.d(TAG, "loadDocList result = " + result);
        List<String> recordDataList = null;
        if(isSuccessAndSetErrorCode(result)) {
            // The reply is one field per CRLF-separated line, four lines per record. Each record
            // comes out as "id,subject,author,date," for getRecordEntity.
            int valueBranchCount=4;
            recordDataList =webRevisionInnerUtil.splitRecords(result,valueBranchCount,"\r\n");
        }
        // A failed request returns null rather than an empty list.
        return recordDataList;

    }
    /**判断返回结果是否成功，失败时设置错误码*/
    protected boolean isSuccessAndSetErrorCode(String info){
        boolean isSuccess =false;
        if (!TextUtils.isEmpty(info)
                ) {
            if(!info.contains("error"))
            {
                isSuccess =true;
            }else if(info.contains("ConnectException")){
                ERROR_CODE=ERROR_CODE_NET_DISCONNECT;//设置网络异常
            }else if(info.contains("SocketTimeoutException")){
                ERROR_CODE = ERROR_CODE_TIMEOUT;
            }else if(info.contains("UnknownHostException")){
                ERROR_CODE = ERROR_CODE_UNKNOWNHOST;
            }else if(info.contains("NumberFormatException")){
                ERROR_CODE = ERROR_CODE_FORMATEXCEPTION;
            }else
            {
                ERROR_CODE=ERROR_CODE_UNKNOWN;//设置未知错误
            }
            if(isDebug&&!isSuccess)
                Log.e(TAG, "isSuccessAndSetErrorCode:"+info);
        } else {
            ERROR_CODE=ERROR_CODE_DATA_NULL;//返回数据空
        }

        return isSuccess;
    }


    public boolean createDoc(String path, String userName) {

        // A new record id comes from the current time in milliseconds. updateDoc instead reuses a
        // given id with the same SAVEDOC command.
        RequestParams.recordId = ""+new Date().getTime();
        RequestParams.url = path;
        RequestParams.userName = userName;
        MsgServer msgServer = new MsgServer();
        String result="";
        try {
            result=msgServer.request(msgServer,"SAVEDOC");
        } catch (Exception e) {
            result="createDoc error:"+e.toString();
        }
        if(isDebug)
            Log.i(TAG, "createDoc:"+result);

        boolean isCreated=false;
        if(isSuccessAndSetErrorCode(result)) {
            isCreated = true;
        } else if(ERROR_CODE==ERROR_CODE_DATA_NULL){
            // Only an empty reply is renamed to the create-document error. Network and timeout
            // codes pass through unchanged.
            ERROR_CODE=ERROR_CODE_CREATE_DOC_ERROR;
        }
        return isCreated;

    }

    public boolean updateDoc(String path, String userName, String recordId) {
        RequestParams.recordId = recordId;
        RequestParams.url = path;
        RequestParams.userName = userName;
        MsgServer msgServer = new MsgServer();
        String result="";
        try {
            result=msgServer.request(msgServer,"SAVEDOC");
        }catch (Exception e){
            // The exception becomes the result, so the network, timeout or host error is the code.
            Log.e(TAG, "updateDoc"+e.toString());
            result="updateDoc error:"+e.toString();
        }

        if(isDebug)
            Log.i(TAG, "updateDoc:"+result);
        return isSuccessAndSetErrorCode(result);

    }
    /**解析记录数据*/
    public RecordEntity getRecordEntity(String recordData) {
        // Fields are read by position, and any that are missing become empty strings. For example,
        // "12,Plan,admin," splits into three items (the empty tail is dropped), so the date is "".
        String[] item_arr = recordData.split(",");
        String recordId = "";
        if (item_arr.length > 0) {
            recordId = item_arr[0];
        }
        String subject = "";
        if (item_arr.length > 1) {
            subject = item_arr[1];
        }
        String author = "";
        if (item_arr.length > 2) {
            author = item_arr[2];
        }
        String recordDate = "";
        if (item_arr.length > 3) {
            recordDate = item_arr[3];
        }

        return new RecordEntity(
                recordId,
                subject,
                author,
                recordDate);
    }

    //错误码
    private void initMessages(){

        fillMessages();
    }
    /**根据错误码获取错误描述*/
    public String getMessageByCode(int code) {
        String code_msg="";
        String err_msg="";
        // DEFAULT_CODE yields "". Any code that has no entry, or every code before setCopyRight
        // has run, yields the generic unknown-error text.
        if(code!=DEFAULT_CODE)
        {
            err_msg="未知错误";
            code_msg=messageMap.get(code);
            if (!TextUtils.isEmpty(code_msg)){
                err_msg=code_msg;
            }

        }
        return err_msg;
    }
    /**错误描述*/
    private void fillMessages(){
        messageMap.put(ERROR_CODE_UNKNOWN, "未知错误！");
        messageMap.put(ERROR_CODE_BITMAP_NULL, "保存的图片为空！");
        messageMap.put(ERROR_CODE_USER_REPEAT, "当前用户在该区域已存在签批，不能重复签批！");
        messageMap.put(ERROR_CODE_NET_DISCONNECT, "网络异常，请检查网络后重试！");
        messageMap.put(ERROR_CODE_DATA_NULL, "获取到的数据为空！");
        messageMap.put(ERROR_CODE_TIMEOUT, "请求超时！");
        messageMap.put(ERROR_CODE_NO_SIGNATURE_LIST, "暂时没有解析到签批！");
        messageMap.put(ERROR_CODE_FIELD_SIGNATURE_NULL, "没有签批数据！");
        messageMap.put(ERROR_CODE_REVISION_DATA_NULL, "该文档没有已签数据，获取失败或者暂未进行签批！");
        messageMap.put(ERROR_CODE_CREATE_DOC_ERROR, "创建文档异常！");
        messageMap.put(ERROR_CODE_UNKNOWNHOST, "域名访问异常！");
        messageMap.put(ERROR_CODE_FORMATEXCEPTION, "解析数据格式异常！");
    }

    /**更新错误描述*/
    protected void updateMessageMap(int key, String value) {
        // Replaces the text for an existing code, or adds a new code, for later getMessageByCode
        // calls.
        messageMap.put(key, value);
    }
    /**重传*/
    private RequestCallBack callBack;

    public void setRepeatRequestServer(RequestCallBack call_back,boolean isShowDialog,Context ctx){
        // Each session starts with a full countdown and no retries counted.
        this.retryCount=0;
        countdown_count=10;
        this.showDialog=isShowDialog;
        showRetryDialog(ctx);
        this.callBack=call_back;
        setContinueRequestServer();
    }
    public void setContinueRequestServer(){
        // Starting from 10, the first ten calls each fire repeat() and raise the shown retry
        // number. The eleventh call finds 0 and ends the session with cancel(false). The count
        // goes down on every call, so later calls go on ending the session.
        if(countdown_count>0){
            if(callBack!=null)
                callBack.repeat();
            retryCount+=1;
            if(showDialog&&retryDialog!=null&&retryDialog.isShowing()){
                retryDialog.setMessage("正在进行第"+retryCount+"次重试");
            }
        }else{
            setCancelRequestServer(false);
        }
        countdown_count-=1;
    }
    /**
     * Callers pass true when a retry succeeded. The dialog closes before the callback hears the
     * result.
     */
    public void setCancelRequestServer(boolean isSuccess){
        dismissRetryDialog();
        if(callBack!=null)
            callBack.cancel(isSuccess);
    }
    private AlertDialog retryDialog;
    private boolean showDialog=false;
    private int retryCount=0;

    private void showRetryDialog(Context context){
        if(showDialog){
            // The dialog cannot be dismissed by back or outside taps. Its Cancel button ends the
            // session with a failed result.
            retryDialog = new AlertDialog.Builder(context)
                    .setIconAttribute(android.R.attr.alertDialogIcon)
                    .setTitle("提示").setMessage("正在进行第"+retryCount+"次重试")
                    .setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    setCancelRequestServer(false);
                                }
                            })
                    .setCancelable(false).create();
            retryDialog.show();
        }
    }
    private void dismissRetryDialog(){
        // A session started without the dialog has nothing to dismiss. The isShowing check makes
        // repeated cancels harmless.
        if(showDialog&&retryDialog!=null&&retryDialog.isShowing()){
            retryDialog.dismiss();
        }
    }
}
