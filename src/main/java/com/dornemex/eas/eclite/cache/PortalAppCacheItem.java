package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.dornemex.eas.eclite.commons.store.Store;

import org.json.JSONArray;
import org.json.JSONObject;

/** Store of the portal apps of the company. */
public class PortalAppCacheItem extends Store {
	public static final PortalAppCacheItem DUMY = new PortalAppCacheItem();

	@Override
	protected String getColumns() {
		return "appId TEXT PRIMARY KEY, json TEXT";
	}

	/** The apps (JSON objects with their "appId") replace the stored ones. */
	public static void saveAll(JSONArray apps) {
		SQLiteDatabase db = db();
		if (db == null) {
			return;
		}
		db.delete(DUMY.getTableName(), null, null);
		for (int i = 0; i < apps.length(); i++) {
			JSONObject app = apps.optJSONObject(i);
			ContentValues v = new ContentValues();
			v.put("appId", app.optString("appId"));
			v.put("json", app.toString());
			db.insertWithOnConflict(DUMY.getTableName(), null, v, SQLiteDatabase.CONFLICT_REPLACE);
		}
	}
}
