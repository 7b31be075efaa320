/*
 * Caches public accounts with their id, name and photo URL as columns, plus the JSON each account
 * came from. insertOrUpdate writes one account and replaces any row with the same publicId.
 * loadAll rebuilds the accounts from the three columns alone and leaves the stored JSON unread.
 */
package com.dornemex.eas.eclite.cache;

import android.database.Cursor;

import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.model.publicaccount.PublicAccount;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;


/** Store of the public accounts. */
public class PublicAccountCacheItem extends Store {
	public static final PublicAccountCacheItem DUMY = new PublicAccountCacheItem();

	@Override
	protected String getColumns() {
		return "publicId TEXT PRIMARY KEY, name TEXT, photoUrl TEXT, json TEXT";
	}

	/** Every cached public account (its id, name and photo). */
	public static List<PublicAccount> loadAll() {
		List<PublicAccount> list = new ArrayList<PublicAccount>();
		// No ORDER BY is given, so the order of the accounts is whatever SQLite returns.
		Cursor c = db().query(DUMY.getTableName(), new String[] { "publicId", "name", "photoUrl" }, null, null, null,
				null, null);
		try {
			while (c.moveToNext()) {
				Map<String, String> o = new HashMap<String, String>();
				o.put("publicId", c.getString(0));
				o.put("name", c.getString(1));
				o.put("photoUrl", c.getString(2));
				// PublicAccount.parse is handed a JSON object with only these three keys.
				list.add(PublicAccount.parse(new JSONObject(o)));
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** Writes the account with the JSON it was parsed from. */
	public static void insertOrUpdate(PublicAccount account, String json) {
		SQLiteDatabase db = db();
		if (db == null) {
			return;
		}
		ContentValues v = new ContentValues();
		v.put("publicId", account.getPublicId());
		v.put("name", account.getName());
		v.put("photoUrl", account.getPhotoUrl());
		v.put("json", json);
		// REPLACE overwrites the whole row, so a null json argument clears the stored JSON.
		db.insertWithOnConflict(DUMY.getTableName(), null, v, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
