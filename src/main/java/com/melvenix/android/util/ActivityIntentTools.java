package com.melvenix.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.cache.PublicAccountCacheItem;
import com.dornemex.eas.eclite.message.AddressBookUpdateRequest;
import com.dornemex.eas.eclite.message.ExitGroupListRequest;
import com.dornemex.eas.eclite.message.ListResponse;
import com.dornemex.eas.eclite.message.TodoDeleteListRequest;
import com.dornemex.eas.eclite.message.TodoDeleteResponse;
import com.dornemex.eas.eclite.message.publicaccount.PublicAccountListRequest;
import com.dornemex.eas.eclite.model.PersonDetail;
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
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.event.TodoDeleteEvent;
import com.melvenix.android.push.PushStatus;
import com.melvenix.android.service.GetMsgManager;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.fragment.XTUserInfoFragmentActivity;
import com.melvenix.android.data.prefs.AppPrefs;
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
		if (checkUpdatePersonInfoTask(ctx, addressBookLastUpdateTime)) {
			sendBroastcastToRefreshColleague(ctx);
		}
	}

	/**
	 * The address book changed on the server at this time: unless that time was already fetched, the
	 * people changed since the last fetch are cached. True when they were.
	 */
	public static boolean checkUpdatePersonInfoTask(Context ctx, String addressBookLastUpdateTime) {
		String last = Cache.getPushUpdateTime(PushStatus.CMD_ADDRESSBOOK);
		if (StringUtils.isBlank(addressBookLastUpdateTime) || addressBookLastUpdateTime.equals(last)) {
			return false;
		}
		AddressBookUpdateRequest req = new AddressBookUpdateRequest();
		req.setLastUpdateTime(last);
		ListResponse resp = new ListResponse();
		HttpRemoter.doRemote(req, resp);
		if (!resp.isOk()) {
			return false;
		}
		for (int i = 0; i < resp.getList().length(); i++) {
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
		GetMsgManager.getInstance().remoteGetGroupList(Cache.getGroupLastFetchTime(cust3gNo));
	}

	/** Todo messages were deleted: the deletions since the last fetch are fetched and posted (TodoDeleteEvent). */
	public static void checkUpdateDeleteTodo(Context ctx, String lastUpdateTime) {
		TodoDeleteListRequest req = new TodoDeleteListRequest();
		req.setLastUpdateTime(ShellSPConfigModule.getInstance().getTodoDeleteUpdateTime());
		TodoDeleteResponse resp = new TodoDeleteResponse();
		HttpRemoter.doRemote(req, resp);
		if (resp.isOk()) {
			ShellSPConfigModule.getInstance().setTodoDeleteUpdateTime(resp.getLastUpdateTime());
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
			UserPrefs.setPublicAccoutLastUpdateTime(lastUpdateTime);
		}
	}

	/** The user left groups: those left since the last fetch go from the stores with their messages. */
	public static void checkGetExitGroupsTask(String lastUpdateTime) {
		ExitGroupListRequest req = new ExitGroupListRequest();
		req.setLastUpdateTime(Cache.getPushUpdateTime(PushStatus.CMD_EXITGROUP));
		ListResponse resp = new ListResponse();
		HttpRemoter.doRemote(req, resp);
		if (resp.isOk()) {
			XTMessageDataHelper helper = new XTMessageDataHelper(AndroidUtils.appCtx());
			for (int i = 0; i < resp.getList().length(); i++) {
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
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				ECUtils.clreanEnterprise();
				if (!StringUtils.isBlank(error)) {
					AndroidUtils.toastShort(error);
				}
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
				ECUtils.clreanData(ctx);
				EContactApplication.getInstance().onEraseData();
				if (!StringUtils.isBlank(error)) {
					AndroidUtils.toastShort(error);
				}
				HomeMainFragmentActivity.finishSelf();
				Intent start = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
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
}
