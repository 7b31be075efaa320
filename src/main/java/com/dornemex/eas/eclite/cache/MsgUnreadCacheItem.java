/*
 * Declares the MsgUnreadCacheItem table, one integer unread count per conversation, with groupId
 * as key so each conversation has one row.
 */
package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;

/** Store of unread counts per conversation. */
public class MsgUnreadCacheItem extends Store {
	public static final MsgUnreadCacheItem DUMY = new MsgUnreadCacheItem();

	@Override
	protected String getColumns() {
		return "groupId TEXT PRIMARY KEY, unreadCount INTEGER";
	}
}
