/*
 * Declares the TagRingCacheItem table, one JSON reminder record keyed by a text id.
 */
package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;

/** Store of reminders of marks. */
public class TagRingCacheItem extends Store {
	public static final TagRingCacheItem DUMY = new TagRingCacheItem();

	@Override
	protected String getColumns() {
		return "id TEXT PRIMARY KEY, json TEXT";
	}
}
