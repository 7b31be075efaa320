package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;

/** Store of the contact types of the address book. */
public class ContactTypeCacheItem extends Store {
	/**
	 * Its class name, ContactTypeCacheItem, is also the name of its table.
	 */
	public static final ContactTypeCacheItem DUMY = new ContactTypeCacheItem();

	@Override
	protected String getColumns() {
		return "id TEXT PRIMARY KEY, json TEXT";
	}
}
