package com.melvenix.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.service.EcLite;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.ui.fragment.XTUserInfoFragmentActivity;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.cache.PublicAccountCacheItem;
import com.dornemex.eas.eclite.message.AddressBookUpdateRequest;
import com.dornemex.eas.eclite.message.ExitGroupListRequest;
import com.dornemex.eas.eclite.message.ListResponse;
import com.dornemex.eas.eclite.message.TodoDeleteListRequest;
import com.dornemex.eas.eclite.message.TodoDeleteResponse;
import com.dornemex.eas.eclite.message.publicaccount.PublicAccountListRequest;
import com.dornemex.eas.eclite.model.publicaccount.PublicAccount;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.ECUtils;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.net.message.mcloud.McloudParamRequest;
import com.dornemex.emp.net.message.mcloud.McloudParamResponse;
import com.dornemex.emp.shell.ShellUtils;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.melvenix.android.event.TodoDeleteEvent;
import com.melvenix.android.push.PushStatus;
import com.melvenix.android.service.GetMsgManager;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.data.prefs.UserPrefs;

import org.json.JSONObject;

/**
 * Navigation between screens, and refresh tasks that other parts start. The check* tasks call the
 * server on the caller's thread (the push command service's or the poll's).
 */
public class ActivityIntentTools {
	/** The colleague screens refresh on this broadcast. */
	public static final String ACTION_REFRESH_COLLEAGUE = "com.melvenix.colleague.refresh";

	public static void gotoActivityNotFinish(Activity from, Class<?> to) {
		from.startActivity(new Intent(from, to));
	}

