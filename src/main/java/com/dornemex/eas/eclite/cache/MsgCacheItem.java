package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;

/** Store of the messages of the conversations. */
public class MsgCacheItem extends Store {
	public static final MsgCacheItem DUMY = new MsgCacheItem();

	@Override
	protected String getColumns() {
		return "msgId TEXT PRIMARY KEY, groupId TEXT, publicId TEXT DEFAULT '', fromUserId TEXT, sendTime TEXT, msgType INTEGER, content TEXT, status INTEGER, json TEXT";
	}
}
