/*
 * Declares the MsgAttachCacheItem table; each attachment row is keyed by its message id plus its
 * position idx.
 */
package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;

/** Store of the attachments of messages. */
public class MsgAttachCacheItem extends Store {
	public static final MsgAttachCacheItem DUMY = new MsgAttachCacheItem();

	@Override
	protected String getColumns() {
		return "msgId TEXT, idx INTEGER, json TEXT, PRIMARY KEY(msgId, idx)";
	}
}
