package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;

/** Store of the departments of the address book. */
public class DepartmentTypeCacheItem extends Store {
	public static final DepartmentTypeCacheItem DUMY = new DepartmentTypeCacheItem();

	@Override
	protected String getColumns() {
		return "id TEXT PRIMARY KEY, json TEXT";
	}
}
