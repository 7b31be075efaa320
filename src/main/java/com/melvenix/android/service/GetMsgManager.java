package com.melvenix.android.service;

import com.dornemex.eas.eclite.cache.PortalAppCacheItem;
import com.dornemex.eas.eclite.message.ListResponse;
import com.dornemex.eas.eclite.service.EcLite;
import com.dornemex.eas.eclite.service.EcLiteMessageCallback;
import com.dornemex.eas.eclite.service.EcLiteMessageWhat;
import com.dornemex.eas.eclite.service.EcLiteServiceMessage;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.emp.net.message.mcloud.DefaultLightAppRequest;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.melvenix.android.data.TaskCategory;

/**
 * The message polling facade under the screens' name. Its work is done by EcLite's get service
 * (EcLiteGetMsgService): the listeners, the open group and the group-list fetches are its.
 */
public class GetMsgManager {
	private static final GetMsgManager INSTANCE = new GetMsgManager();

	public static GetMsgManager getInstance() {
		return INSTANCE;
	}

	public void addListener(EcLiteMessageCallback listener) {
		EcLite.getMsgService().addListener(listener);
	}

	public void removeListener(EcLiteMessageCallback listener) {
		EcLite.getMsgService().removeListener(listener);
	}

	/** The open conversation: the service refreshes its messages when its group list changes. */
	public void setCurGroupId(String groupId) {
		EcLite.getMsgService().setCurGroupId(groupId);
	}

	/**
	 * The todo screen's tab. The service fetches a conversation's messages whatever the tab, and the
	 * todo screen asks for its tab's list itself, so the category changes nothing here.
	 */
	public void setTaskCategory(TaskCategory taskCategory) {
	}

	/** Fetches the conversations changed since the time; listeners 2 and 11 get the answer. */
	public void remoteGetGroupList(String lastUpdateTime) {
		EcLiteServiceMessage msg = new EcLiteServiceMessage();
		msg.what = EcLiteMessageWhat.JS_CHAT_GETGROUPLIST;
		msg.putString("lastUpdateTime", lastUpdateTime);
		EcLite.getMsgService().sendMessage(msg, 0);
	}

	/** The same fetch for the company eid: the session's open token already names the company. */
	public void remoteGetGroupList(String eid, String lastUpdateTime) {
		remoteGetGroupList(lastUpdateTime);
	}

	/** The company's default light apps, fetched (on the caller's thread) into their store. */
	public void remoteGetDefaultLightApp() {
		DefaultLightAppRequest req = new DefaultLightAppRequest();
		req.setMid(ShellContextParamsModule.getInstance().getCurCust3gNo());
		ListResponse resp = new ListResponse();
		HttpRemoter.doRemote(req, resp);
		if (resp.isOk()) {
			PortalAppCacheItem.saveAll(resp.getList());
		}
	}
}
