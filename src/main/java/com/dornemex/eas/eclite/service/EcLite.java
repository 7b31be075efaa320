/*
 * Static entry point that wraps each request in an EcLiteServiceMessage tagged with an
 * EcLiteMessageWhat code and queues it on one of three services: fetching, caching or sending. The
 * services are created lazily by their getters and held as shared static state; destroy() sets the
 * destroy flag, shuts each one down and nulls it, so the next getter call builds a fresh one. The
 * flag only guards listener and cleanup calls, so cache, fetch and send calls still recreate
 * services after destroy(). init() clears the flag and queues an immediate NEED_UPDATE, which the
 * fetch service re-queues after every pass.
 */
package com.dornemex.eas.eclite.service;

import com.melvenix.android.data.TaskCategory;
import com.melvenix.android.service.GetMsgManager;
import com.melvenix.android.ui.agvoice.Agora;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class EcLite
{
  static final String TAG = "EcLiteService";
  private static AtomicBoolean destroy = new AtomicBoolean(false);
  private static EcLiteGetMsgService getMsgService;
  private static EcLiteCacheService cacheService;
  private static EcLiteSendMsgService sendService;

  /**
   * Recreates the flag if it is ever null, so callers get false rather than a
   * NullPointerException.
   */
  private static boolean isDestroy()
  {
    if (destroy == null) {
      destroy = new AtomicBoolean(false);
    }
    return destroy.get();
  }

  /**
   * Clears the destroy flag and starts the need-update polling; services are recreated on demand
   * by their getters.
   */
  public static void init()
  {
    if (destroy == null) {
      destroy = new AtomicBoolean(false);
    }
    else
      destroy.set(false);
    delayNeedUpdate(0);
  }

  public static void addListener(EcLiteMessageCallback linstener)
  {
    if (isDestroy()) {
      return;
    }

    // The listener type chooses the target: a send listener first clears all earlier send
    // listeners, so after this call only it is registered on the send service; fetch types go to
    // GetMsgManager; cache types and unknown codes are ignored.
    switch (linstener.getType())
    {
    case EcLiteMessageWhat.SEND_MESSAGE:
      getSendService().removeAllListener();
      getSendService().addListener(linstener);
      break;
    case EcLiteMessageWhat.GET_GROUP_LIST:
    case EcLiteMessageWhat.NEED_UPDATE:
    case EcLiteMessageWhat.GET_PUBLIC_ACCOUNT_GROUP_LIST:
    case EcLiteMessageWhat.GET_PUBLIC_ACCOUNT_MESSAGE_LIST:
    case EcLiteMessageWhat.GET_MESSAGE_LIST:
    case EcLiteMessageWhat.DELETE_GROUP_CALLBACK:
    case EcLiteMessageWhat.JS_CHAT_GETGROUPLIST:
      GetMsgManager.getInstance().addListener(linstener);
      break;
    case EcLiteMessageWhat.CACHE_GROUP_LIST:
    case EcLiteMessageWhat.CACHE_MESSAGE_LIST:
    case EcLiteMessageWhat.CACHE_PUBLIC_ACCOUNT_GROUP_LIST:
    default:
    }
  }

  public static void cache(List<Group> groups)
  {
    EcLiteServiceMessage msg = new EcLiteServiceMessage();
    msg.what = EcLiteMessageWhat.CACHE_GROUP_LIST;
    msg.put("groups", groups);
    getCacheService().sendMessage(msg, 0);
  }

  public static void cache(String publicId, List<Group> groups)
  {
    EcLiteServiceMessage msg = new EcLiteServiceMessage();
    msg.what = EcLiteMessageWhat.CACHE_PUBLIC_ACCOUNT_GROUP_LIST;
    msg.putString("publicId", publicId);
    msg.put("groups", groups);
    getCacheService().sendMessage(msg, 0);
  }

  public static void cache(String groupId, String lastUpdateTime, List<RecMessageItem> recmsg)
  {
    // Delegates with an empty publicId, so plain and public-account message lists share one
    // CACHE_MESSAGE_LIST path.
    cache("", groupId, lastUpdateTime, recmsg);
  }

  public static void cache(String publicId, String groupId, String lastUpdateTime, List<RecMessageItem> recmsg) {
    EcLiteServiceMessage msg = new EcLiteServiceMessage();
    msg.what = EcLiteMessageWhat.CACHE_MESSAGE_LIST;
    msg.putString("publicId", publicId);
    msg.putString("groupId", groupId);
    msg.putString("lastUpdateTime", lastUpdateTime);
    msg.put("msg", recmsg);
    getCacheService().sendMessage(msg, 0);
  }

  public static void delayGetGroupList(String lastUpdateTime, int delay)
  {
    EcLiteServiceMessage msg = new EcLiteServiceMessage();
    msg.what = EcLiteMessageWhat.GET_GROUP_LIST;
    msg.putString("lastUpdateTime", lastUpdateTime);
    // The queued GET_GROUP_LIST is removed before the new one is sent, so quick repeated calls
    // collapse into one pending fetch carrying the latest lastUpdateTime.
    getMsgService().removeMessage(EcLiteMessageWhat.GET_GROUP_LIST);
    getMsgService().sendMessage(msg, delay);
  }

  public static void delayGetMessageList(String groupId, String userId, String lastUpdateTime, int delay)
  {
    EcLiteServiceMessage msg = new EcLiteServiceMessage();
    msg.what = EcLiteMessageWhat.GET_MESSAGE_LIST;
    msg.putString("groupId", groupId);
    msg.putString("userId", userId);
    msg.putString("lastUpdateTime", lastUpdateTime);
    // Unlike the group-list and need-update calls, nothing pending is removed, so several fetches
    // for the same group can be queued at once.
    getMsgService().sendMessage(msg, delay);
  }

  public static void delayGetPublicAccountGroupList(String publicId, String lastUpdateTime, int delay)
  {
    EcLiteServiceMessage msg = new EcLiteServiceMessage();
    msg.what = EcLiteMessageWhat.GET_PUBLIC_ACCOUNT_GROUP_LIST;
    msg.putString("publicId", publicId);
    msg.putString("lastUpdateTime", lastUpdateTime);
    getMsgService().sendMessage(msg, delay);
  }

  public static void delayGetPublicAccountMessageList(String groupId, String publicId, String lastUpdateTime, int delay)
  {
    EcLiteServiceMessage msg = new EcLiteServiceMessage();
    msg.what = EcLiteMessageWhat.GET_PUBLIC_ACCOUNT_MESSAGE_LIST;
    msg.putString("groupId", groupId);
    msg.putString("publicId", publicId);
    msg.putString("lastUpdateTime", lastUpdateTime);
    getMsgService().sendMessage(msg, delay);
  }

  public static void delayNeedUpdate(int delay)
  {
    EcLiteServiceMessage msg = new EcLiteServiceMessage();
    msg.what = EcLiteMessageWhat.NEED_UPDATE;
    // Same remove-then-send pattern as group lists, so the poll does not double up when init()
    // runs while a poll is still queued.
    getMsgService().removeMessage(EcLiteMessageWhat.NEED_UPDATE);
    getMsgService().sendMessage(msg, delay);
  }

  public static void destroy()
  {
    // The flag is set before teardown so that addListener, removeListener and
    // removeAllGetMsgMessage return early from now on.
    if (destroy == null)
      destroy = new AtomicBoolean(true);
    else {
      destroy.set(true);
    }
    if (getMsgService != null) {
      getMsgService.removeAllListener();
      getMsgService.destroyService();
      getMsgService = null;
    }

    if (cacheService != null) {
      cacheService.removeAllListener();
      cacheService.destroyService();
      cacheService = null;
    }

    if (sendService != null) {
      sendService.removeAllListener();
      sendService.destroyService();
      sendService = null;
    }
  }

  private static EcLiteCacheService getCacheService()
  {
    if (cacheService == null) {
      cacheService = new EcLiteCacheService();
    }
    return cacheService;
  }

  /** Also the service that GetMsgManager hands its work to. */
  public static EcLiteGetMsgService getMsgService() {
    if (getMsgService == null) {
      getMsgService = new EcLiteGetMsgService();
    }
    return getMsgService;
  }

  private static EcLiteSendMsgService getSendService()
  {
    if (sendService == null) {
      sendService = new EcLiteSendMsgService();
    }
    return sendService;
  }

  public static boolean isPause()
  {
    // Reads the field directly instead of calling getMsgService(), so asking never creates a
    // service; with none present the answer is false.
    return getMsgService == null ? false : getMsgService.isPause();
  }

  public static void removeAllGetMsgMessage()
  {
    if (isDestroy()) {
      return;
    }
    // Only message-list fetches are dropped; queued group-list fetches and the NEED_UPDATE poll
    // stay.
    getMsgService().removeMessage(EcLiteMessageWhat.GET_MESSAGE_LIST);
    getMsgService().removeMessage(EcLiteMessageWhat.GET_PUBLIC_ACCOUNT_MESSAGE_LIST);
  }

  public static void removeNeed()
  {
    // Besides Agora.logout, the queued poll is removed; remoteNeedUpdate re-queues itself only
    // when it runs, so a removed poll does not come back until delayNeedUpdate or init() queues
    // one.
    Agora.logout("");
    getMsgService().removeMessage(EcLiteMessageWhat.NEED_UPDATE);
  }

  public static void removeListener(EcLiteMessageCallback linstener)
  {
    if (isDestroy()) {
      return;
    }

    // A send listener is removed on its own here, while addListener clears every send listener
    // before adding.
    switch (linstener.getType())
    {
    case EcLiteMessageWhat.SEND_MESSAGE:
      getSendService().removeListener(linstener);
      break;
    case EcLiteMessageWhat.GET_GROUP_LIST:
    case EcLiteMessageWhat.NEED_UPDATE:
    case EcLiteMessageWhat.GET_PUBLIC_ACCOUNT_GROUP_LIST:
    case EcLiteMessageWhat.GET_PUBLIC_ACCOUNT_MESSAGE_LIST:
    case EcLiteMessageWhat.GET_MESSAGE_LIST:
    case EcLiteMessageWhat.DELETE_GROUP_CALLBACK:
    case EcLiteMessageWhat.JS_CHAT_GETGROUPLIST:
      GetMsgManager.getInstance().removeListener(linstener);
    // JS_CHAT_GETGROUPLIST falls through into these empty cases, which is harmless because they do nothing.
    case EcLiteMessageWhat.CACHE_GROUP_LIST:
    case EcLiteMessageWhat.CACHE_MESSAGE_LIST:
    case EcLiteMessageWhat.CACHE_PUBLIC_ACCOUNT_GROUP_LIST:
    }
  }

  public static void sendMsg(SendMessageItem msgItem)
  {
    EcLiteServiceMessage msg = new EcLiteServiceMessage();
    msg.what = EcLiteMessageWhat.SEND_MESSAGE;
    msg.put("SendMsg", msgItem);
    getSendService().sendMessage(msg, 0);
  }

  public static void setCurrentGroupId(String groupid)
  {
    GetMsgManager.getInstance().setCurGroupId(groupid);
  }

  public static void setTaskCategory(TaskCategory taskCategory)
  {
    GetMsgManager.getInstance().setTaskCategory(taskCategory);
  }

  public static void setSending(boolean sending)
  {
    // While true, the fetch service re-queues message-list fetches for its current group every 100
    // instead of fetching, so clearing it is what lets them run.
    getMsgService().setIsSending(sending);
  }
}
