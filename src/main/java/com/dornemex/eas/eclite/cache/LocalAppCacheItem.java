package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;

import org.json.JSONArray;

/** Store of the apps on the app tab. */
public class LocalAppCacheItem extends Store {
	public static final LocalAppCacheItem DUMY = new LocalAppCacheItem();

	@Override
	protected String getColumns() {
		return "appId TEXT PRIMARY KEY, json TEXT";
	}

	/** The apps (JSON objects with their "appId") replace the stored ones. */
	public static void saveAll(JSONArray apps) {
		// Every stored app is dropped first. When an appId repeats, its last object wins.
		replaceAll(DUMY, apps, "appId");
	}
}
