/*
 * Runs the fetch requests queued by EcLite: each handler sends a request/response pair through
 * HttpRemoter.doRemote, hands the result to EcLite.cache and notifies listeners of the matching
 * code. NEED_UPDATE is the polling loop: while the app is not paused it asks for unread counts,
 * queues a group-list fetch when the server flags new data, and re-queues itself after
 * POLLING_INTERVAL. A group-list fetch in turn queues a message-list fetch for the group in
 * curGroupId when that group is in the result. Message-list fetches for that group are held back,
 * re-queued after 100, while isSending is set.
 */
package com.dornemex.eas.eclite.service;

import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AndroidUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.PublicGroupCacheItem;
import com.dornemex.eas.eclite.message.EnterpriseUnCountRequest;
import com.dornemex.eas.eclite.message.EnterpriseUnCountResponse;
import com.dornemex.eas.eclite.message.GroupListRequest;
import com.dornemex.eas.eclite.message.GroupListResponse;
import com.dornemex.eas.eclite.message.RecordTimelineRequest;
import com.dornemex.eas.eclite.message.RecordTimelineResponse;
import com.dornemex.eas.eclite.message.openserver.Enterprise;
import com.dornemex.eas.eclite.message.openserver.EnterpriseListResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.emp.shell.module.ShellSPConfigModule;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class EcLiteGetMsgService extends EcLiteBaseService
{
  public static final String TAG = EcLiteGetMsgService.class.getSimpleName();
  public static final int POLLING_INTERVAL = 10000;
  private String curCust3gNo = "";
  /**
   * Time the app was last seen visible by isPause(); it only moves forward when isPause() runs
   * while the app is visible.
   */
  private long activityVisibleLastTime = System.currentTimeMillis();
  private String curGroupId = "";
  private AtomicBoolean isSending = new AtomicBoolean(false);

  EcLiteGetMsgService()
  {
    // Read once here, so a change of curCust3gNo takes effect only when EcLite builds a new
    // service after destroy().
    this.curCust3gNo = ShellContextParamsModule.getInstance().getCurCust3gNo();
  }

  public boolean isPause() {
    boolean flag = false;
    if (EContactApplication.isActivityVisible()) {
      this.activityVisibleLastTime = System.currentTimeMillis();
    } else {
      // Whole seconds since the app was last seen visible; pausing needs more than 10, e.g. 11.5 s
      // gives 11 and pauses, 10.9 s gives 10 and does not.
      long sumSec = (System.currentTimeMillis() - this.activityVisibleLastTime) / 1000L;
      if (sumSec > 10L)
        flag = true;
    }
    return flag;
  }

  @Override
  void handleMessage(EcLiteServiceMessage msg)
  {
    switch (msg.what) {
    // Both codes run the same fetch, and remoteGetGroupList answers listeners of both.
    case EcLiteMessageWhat.JS_CHAT_GETGROUPLIST:
      remoteGetGroupList(msg);
      break;
    case EcLiteMessageWhat.GET_GROUP_LIST:
      remoteGetGroupList(msg);
      break;
    case EcLiteMessageWhat.NEED_UPDATE:
      remoteNeedUpdate(msg);
      break;
    case EcLiteMessageWhat.GET_PUBLIC_ACCOUNT_GROUP_LIST:
      remoteGetPublicAccountGroupList(msg);
      break;
    case EcLiteMessageWhat.GET_MESSAGE_LIST:
      remoteGetMessageList(msg);
      break;
    case EcLiteMessageWhat.GET_PUBLIC_ACCOUNT_MESSAGE_LIST:
      remoteGetPublicAccountMessageList(msg);
    // GET_PUBLIC_ACCOUNT_MESSAGE_LIST falls through into empty cases, so nothing else runs.
    case EcLiteMessageWhat.CACHE_GROUP_LIST:
    case EcLiteMessageWhat.CACHE_MESSAGE_LIST:
    case EcLiteMessageWhat.SEND_MESSAGE:
    case EcLiteMessageWhat.CACHE_PUBLIC_ACCOUNT_GROUP_LIST:
    case EcLiteMessageWhat.DELETE_GROUP_CALLBACK:
    }
  }

  private void remoteGetGroupList(EcLiteServiceMessage msg)
  {
    String lastUpdateTime = msg.getString("lastUpdateTime");
    GroupListRequest req = new GroupListRequest();
    req.setLastUpdateTime(lastUpdateTime);
    GroupListResponse resp = new GroupListResponse();
    HttpRemoter.doRemote(req, resp);
    // As for a public account's list: cached, and the fetch time kept for the next poll.
    EcLite.cache(resp.getGroups());
    // A blank update time is not saved, so the previous fetch time stays for the next poll's
    // request.
    if (!StringUtils.isBlank(resp.getUpdateTime())) {
      Cache.saveGroupLastFetchTime(this.curCust3gNo, resp.getUpdateTime());
    }
    invokeListener(EcLiteMessageWhat.GET_GROUP_LIST, resp);
    invokeListener(EcLiteMessageWhat.JS_CHAT_GETGROUPLIST, resp);
    // If the open group is in the result, its message list is fetched next, starting from its
    // cached update time; only the first match is used.
    if (this.curGroupId != null) {
      for (Group g : resp.getGroups())
        if (this.curGroupId.equals(g.groupId)) {
          String lut = Cache.getUpdateLastUpdateTime(g.groupId);
          EcLite.delayGetMessageList(g.groupId, "", lut, 1);
          break;
        }
    }
  }

  private void remoteGetMessageList(EcLiteServiceMessage msg)
  {
    String groupId = msg.getString("groupId");
    String userId = msg.getString("userId");
    String lastUpdateTime = msg.getString("lastUpdateTime");

    // While a send is in progress for the open group, the same message is re-queued after 100
    // without fetching, repeating until setIsSending(false).
    if ((this.curGroupId != null) && (this.curGroupId.equals(groupId)) && (this.isSending.get()))
    {
      sendMessage(msg, 100);
      return;
    }
    RecordTimelineRequest req = new RecordTimelineRequest();
    req.setGroupId(groupId);
    req.setUserId(userId);
    req.setLastUpdateTime(lastUpdateTime);
    RecordTimelineResponse resp = new RecordTimelineResponse();
    HttpRemoter.doRemote(req, resp);
    // Cached under the group id returned by the server, not the one requested.
    EcLite.cache(resp.getGroupId(), resp.getUpdateTime(), resp.getMessageList());
    invokeListener(EcLiteMessageWhat.GET_MESSAGE_LIST, resp);
  }

  private void remoteGetPublicAccountGroupList(EcLiteServiceMessage msg)
  {
    String publicId = msg.getString("publicId");
    String lastUpdateTime = msg.getString("lastUpdateTime");
    com.dornemex.eas.eclite.message.publicaccount.GroupListRequest req = new com.dornemex.eas.eclite.message.publicaccount.GroupListRequest();
    req.setPublicId(publicId);
    req.setLastUpdateTime(lastUpdateTime);
    com.dornemex.eas.eclite.message.publicaccount.GroupListResponse resp = new com.dornemex.eas.eclite.message.publicaccount.GroupListResponse();
    // Set before the call so the response carries the public id it was asked for.
    resp.setPublicId(publicId);
    HttpRemoter.doRemote(req, resp);
    EcLite.cache(publicId, resp.getGroups());

    if (!StringUtils.isBlank(resp.getUpdateTime())) {
      // Fetch time is kept per publicId, alongside the per-user key used for plain groups.
      Cache.saveGroupLastFetchTime(publicId, resp.getUpdateTime());
    }
    if (this.curGroupId != null) {
      for (Group g : resp.getGroups())
        if (this.curGroupId.equals(g.groupId)) {
          String lut = PublicGroupCacheItem.getUpdateLastUpdateTime(g.groupId);
          EcLite.delayGetPublicAccountMessageList(g.groupId, publicId, lut, 1);
          break;
        }
    }
    // Here listeners hear of the result after the message fetch for the open group is queued, the
    // reverse of remoteGetGroupList.
    invokeListener(EcLiteMessageWhat.GET_PUBLIC_ACCOUNT_GROUP_LIST, resp);
  }

  private void remoteGetPublicAccountMessageList(EcLiteServiceMessage msg)
  {
    String groupId = msg.getString("groupId");
    String publicId = msg.getString("publicId");
    String lastUpdateTime = msg.getString("lastUpdateTime");
    if ((this.curGroupId != null) && (this.curGroupId.equals(groupId)) && (this.isSending.get()))
    {
      sendMessage(msg, 100);
      return;
    }
    com.dornemex.eas.eclite.message.publicaccount.RecordTimelineRequest req = new com.dornemex.eas.eclite.message.publicaccount.RecordTimelineRequest();
    req.setGroupId(groupId);
    req.setPublicId(publicId);
    req.setLastUpdateTime(lastUpdateTime);
    RecordTimelineResponse resp = new RecordTimelineResponse();
    HttpRemoter.doRemote(req, resp);
    // Cached under the requested publicId and groupId, unlike remoteGetMessageList, which uses the
    // response's group id.
    EcLite.cache(publicId, groupId, resp.getUpdateTime(), resp.getMessageList());
    invokeListener(EcLiteMessageWhat.GET_PUBLIC_ACCOUNT_MESSAGE_LIST, resp);
  }

  private void remoteNeedUpdate(EcLiteServiceMessage msg)
  {
    boolean flag = false;
    // When paused (hidden more than 10 s), no request is made and no listener runs, but the poll
    // is still re-queued below.
    if (!isPause()) {
      flag = true;
    }
    // Both times are read per curCust3gNo; the first is the group fetch time that
    // remoteGetGroupList saved.
    String updateTime = Cache.getGroupLastFetchTime(this.curCust3gNo);
    String lastUpdateTime = Cache.getLastUpdateTime(this.curCust3gNo);
    EnterpriseUnCountResponse resp = null;
    if (flag) {
      try {
        List<Enterprise> enterprises = null;
        String company = AppSPConfigModule.getInstance().fetchString("switch_company_list");
        JSONObject bodyJSON;
        // With no saved company list (a single company), the user of this company is asked for.
        if (!StringUtils.isBlank(company)) {
          bodyJSON = new JSONObject(company);

          EnterpriseListResponse response = EnterpriseListResponse.decodeParse(bodyJSON);
          if (response != null)
            enterprises = response.getEnterprises();
        }
        JSONArray array = new JSONArray();
        // A null list (no saved list, or decodeParse returned null) sends just the current user's
        // id; a non-empty list sends each enterprise's userId.
        if (enterprises == null)
          array.put(Me.get().id);
        else for (Enterprise enterprise : enterprises)
          array.put(enterprise.userId);
        EnterpriseUnCountRequest req = new EnterpriseUnCountRequest();
        req.setUserId(array);
        req.setUpdateTime(updateTime);
        req.setLastUpdateTime(lastUpdateTime);
        req.toDoDeleteUpdateTime = ShellSPConfigModule.getInstance().getTodoDeleteUpdateTime();
        resp = new EnterpriseUnCountResponse();

        HttpRemoter.doRemote(req, resp);
        // Only the current user's entry matters here: its flag triggers an immediate group-list
        // fetch from the saved fetch time, and its addressBookLastUpdateTime is passed to
        // checkUpdatePersonInfo.
        if ((!StringUtils.isStickBlank(Me.get().id)) && (resp.getUnCounts() != null) && (resp.getUnCounts().containsKey(Me.get().id))) {
          boolean isFlag = resp.getUnCounts().get(Me.get().id).flag;
          if (isFlag)
            EcLite.delayGetGroupList(updateTime, 0);
          ActivityIntentTools.checkUpdatePersonInfo(AndroidUtils.appCtx(), resp.getUnCounts().get(Me.get().id).addressBookLastUpdateTime);
        }
      } catch (Exception e) {
        // Any failure, such as invalid saved company JSON, is printed and polling goes on; resp
        // stays null if the failure came before resp was created.
        e.printStackTrace();
      }
      // Listeners get the response whenever the response object was built, even if doRemote or the
      // steps after it threw.
      if (resp != null)
        invokeListener(EcLiteMessageWhat.NEED_UPDATE, resp);
    }
    // Reached on every pass, so each NEED_UPDATE handled schedules the next;
    // EcLite.delayNeedUpdate also drops any poll already queued.
    EcLite.delayNeedUpdate(POLLING_INTERVAL);
  }

  public void setCurGroupId(String curGroupId) {
    // A null id turns off the open-group handling, since every check here tests curGroupId != null
    // first.
    this.curGroupId = curGroupId;
  }

  public void setIsSending(boolean sending) {
    this.isSending.set(sending);
  }
}
