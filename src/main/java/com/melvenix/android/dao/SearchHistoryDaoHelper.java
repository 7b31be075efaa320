package com.melvenix.android.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.melvenix.android.domain.SearchHistory;

import java.util.ArrayList;
import java.util.List;

/** The user's search history: table SearchHistory of the user's database (made on first use), newest first. */
public class SearchHistoryDaoHelper {
	private static final String TABLE = "SearchHistory";

	private static SQLiteDatabase db() {
		SQLiteDatabase db = StoreManager.getInstance().getDb();
		// Runs on every access, so the table exists in whichever user's database is open; IF NOT
		// EXISTS makes the repeats harmless.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (keyWord TEXT PRIMARY KEY, time INTEGER)");
		return db;
	}

	/** The newest keywords, at most limit of them. */
	public List<SearchHistory> queryListByLimit(int limit) {
		List<SearchHistory> list = new ArrayList<SearchHistory>();
		// The limit goes to SQL as text. A negative limit means no limit in SQLite.
		Cursor c = db().query(TABLE, new String[] { "keyWord" }, null, null, null, null, "time DESC",
				String.valueOf(limit));
		try {
			while (c.moveToNext()) {
				SearchHistory h = new SearchHistory();
				h.keyWord = c.getString(0);
				list.add(h);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** Adds the keyword, or makes it the newest when it is there already. */
	public void insertOrUpdate(String keyWord) {
		ContentValues v = new ContentValues();
		v.put("keyWord", keyWord);
		v.put("time", System.currentTimeMillis());
		// keyWord is the primary key, so REPLACE drops the old row and each keyword keeps a single
		// row with the new time.
		db().insertWithOnConflict(TABLE, null, v, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
