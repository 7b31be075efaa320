package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;

/** Store of the conversations of the public accounts. */
public class PublicGroupCacheItem extends Store {
	public static final PublicGroupCacheItem DUMY = new PublicGroupCacheItem();

	@Override
	protected String getColumns() {
		return "groupId TEXT, publicId TEXT, lastUpdateTime TEXT, json TEXT, PRIMARY KEY(groupId, publicId)";
	}

	/** The server time of the last messages fetched for a public account's conversation. */
	public static String getUpdateLastUpdateTime(String groupId) {
		return Cache.getUpdateLastUpdateTime(groupId);
	}
}
