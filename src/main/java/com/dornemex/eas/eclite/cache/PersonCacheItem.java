/*
 * Caches address-book people in the PersonCacheItem table, with a few fields as plain columns and
 * the whole PersonDetail as a Java-serialized BLOB in data. insertOrUpdate writes a row and
 * replaces any row with the same personId. getPersonDetail reads the BLOB back by id, and loadAll
 * and loadColleagues build their lists on that lookup. Without an open database, insertOrUpdate
 * does nothing and getPersonDetail returns null.
 */
package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Store of the people of the address book (each kept whole, looked up by id). */
public class PersonCacheItem extends Store {
	public static final PersonCacheItem DUMY = new PersonCacheItem();

	@Override
	protected String getColumns() {
		return "personId TEXT PRIMARY KEY, name TEXT, wbUserId TEXT, defaultPhone TEXT, partnerType INTEGER, "
				+ "hasOpened INTEGER, data BLOB";
	}

	public static void insertOrUpdate(PersonDetail p) {
		SQLiteDatabase db = db();
		// A null person or an unopened database is skipped silently.
		if (db == null || p == null) {
			return;
		}
		ContentValues v = new ContentValues();
		v.put("personId", p.id);
		v.put("name", p.name);
		v.put("wbUserId", p.wbUserId);
		v.put("defaultPhone", p.defaultPhone);
		v.put("partnerType", p.partnerType);
		v.put("hasOpened", p.hasOpened);
		// If serialization fails, for example on a field that is not Serializable, the whole write
		// is dropped, so no row is stored without its data.
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(p);
			out.close();
			v.put("data", bytes.toByteArray());
		} catch (Exception e) {
			return;
		}
		// REPLACE deletes any old row with this personId and writes the new one in full.
		db.insertWithOnConflict(DUMY.getTableName(), null, v, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** Every cached person, by name. */
	public static List<PersonDetail> loadAll() {
		List<PersonDetail> list = new ArrayList<PersonDetail>();
		// Sorting on the name column keeps the list in name order even though each person is then
		// rebuilt from its BLOB.
		Cursor c = db().query(DUMY.getTableName(), new String[] { "personId" }, null, null, null, null, "name");
		try {
			while (c.moveToNext()) {
				list.add(getPersonDetail(c.getString(0)));
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** The user's colleagues among the cached people, by name: not the user, not app accounts. */
	public static List<PersonDetail> loadColleagues() {
		List<PersonDetail> list = new ArrayList<PersonDetail>();
		for (PersonDetail p : loadAll()) {
			if (!p.isAppAccount() && !p.id.equals(Me.get().id)) {
				list.add(p);
			}
		}
		return list;
	}

	/** The cached person, or null. */
	public static PersonDetail getPersonDetail(String personId) {
		SQLiteDatabase db = db();
		if (db == null || personId == null) {
			return null;
		}
		Cursor c = db.query(DUMY.getTableName(), new String[] { "data" }, "personId=?", new String[] { personId },
				null, null, null);
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			// The BLOB holds what insertOrUpdate wrote with ObjectOutputStream; any read or cast
			// failure returns null, just like a missing row.
			return (PersonDetail) new ObjectInputStream(new ByteArrayInputStream(c.getBlob(0))).readObject();
		} catch (Exception e) {
			return null;
		} finally {
			c.close();
		}
	}

	/**
	 * Each person is a separate write with no shared transaction; a person that fails to serialize
	 * is skipped and the rest are still written.
	 */
	public static void insertOrUpdate(List<PersonDetail> persons) {
		for (PersonDetail p : persons) {
			insertOrUpdate(p);
		}
	}
}