	public static void gotoActivityNotFinishWithBundle(Context from, Class<?> to, Bundle extras) {
		Intent intent = new Intent(from, to);
		if (extras != null) {
			intent.putExtras(extras);
		}
		// A non-Activity context has no task to start into. Android requires NEW_TASK here, and
		// startActivity throws without it.
		if (!(from instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		from.startActivity(intent);
	}

	public static void gotoActivityForResult(Activity from, Class<?> to, int requestCode) {
		from.startActivityForResult(new Intent(from, to), requestCode);
	}

	public static void gotoActivityForResultWithBundle(Activity from, Class<?> to, Bundle extras, int requestCode) {
		from.startActivityForResult(new Intent(from, to).putExtras(extras), requestCode);
	}

	/** The person's profile. */
	public static void gotoPersonInfoActivity(Activity from, PersonDetail person) {
		from.startActivity(new Intent(from, XTUserInfoFragmentActivity.class).putExtra("userId", person.id)
				.putExtra("header", person));
	}

	/** The address book changed on the server at this time: the people are refreshed. */
	public static void checkUpdatePersonInfo(Context ctx, String addressBookLastUpdateTime) {
		// The broadcast goes out only when people were actually cached.
		if (checkUpdatePersonInfoTask(ctx, addressBookLastUpdateTime)) {
			sendBroastcastToRefreshColleague(ctx);
		}
	}

	/**
	 * The address book changed on the server at this time: unless that time was already fetched, the
	 * people changed since the last fetch are cached. True when they were.
	 */
	public static boolean checkUpdatePersonInfoTask(Context ctx, String addressBookLastUpdateTime) {
		// The last fetched time serves both to skip a repeated push and as the request's starting
		// point.
		String last = Cache.getPushUpdateTime(PushStatus.CMD_ADDRESSBOOK);
		// No request for a blank time or a time already fetched, so a push of the same time twice
		// fetches only once.
		if (StringUtils.isBlank(addressBookLastUpdateTime) || addressBookLastUpdateTime.equals(last)) {
			return false;
		}
		AddressBookUpdateRequest req = new AddressBookUpdateRequest();
		// Asks for changes since the previous time. The pushed time is saved only after every
		// person is cached, so a failed request repeats on the next push.
		req.setLastUpdateTime(last);
		ListResponse resp = new ListResponse();
		HttpRemoter.doRemote(req, resp);
		if (!resp.isOk()) {
			return false;
		}
		for (int i = 0; i < resp.getList().length(); i++) {
			// Insert or update, so a person sent again stays one record.
			PersonCacheItem.insertOrUpdate(PersonDetail.parse(resp.getList().optJSONObject(i)));
		}
		Cache.savePushUpdateTime(PushStatus.CMD_ADDRESSBOOK, addressBookLastUpdateTime);
		return true;
	}

	public static void sendBroastcastToRefreshColleague(Context ctx) {
		ctx.sendBroadcast(new Intent(ACTION_REFRESH_COLLEAGUE));
	}

	/** Messages were read elsewhere: the conversations, with their unread counts, are fetched again. */
	public static void checkUpdateMsgUnread(Context ctx) {
		String cust3gNo = ShellContextParamsModule.getInstance().getCurCust3gNo();
		// Fetches from the last group fetch time stored for the current cust3gNo.
		GetMsgManager.getInstance().remoteGetGroupList(Cache.getGroupLastFetchTime(cust3gNo));
	}

	/** Todo messages were deleted: the deletions since the last fetch are fetched and posted (TodoDeleteEvent). */
	public static void checkUpdateDeleteTodo(Context ctx, String lastUpdateTime) {
		TodoDeleteListRequest req = new TodoDeleteListRequest();
		// Uses the stored time. The server's new time is saved for the next fetch.
		req.setLastUpdateTime(ShellSPConfigModule.getInstance().getTodoDeleteUpdateTime());
		TodoDeleteResponse resp = new TodoDeleteResponse();
		HttpRemoter.doRemote(req, resp);
		if (resp.isOk()) {
			ShellSPConfigModule.getInstance().setTodoDeleteUpdateTime(resp.getLastUpdateTime());
			// The event is posted only when something was deleted. The time is saved either way.
			if (resp.getList().length() > 0) {
				BusProvider.postOnMain(new TodoDeleteEvent(resp.getDeleteTodos()));
			}
		}
	}

	/** The company's mCloud parameters changed at this time: McloudParamResponse fetches and stores them. */
	public static void checkUpdateMCloudParam(Context ctx, String lastUpdateTime) {
		McloudParamRequest req = new McloudParamRequest();
		req.setMid(ShellContextParamsModule.getInstance().getCurCust3gNo());
		McloudParamResponse resp = new McloudParamResponse();
		HttpRemoter.doRemote(req, resp);
		if (resp.isOk()) {
			// The time is stored only after a successful fetch, so after a failure the old time
			// stays.
			ShellSPConfigModule.getInstance().setmCloudParamLastUpdateTime(lastUpdateTime);
		}
	}

	/** The public accounts of the ids (comma list) changed at this time: they are fetched into their store. */
	public static void checkUpdatePubAcctTask(Context ctx, String lastUpdateTime, String pubAcctIds) {
		PublicAccountListRequest req = new PublicAccountListRequest();
		req.setPubAcctIds(pubAcctIds);
		ListResponse resp = new ListResponse();
		HttpRemoter.doRemote(req, resp);
		if (resp.isOk()) {
			for (int i = 0; i < resp.getList().length(); i++) {
				JSONObject o = resp.getList().optJSONObject(i);
				PublicAccountCacheItem.insertOrUpdate(PublicAccount.parse(o), o.toString());
			}
			// Stored only on success, after all accounts are cached.
			UserPrefs.setPublicAccoutLastUpdateTime(lastUpdateTime);
		}
	}

	/** The user left groups: those left since the last fetch go from the stores with their messages. */
	public static void checkGetExitGroupsTask(String lastUpdateTime) {
		ExitGroupListRequest req = new ExitGroupListRequest();
		// Starts from the stored exit-group time. The server's new time is saved after the
		// deletions.
		req.setLastUpdateTime(Cache.getPushUpdateTime(PushStatus.CMD_EXITGROUP));
		ListResponse resp = new ListResponse();
		HttpRemoter.doRemote(req, resp);
		if (resp.isOk()) {
			XTMessageDataHelper helper = new XTMessageDataHelper(AndroidUtils.appCtx());
			for (int i = 0; i < resp.getList().length(); i++) {
				// The response list holds group ids. Each group goes from the cache, and its
				// messages go from the message store.
				GroupCacheItem.delete(resp.getList().optString(i));
				helper.deleteByGroupId(resp.getList().optString(i));
			}
			Cache.savePushUpdateTime(PushStatus.CMD_EXITGROUP, resp.getLastUpdateTime());
		}
	}

	/**
	 * The push server refused the session: the company's token goes, the error shows and the login
	 * screen replaces the home screen (when it is there).
	 */
	public static void goLoginActivityBySessionTimeOut(final Activity act, final String error) {
		// Posted to the main thread because toasts and activity starts need it, while callers may
		// run on the push or poll thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				ECUtils.clreanEnterprise();
				if (!StringUtils.isBlank(error)) {
					AndroidUtils.toastShort(error);
				}
				// A null or finishing screen is skipped, but the token is cleared either way.
				if (act != null && !act.isFinishing()) {
					ShellUtils.gotoXTLoginActivity(act);
					act.finish();
				}
			}
		});
	}

	/** The server asks to erase this device's data: the user is logged out, the data erased, and the app starts again. */
	public static void cleanCacheThenRestart(final Context ctx, final String error) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				// The order is: data cleared, the app's erase hook run, the home screen finished,
				// then a fresh start of the launch intent.
				ECUtils.clreanData(ctx);
				EContactApplication.getInstance().onEraseData();
				if (!StringUtils.isBlank(error)) {
					AndroidUtils.toastShort(error);
				}
				HomeMainFragmentActivity.finishSelf();
				Intent start = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
				// NEW_TASK is needed to start from a Context. CLEAR_TASK removes every screen left
				// in the task.
				start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				ctx.startActivity(start);
			}
		});
	}

	/** The home screen is gone: the gesture lock's grace time ends with it, as when the lock shows. */
	public static void doUnlcokIfHomemainKilled(Activity act) {
		Utils.cancelGestureTimer();
		AppPrefs.setIslockinduration(false);
	}

	/** A conversation, at the message when msgId is given; extras: more for the chat screen. */
	public static void gotoChatActivity(Activity from, Group group, String msgId, Bundle extras) {
		Intent intent = new Intent(from, ChatActivity.class).putExtra("groupId", group.groupId)
				.putExtra("header", group).putExtra("title", group.groupName).putExtra("msgId", msgId);
		// Extras are put after the fixed keys and replace any of the same name.
		if (extras != null) {
			intent.putExtras(extras);
		}
		from.startActivity(intent);
	}

	/** The conversation at the message (with its name when it is cached). */
	public static void gotoChatActivity(Activity from, String groupId, String msgId) {
		// An uncached group gets a bare Group with only its id, so the chat opens without a name.
		Group group = Cache.loadGroup(groupId);
		if (group == null) {
			group = new Group();
			group.groupId = groupId;
		}
		gotoChatActivity(from, group, msgId, null);
	}

	/** A public account's conversation (the group stands for the account: its groupId is the publicId). */
	public static void checkForGotoPublicAccountChatAct(Activity from, Group group, String msgId, Bundle extras) {
		// The account's id goes under "publicId", not "groupId".
		Intent intent = new Intent(from, ChatActivity.class).putExtra("publicId", group.groupId)
				.putExtra("title", group.groupName).putExtra("msgId", msgId);
		if (extras != null) {
			intent.putExtras(extras);
		}
		from.startActivity(intent);
	}

	/** The type of a text message, and of a picture message (the picture's file as its content). */
	private static final int MSG_TEXT = 2;
	private static final int MSG_PICTURE = 3;

	public static void shareMsgToPerson(Activity act, ArrayList<SendMessageItem> msgs, String personId) {
		// An empty groupId with a personId sends to a one-to-one chat. Every share closes the
		// screen.
		send(act, msgs, "", personId, true);
	}

	public static void shareMsgToGroup(Activity act, List<SendMessageItem> msgs, Group group) {
		send(act, msgs, group.groupId, "", true);
	}

	public static void shareGelleryPicToPerson(Activity act, ArrayList<String> pics, String personId) {
		send(act, items(MSG_PICTURE, pics), "", personId, true);
	}

	public static void shareGelleryPicToPerson(Activity act, String text, String personId) {
		send(act, items(MSG_TEXT, Collections.singletonList(text)), "", personId, true);
	}

	public static void shareGelleryPicToGroup(Activity act, ArrayList<String> pics, Group group) {
		send(act, items(MSG_PICTURE, pics), group.groupId, "", true);
	}

	public static void shareGelleryPicToGroup(Activity act, String text, Group group) {
		send(act, items(MSG_TEXT, Collections.singletonList(text)), group.groupId, "", true);
	}

	/** A light app's message (the screen's forward list) to the person. */
	public static void shareFromLightApp(Activity act, String personId) {
		send(act, forwardList(act), "", personId, true);
	}

	/** A light app's message (the screen's forward list) to the group. */
	public static void shareFromLightApp(Activity act, Group group) {
		send(act, forwardList(act), group.groupId, "", true);
	}

	/**
	 * The messages as one record, "chat of fromGroupName" with their texts, to the group or, when it
	 * is null, to the person (fromGroupId and fromGroupType name the record's origin, not part of its
	 * text); keepOpen false closes the screen.
	 */
	public static void createMergeMsg(Activity act, ArrayList<SendMessageItem> mergeList, Group toGroup,
			String fromGroupId, String toPersonId, String fromGroupName, int fromGroupType, boolean keepOpen) {
		// From group "Team" with contents "a" and "b", the title line is followed by "a" and "b",
		// each on a new line, and everything is sent as one text message.
		StringBuilder text = new StringBuilder(act.getString(R.string.merge_msg_title, fromGroupName));
		for (SendMessageItem m : mergeList) {
			text.append('\n').append(m.content);
		}
		// keepOpen is inverted into send's finish flag.
		send(act, items(MSG_TEXT, Collections.singletonList(text.toString())), toGroup == null ? "" : toGroup.groupId,
				toGroup == null ? toPersonId : "", !keepOpen);
	}

	/** The messages the screen was started to forward (its intent's "forwardList"). */
	@SuppressWarnings("unchecked")
	private static List<SendMessageItem> forwardList(Activity act) {
		List<SendMessageItem> list = (List<SendMessageItem>) act.getIntent().getSerializableExtra("forwardList");
		// Without the extra the list is empty, so nothing is sent but the screen still closes.
		return list == null ? new ArrayList<SendMessageItem>() : list;
	}

	/**
	 * One message per content, all with the same type.
	 */
	private static List<SendMessageItem> items(int msgType, List<String> contents) {
		List<SendMessageItem> list = new ArrayList<SendMessageItem>();
		for (String content : contents) {
			SendMessageItem m = new SendMessageItem();
			m.msgType = msgType;
			m.content = content;
			list.add(m);
		}
		return list;
	}

	/** Sends each message to the conversation or to the person (a one-to-one chat) through EcLite's send service. */
	private static void send(Activity act, List<SendMessageItem> msgs, String groupId, String toUserId, boolean finish) {
		for (SendMessageItem m : msgs) {
			// Only the target, type and content are copied into a new item. Other fields of the
			// input are not sent.
			SendMessageItem out = new SendMessageItem();
			out.groupId = groupId;
			out.toUserId = toUserId;
			out.msgType = m.msgType;
			out.content = m.content;
			EcLite.sendMsg(out);
		}
		if (finish) {
			act.finish();
		}
	}

	/** The conversation has been read (the helper names the list it is shown in). */
	public static void clearUnreadCount(Activity act, XTMessageDataHelper helper, String groupId) {
		MsgCacheItem.markAllAsRead(groupId);
	}
}
