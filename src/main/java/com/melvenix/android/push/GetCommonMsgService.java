/*
 * Handles one push message per intent on the IntentService worker thread, so messages are
 * processed one at a time in arrival order. The JSON text under PushStatus.MESSAGE is parsed, its
 * "cmd" value picks a branch, and most branches hand the shared lastUpdateTime to an
 * ActivityIntentTools sync call. A failed auth sends the user to login or clears the cache and
 * restarts, then stops both push services; kickOut broadcasts a logout and lightAppUpdate
 * refreshes light apps. Any exception is logged and dropped, so one bad message does not stop
 * later intents.
 */
package com.melvenix.android.push;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.melvenix.android.event.MCloudParamLastUpdateTimeChangeEvent;
import com.melvenix.android.service.GetMsgManager;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.fragment.XTApplicationFragment;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.BusProvider;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.business.MCloudBusiness;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：用于执行websocket推送的一些通用类型接口调用
 */
public class GetCommonMsgService extends IntentService {

    /**
     * IntentService uses this name for its worker thread.
     */
    private static final String SERVICE_NAME = "com.melvenix.android.push.GetCommonMsgService";

    public GetCommonMsgService() {
        super(SERVICE_NAME);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String message = intent.getStringExtra(PushStatus.MESSAGE);
        if (TextUtils.isEmpty(message)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(message);
            String cmd = json.optString(PushStatus.CMD);
            // optString yields "" for a missing cmd, so messages without one are ignored.
            if (TextUtils.isEmpty(cmd)) {
                return;
            }
            // Read once for every branch; it is "" when the message has no lastUpdateTime.
            String lastUpdateTime = json.optString(PushStatus.LAST_UPDATE_TIME);
            if (PushStatus.CMD_EXTMESSAGE.equals(cmd) || PushStatus.CMD_EXTMESSAGEREAD.equals(cmd)) {// 外部消息
            } else if (PushStatus.CMD_MESSAGEREAD.equals(cmd)) {// 来源于本机已读，同步已到远程服务器后，再通过长连接广播更新未读标示信息
                ActivityIntentTools.checkUpdateMsgUnread(null);
            } else if (PushStatus.CMD_TODODELETE.equals(cmd)) {// 待办被删除了
                ActivityIntentTools.checkUpdateDeleteTodo(null, lastUpdateTime);
            } else if (PushStatus.CMD_ADDRESSBOOK.equals(cmd)) {// 通讯录联系人更新
                // Colleague screens are told to refresh only when the contact update reports
                // success.
                boolean isSuccess = ActivityIntentTools.checkUpdatePersonInfoTask(this, lastUpdateTime);
                if (isSuccess) {
                    ActivityIntentTools.sendBroastcastToRefreshColleague(this);
                }
            } else if (PushStatus.CMD_MCLOUDPARAM.equals(cmd)) {// 工作台
                ActivityIntentTools.checkUpdateMCloudParam(null, lastUpdateTime);
            } else if (PushStatus.CMD_PUBACCTCHANGE.equals(cmd)) {// 企业账户
                String pubAcctIds = json.optString(PushStatus.PUBACCTIDS);
                // Passes the message's pubAcctIds along with the timestamp.
                ActivityIntentTools.checkUpdatePubAcctTask(this, lastUpdateTime, pubAcctIds);
            } else if (PushStatus.CMD_APPSUB.equals(cmd)) {// 外部应用
            } else if (PushStatus.CMD_EXITGROUP.equals(cmd)) {// 被移出组
                ActivityIntentTools.checkGetExitGroupsTask(lastUpdateTime);
            } else if (PushStatus.CMD_EXITEXTGROUP.equals(cmd)) {
            } else if (PushStatus.CMD_EXTSYSTEMMSG.equals(cmd)) {
                JSONArray msgFromSystemJson = json.optJSONArray(PushStatus.MSGFROMSYSTEM);
                if (msgFromSystemJson != null && msgFromSystemJson.length() > 0) {
                    // Each entry needs a non-empty "system" string and a "msg" object; entries
                    // lacking either are skipped rather than ending the loop.
                    for (int i = 0; i < msgFromSystemJson.length(); i++) {
                        JSONObject jsonFromSystem = msgFromSystemJson.optJSONObject(i);
                        if (jsonFromSystem == null) {
                            continue;
                        }
                        String system = jsonFromSystem.optString("system");
                        JSONObject jsonMsg = jsonFromSystem.optJSONObject("msg");
                        if (TextUtils.isEmpty(system) || jsonMsg == null) {
                            continue;
                        }
                        if (system.equals("pub")) {
                        } else if (system.equals("open")) {// 外部分组
                            jsonMsg.optString("extContact_change_updateTime");
                            String changeInfo = jsonMsg.optString("userNetworkChangeNotice");
                            if (!StringUtils.isStickBlank(changeInfo)) {
                            }
                        } else if (system.equals("open_ext_apply")) {// 外部分组申请人数
                            jsonMsg.optInt("extContact_apply_change_number");
                        } else if (system.equals("todo")) {// todo状态更新
                            jsonMsg.optLong("updatetime");
                        } else if (system.equals("application")) {// 轻应用更新
                            long company_opened_updatetime = jsonMsg.optLong("company_opened_updatetime");
                            Log.d("GetCommonMsgService", company_opened_updatetime + "");
                        }
                    }
                }
            } else if (PushStatus.CMD_AUTH.equals(cmd)) {// auth
                // optBoolean gives false when "success" is absent, so such an auth message is
                // handled as a failure.
                boolean isSuccess = json.optBoolean("success");
                if (!isSuccess) {// 需要重新登录或退出
                    JSONObject data = json.optJSONObject("data");
                    boolean erase = false;
                    if (data != null) {
                        // erase defaults to false, so without a data object the user is sent back
                        // to login instead of having the cache wiped.
                        erase = data.optBoolean("erase");
                    }
                    String error = json.optString("error");
                    if (!erase) {// 回滚到登陆界面
                        ActivityIntentTools.goLoginActivityBySessionTimeOut(
                                HomeMainFragmentActivity.getSelfAct(), error);
                    } else {// 清除缓存，并启动开屏
                        ActivityIntentTools.cleanCacheThenRestart(this, error);
                    }
                    // Runs after either path, stopping both push services once the session has
                    // ended.
                    PushUtils.stopGetGroupListService(this);
                    PushUtils.stopGetCommonMsgService(this);
                }
            } else if (PushStatus.CMD_KICKOUT.equals(cmd)) {// 被挤出
                // The home screen's receiver logs the user out.
                Intent logoutIntent = new Intent("com.melvenix.logout.brad");
                sendBroadcast(logoutIntent);
            } else if (PushStatus.CMD_AppLastUpdateTime.equals(cmd)) {// 轻应用更新时间

                // When the light app fragment is running it gets a main-thread event to refresh
                // itself; otherwise the default light apps are fetched here.
                if (XTApplicationFragment.isRun) {
                    BusProvider.postOnMain(new MCloudParamLastUpdateTimeChangeEvent());
                } else {
                    GetMsgManager.getInstance().remoteGetDefaultLightApp();
                }
                // The app menu list is fetched in both cases.
                MCloudBusiness.getAppMenuList();
            }
        } catch (JSONException e) {
            PushUtils.logcat("receiveMessage JSONException == " + e.getMessage());
        } catch (Exception e) {
            PushUtils.logcat("receiveMessage Exception == " + e.getMessage());
        }
    }
}
