package com.dornemex.eas.eclite.commons.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The user's database: the registered stores' tables, created by one SQLiteOpenHelper. A new
 * version drops the tables and creates them again.
 */
public class StoreManager {
	private static final StoreManager INSTANCE = new StoreManager();
	/**
	 * Static, so registrations outlive a helper. They must come before initDBOpenHelper to get a
	 * table.
	 */
	private static final List<Store> stores = new ArrayList<Store>();
	private static String dbName;
	/**
	 * Raising the version drops every registered table and its cached data.
	 */
	private static int dbVersion = 1;

	private SQLiteOpenHelper helper;

	public static StoreManager getInstance() {
		return INSTANCE;
	}

	public static void dbName(String name) {
		dbName = name;
	}

	public static void dbVersion(int version) {
		dbVersion = version;
	}

	public static synchronized void clear() {
		stores.clear();
	}

	public static synchronized void regStores(Store... list) {
		stores.addAll(Arrays.asList(list));
	}

	/** Opens (creating or upgrading) the database named by dbName. */
	public synchronized void initDBOpenHelper(Context ctx) {
		// Reopening, for example under another user's dbName, closes the previous database first.
		if (helper != null) {
			helper.close();
		}
		// onCreate and onUpgrade run later, so this copy holds them to the stores registered now.
		final List<Store> registered = new ArrayList<Store>(stores);
		// dbName must be set first. A null name makes SQLiteOpenHelper open an in-memory database.
		helper = new SQLiteOpenHelper(ctx.getApplicationContext(), dbName, null, dbVersion) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				for (Store s : registered) {
					db.execSQL(s.getCreateSQL());
				}
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				for (Store s : registered) {
					// Only registered stores' tables are dropped. SQLiteOpenHelper's default
					// downgrade throws.
					db.execSQL("DROP TABLE IF EXISTS " + s.getTableName());
				}
				onCreate(db);
			}
		};
		// Opens now so that tables are created here rather than at the first query.
		helper.getWritableDatabase();
	}

	/** The open database; null before initDBOpenHelper. */
	public synchronized SQLiteDatabase getDb() {
		return helper == null ? null : helper.getWritableDatabase();
	}

	/** Closes the database (logout). */
	public synchronized void close() {
		if (helper != null) {
			helper.close();
			// With the helper null, getDb returns null and the stores' null checks skip their
			// work.
			helper = null;
		}
	}
}
