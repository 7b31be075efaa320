/*
 * Declares the TagCacheItem table, one JSON record per mark keyed by a text id.
 */
package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;

/** Store of the user's marks. */
public class TagCacheItem extends Store {
	public static final TagCacheItem DUMY = new TagCacheItem();

	@Override
	protected String getColumns() {
		return "id TEXT PRIMARY KEY, json TEXT";
	}
}
