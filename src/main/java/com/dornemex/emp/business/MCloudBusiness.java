package com.dornemex.emp.business;

import com.dornemex.eas.eclite.cache.LocalAppCacheItem;
import com.dornemex.eas.eclite.message.ListResponse;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.emp.net.message.mcloud.AppMenuListRequest;
import com.dornemex.emp.shell.module.ShellContextParamsModule;

/** Calls to mCloud made outside the screens. */
public class MCloudBusiness {

	/** The app tab's menu of light apps, fetched (on the caller's thread) into its store. */
	public static void getAppMenuList() {
		AppMenuListRequest req = new AppMenuListRequest();
		// The current session's company number; it is empty before one is set.
		req.setMid(ShellContextParamsModule.getInstance().getCurCust3gNo());
		ListResponse resp = new ListResponse();
		// The call runs on the caller's thread.
		HttpRemoter.doRemote(req, resp);
		// On a failed answer the stored menu is left as it was.
		if (resp.isOk()) {
			LocalAppCacheItem.saveAll(resp.getList());
		}
	}
}
