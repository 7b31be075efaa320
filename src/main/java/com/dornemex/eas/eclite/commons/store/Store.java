package com.dornemex.eas.eclite.commons.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One table of the user's database. Each store class registers an instance (its DUMY) with
 * {@link StoreManager#regStores(Store...)}, which creates the table from {@link #getCreateSQL()}.
 */
public abstract class Store {

	public String getTableName() {
		// A renamed store class finds a new, empty table. PublicGroupCacheItem also spells
		// "GroupCacheItem" out literally.
		return getClass().getSimpleName();
	}

	/** The column definitions, e.g. "groupId TEXT, name TEXT, PRIMARY KEY(groupId)". */
	protected abstract String getColumns();

	public String getCreateSQL() {
		// IF NOT EXISTS means a changed getColumns leaves an existing table as it is. Only a new
		// dbVersion rebuilds it.
		return "CREATE TABLE IF NOT EXISTS " + getTableName() + " (" + getColumns() + ")";
	}

	/** The rows (JSON objects keyed by their idKey) replace the store's rows, kept whole as "json". */
	protected static void replaceAll(Store store, JSONArray rows, String idKey) {
		SQLiteDatabase db = db();
		if (db == null) {
			return;
		}
		// Every row is dropped before the new ones go in, so an empty array leaves the store
		// empty.
		db.delete(store.getTableName(), null, null);
		for (int i = 0; i < rows.length(); i++) {
			// Every element must be a JSON object.
			JSONObject row = rows.optJSONObject(i);
			ContentValues v = new ContentValues();
			// An object without idKey is stored under "". With REPLACE, the last object of each id
			// wins.
			v.put(idKey, row.optString(idKey));
			v.put("json", row.toString());
			db.insertWithOnConflict(store.getTableName(), null, v, SQLiteDatabase.CONFLICT_REPLACE);
		}
	}

	/** The rows that replaceAll kept whole, in the store's order. */
	public List<JSONObject> loadJson() {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		Cursor c = db().query(getTableName(), new String[] { "json" }, null, null, null, null, null);
		try {
			while (c.moveToNext()) {
				rows.add(new JSONObject(c.getString(0)));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e); // replaceAll wrote it from a JSONObject
		} finally {
			c.close();
		}
		return rows;
	}

	/** The open database of the logged-in user. */
	protected static SQLiteDatabase db() {
		// Null before StoreManager opens the database and after it closes.
		return StoreManager.getInstance().getDb();
	}
}
