package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.model.publicaccount.PublicAccount;

/** Store of the public accounts. */
public class PublicAccountCacheItem extends Store {
	public static final PublicAccountCacheItem DUMY = new PublicAccountCacheItem();

	@Override
	protected String getColumns() {
		return "publicId TEXT PRIMARY KEY, name TEXT, photoUrl TEXT, json TEXT";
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
		db.insertWithOnConflict(DUMY.getTableName(), null, v, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
