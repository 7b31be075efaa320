/*
 * Holds the command names and JSON keys of the websocket push protocol, together with static
 * connection state shared by the push code. A status field is written by the set methods and read
 * by getConnetStatus, while the is* checks ask PushProxy directly, so the two can differ.
 * getCmdQueryByKey builds the JSON query sent for a command, execQueryCmdAfterConneted sends the
 * full set of queries once connected, and receiveMessage hands incoming text to a service.
 */
package com.melvenix.android.push;

import android.text.TextUtils;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.emp.shell.module.ShellSPConfigModule;

/**
 * 功能描述：保存当前与服务端的websocket连接状态
 */
public class PushStatus {

    public static final String CMD = "cmd";
    public static final String MESSAGE = "message";


    public static final int PUSH_CONNET_STATUS_CONNETED = 0;
    public static final int PUSH_CONNET_STATUS_CONNETING = 1;
    public static final int PUSH_CONNET_STATUS_UNCONNETED = 2;

    public static final int WEBSOCKET_MODE_ONLY_ROUND = 0;
    public static final int WEBSOCKET_MODE_ONLY_WEBSOCKET = 1;
    public static final int WEBSOCKET_MODE_2 = 2;
    //消息
    public static final String CMD_MESSAGE = "message";
    public static final String CMD_EXTMESSAGE = "extMessage";
    public static final String CMD_EXTMESSAGEREAD = "extMessageRead";
    public static final String CMD_MESSAGEREAD = "messageRead";
    public static final String CMD_TODOMESSAGEDEL = "todomessageDel";
    public static final String CMD_TODODELETE = "todomessageDel";
    //接口
    public static final String CMD_ADDRESSBOOK = "addressbook";
    public static final String CMD_MCLOUDPARAM = "mCloudParam";
    public static final String CMD_PUBACCTCHANGE = "pubAcctChange";
    public static final String CMD_APPSUB = "appSub";
    //事件
    public static final String CMD_EXITGROUP = "exitGroup";
    public static final String CMD_EXITEXTGROUP = "exitExtGroup";
    public static final String CMD_AUTH = "auth";
    public static final String CMD_KICKOUT = "kickOut";

    //重要事件
    public static final String CMD_PING = "{\"cmd\":\"ping\"}";
    public static final String CMD_PRESENCE = "presence";
    public static final String CMD_EXTSYSTEMMSG = "extSystemMsg";
    public static final String CMD_PONG = "pong";

    public static final String CMD_AppLastUpdateTime = "lightAppUpdate";//轻应用更新


    public static final String LAST_UPDATE_TIME = "lastUpdateTime";
    public static final String PUBACCTIDS = "pubAcctIds";


    public static final String MSGFROMSYSTEM = "msgFromSystem";

    /**
     * Starts as unconnected and changes only through the three set methods below.
     */
    private static int mConnetStatus = PUSH_CONNET_STATUS_UNCONNETED;

    private static int mConnetRetryCount = 0;

    public static int getConnetStatus() {
        return mConnetStatus;
    }

    public static void setUnconneted() {
        mConnetStatus = PUSH_CONNET_STATUS_UNCONNETED;
    }

    public static void setConneted() {
        mConnetStatus = PUSH_CONNET_STATUS_CONNETED;
    }

    public static void setConneting() {
        mConnetStatus = PUSH_CONNET_STATUS_CONNETING;
    }

    public static boolean isUnconneted() {
        return !PushProxy.getInstance().isOpen();
    }

    public static boolean isConneted() {
        return PushProxy.getInstance().isOpen();
    }

    public static boolean isConneting() {
        return PushProxy.getInstance().isConnecting();
    }

    private static boolean isLogout = false;

    public static void setConneteUnable(boolean unable) {
        isLogout = unable;
    }

    /**
     * True when logged out via setConneteUnable, offline, not logged in per AppPrefs, or with no
     * activity visible; any one of these is enough.
     */
    public static boolean isConneteUnable() {

        return isLogout || !RuntimeConfig.isNetworkAvailable() || !AppPrefs.isIs_login() || !EContactApplication.isActivityVisible();
    }

    public static boolean isConnetInTask() {
        // True while PushProxy reports the connection as either open or opening.
        return isConneted() || isConneting();
    }

    public static void setRetryCount() {
        // Increments the in-memory count and the stored count in UserPrefs; resetRetryCount clears
        // only the in-memory one.
        mConnetRetryCount++;
        UserPrefs.setWebSocketRetryCount();
    }

    public static int getRetryCount() {
        return mConnetRetryCount;
    }

    public static void resetRetryCount() {
        mConnetRetryCount = 0;
    }

    public static String getCmdQueryByKey(String key) {
        return getCmdQueryByKey(key, null);
    }

    /**
     * Builds a flat JSON query by appending text. Example: key "message", no time and user id "u1"
     * give {"cmd":"message", "type":"query","userId":"u1"}; a time "123" adds
     * "lastUpdateTime":"123" before userId. An empty or null key is returned unchanged.
     */
    public static String getCmdQueryByKey(String key, String time) {
        if (!TextUtils.isEmpty(key)) {
            StringBuffer sb = new StringBuffer();
            sb.append("{");
            sb.append("\"cmd\":");
            sb.append("\"");
            sb.append(key);
            sb.append("\"");
            sb.append(", \"type\":\"query\"");
            if (!TextUtils.isEmpty(time)) {
                sb.append(",");
                sb.append("\"lastUpdateTime\":");
                sb.append("\"");
                sb.append(time);
                sb.append("\"");
            }
            // userId is added only when the current user has a non-empty id.
            if (!TextUtils.isEmpty(Me.get().id)) {
                sb.append(",");
                sb.append("\"userId\":");
                sb.append("\"");
                sb.append(Me.get().id);
                sb.append("\"");
            }
            sb.append("}");
            key = sb.toString();
        }
        return key;
    }

    public static void execQueryCmdAfterConneted() {
        PushProxy.getInstance().trySendMsg(getCmdQueryByKey(CMD_MESSAGE));
        PushProxy.getInstance().trySendMsg(getCmdQueryByKey(CMD_MESSAGEREAD));
        PushProxy.getInstance().trySendMsg(getCmdQueryByKey(CMD_ADDRESSBOOK));
        PushProxy.getInstance().trySendMsg(getCmdQueryByKey(CMD_MCLOUDPARAM));
        PushProxy.getInstance().trySendMsg(getCmdQueryByKey(CMD_PUBACCTCHANGE, UserPrefs.getPublicAccoutLastUpdateTime()));
        PushProxy.getInstance().trySendMsg(getCmdQueryByKey(CMD_APPSUB));
        PushProxy.getInstance().trySendMsg(getCmdQueryByKey(CMD_EXITGROUP));
        PushProxy.getInstance().trySendMsg(getCmdQueryByKey(CMD_EXTSYSTEMMSG));
        PushProxy.getInstance().trySendMsg(getCmdQueryByKey(CMD_TODOMESSAGEDEL, ShellSPConfigModule.getInstance().getTodoDeleteUpdateTimeJson()));
    }

    /**
     * Null or empty text is dropped; anything else goes to PushUtils with the application context,
     * to be handled in a service.
     */
    public static void receiveMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            //放在服务里面执行
            PushUtils.startOnReceiveMsgService(EContactApplication.getInstance(), message);
        }
    }
}
