package com.dornemex.eas.eclite.service;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.util.List;

/**
 * Caches fetched conversation lists (what 4, and 9 for a public account) and message lists (what 5)
 * into the stores, on its own worker.
 */
public class EcLiteCacheService extends EcLiteBaseService {

	EcLiteCacheService() {
	}

	@SuppressWarnings("unchecked")
	@Override
	void handleMessage(EcLiteServiceMessage msg) {
		switch (msg.what) {
		case EcLiteMessageWhat.CACHE_GROUP_LIST:
		case EcLiteMessageWhat.CACHE_PUBLIC_ACCOUNT_GROUP_LIST:
			// The "groups" list must be present; an absent publicId is passed on as null.
			for (Group g : (List<Group>) msg.get("groups")) {
				GroupCacheItem.insertOrUpdate(g, msg.getString("publicId"));
			}
			break;
		case EcLiteMessageWhat.CACHE_MESSAGE_LIST:
			String groupId = msg.getString("groupId");
			// Messages are stored before the time moves on, so a failure in between fetches them
			// again rather than skipping them.
			MsgCacheItem.insertOrUpdate((List<RecMessageItem>) msg.get("msg"), groupId, msg.getString("publicId"));
			// A failed fetch has no time: the next one starts from the last that answered.
			String lastUpdateTime = msg.getString("lastUpdateTime");
			if (!StringUtils.isBlank(lastUpdateTime)) {
				Cache.saveUpdateLastUpdateTime(groupId, lastUpdateTime);
			}
			break;
		// Other codes are ignored.
		default:
		}
	}
}
