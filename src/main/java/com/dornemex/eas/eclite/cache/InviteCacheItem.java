/*
 * Declares the InviteCacheItem table, one JSON record per invitation keyed by a text id.
 */
package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;

/** Store of invitations received. */
public class InviteCacheItem extends Store {
	public static final InviteCacheItem DUMY = new InviteCacheItem();

	@Override
	protected String getColumns() {
		return "id TEXT PRIMARY KEY, json TEXT";
	}
}
