/*
 * Keeps conversation membership as (groupId, personId) pairs, with the person records themselves
 * going through PersonCacheItem. updateGroupParticipant rewrites one conversation's pairs and
 * caches each person; loadParticipants reads the ids back and resolves each one through
 * PersonCacheItem.getPersonDetail.
 */
package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.ArrayList;
import java.util.List;

/** Store of who is in which conversation (the people themselves are in PersonCacheItem). */
public class ParticipantCacheItem extends Store {
	public static final ParticipantCacheItem DUMY = new ParticipantCacheItem();

	@Override
	protected String getColumns() {
		return "groupId TEXT, personId TEXT, PRIMARY KEY(groupId, personId)";
	}

	/** Replaces the conversation's participants (and caches the people). */
	public static void updateGroupParticipant(String groupId, List<PersonDetail> persons) {
		SQLiteDatabase db = db();
		// No database is open before StoreManager.initDBOpenHelper, so nothing is written.
		if (db == null) {
			return;
		}
		// The delete and inserts commit together; if anything throws, endTransaction without
		// setTransactionSuccessful rolls back and the old participants stay.
		db.beginTransaction();
		try {
			db.delete(DUMY.getTableName(), "groupId=?", new String[] { groupId });
			for (PersonDetail p : persons) {
				ContentValues v = new ContentValues();
				v.put("groupId", groupId);
				v.put("personId", p.id);
				db.insertWithOnConflict(DUMY.getTableName(), null, v, SQLiteDatabase.CONFLICT_REPLACE);
				PersonCacheItem.insertOrUpdate(p);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	static List<PersonDetail> loadParticipants(String groupId) {
		List<PersonDetail> list = new ArrayList<PersonDetail>();
		Cursor c = db().query(DUMY.getTableName(), new String[] { "personId" }, "groupId=?",
				new String[] { groupId }, null, null, null);
		try {
			while (c.moveToNext()) {
				PersonDetail p = PersonCacheItem.getPersonDetail(c.getString(0));
				// Ids whose person record is missing or unreadable are left out, so the list can
				// be shorter than the stored pairs.
				if (p != null) {
					list.add(p);
				}
			}
		} finally {
			c.close();
		}
		return list;
	}
}
