package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;

/** Store of the public accounts. */
public class PublicAccountCacheItem extends Store {
	public static final PublicAccountCacheItem DUMY = new PublicAccountCacheItem();

	@Override
	protected String getColumns() {
		return "publicId TEXT PRIMARY KEY, name TEXT, photoUrl TEXT, json TEXT";
	}
}
