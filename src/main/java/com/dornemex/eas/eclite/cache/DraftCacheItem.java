package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;

/** Store of the unsent draft of each conversation. */
public class DraftCacheItem extends Store {
	public static final DraftCacheItem DUMY = new DraftCacheItem();

	@Override
	protected String getColumns() {
		// groupId is the key, so each conversation holds at most one draft.
		return "groupId TEXT PRIMARY KEY, draft TEXT, updateTime TEXT";
	}
}
