package com.melvenix.android.service;

import com.melvenix.android.data.TaskCategory;
import com.dornemex.eas.eclite.service.EcLiteMessageCallback;

/**
 * The message polling facade the screens use. (Issue 6 joins it to EcLiteGetMsgService.)
 */
public class GetMsgManager {
	private static final GetMsgManager INSTANCE = new GetMsgManager();

	public static GetMsgManager getInstance() {
		return INSTANCE;
	}

	public void addListener(EcLiteMessageCallback listener) {
	}

	public void removeListener(EcLiteMessageCallback listener) {
	}

	public void removeAllListener() {
	}

	public void setCurGroupId(String groupId) {
	}

	public void setTaskCategory(TaskCategory taskCategory) {
	}
}
