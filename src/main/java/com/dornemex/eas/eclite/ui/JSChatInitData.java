/*
 * Decides whether a group ID belongs to a known group and reports the answer through
 * ICheckGroupIdExist. check answers at once for a blank ID or a cached group. Otherwise it
 * registers getGroupListCallback and asks the server for the group list. That callback checks the
 * cache again, then scans the returned groups, reports the result and unregisters itself.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Context;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.service.GetMsgManager;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.message.GroupListResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.service.EcLite;
import com.dornemex.eas.eclite.service.EcLiteMessageCallback;
import com.dornemex.eas.eclite.service.EcLiteMessageWhat;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.shell.module.ShellContextParamsModule;

public class JSChatInitData {
	ICheckGroupIdExist callback;
	private Context context;
	private String groupId;

	public JSChatInitData(ICheckGroupIdExist callback, String groupId) {
		this.callback = callback;
		this.groupId = groupId;
	}

	public void check(String groupId) {
		if (StringUtils.isStickBlank(groupId)) {
			callback.groupIdExist(false);
			return;
		}
		Group group = Cache.loadGroup(groupId);
		if (group != null) {
			callback.groupIdExist(true);
		} else {
			EcLite.addListener(getGroupListCallback);
			// The request carries the stored last group-list fetch time for the current customer
			// number.
			String localTime = Cache.getGroupLastFetchTime(ShellContextParamsModule.getInstance().getCurCust3gNo());
			// IDs ending in OUTER_ENDING use the request without an eid; all other IDs send Me's
			// open_eid.
			if(groupId.endsWith(MelvenixConfiguration.OUTER_ENDING)){
				GetMsgManager.getInstance().remoteGetGroupList(localTime);
			}else{
				GetMsgManager.getInstance().remoteGetGroupList(Me.get().open_eid, localTime);
			}
		}
	}

	/**
	 * Matches against the groupId given to the constructor, not the argument passed to check. It
	 * removes itself after reporting.
	 */
	private EcLiteMessageCallback getGroupListCallback = new EcLiteMessageCallback() {

		@Override
		public void callback(Response res) {
			Group group = Cache.loadGroup(groupId);
			if (group != null) {
				callback.groupIdExist(true);
			} else {
				// A null response, an empty group list, or no non-blank groupId equal to the
				// wanted ID all report false.
				boolean isExist = false;
				GroupListResponse resp = (GroupListResponse) res;
				if (resp != null && resp.getGroups() != null && resp.getGroups().size() > 0) {
					for (int i = 0; i < resp.getGroups().size(); i++) {
						if (!StringUtils.isStickBlank(resp.getGroups().get(i).groupId)
								&& groupId.equals(resp.getGroups().get(i).groupId)) {
							isExist = true;
							break;
						}
					}
				}
				callback.groupIdExist(isExist);
			}
			EcLite.removeListener(getGroupListCallback);
		}

		@Override
		public int getType() {
			return EcLiteMessageWhat.JS_CHAT_GETGROUPLIST;
		}
	};
}
