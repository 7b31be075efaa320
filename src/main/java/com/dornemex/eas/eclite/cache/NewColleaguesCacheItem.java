/*
 * Declares the NewColleaguesCacheItem table, one JSON record per person, keyed by personId so a
 * person appears at most once.
 */
package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;

/** Store of new colleagues to welcome. */
public class NewColleaguesCacheItem extends Store {
	public static final NewColleaguesCacheItem DUMY = new NewColleaguesCacheItem();

	@Override
	protected String getColumns() {
		return "personId TEXT PRIMARY KEY, json TEXT";
	}
}
