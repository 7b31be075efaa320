package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;

/** Store of the todo messages and their status. */
public class TodoMsgStatusCacheItem extends Store {
	public static final TodoMsgStatusCacheItem DUMY = new TodoMsgStatusCacheItem();

	@Override
	protected String getColumns() {
		return "msgId TEXT PRIMARY KEY, groupId TEXT, todoStatus TEXT, readStatus TEXT, json TEXT";
	}
}
