package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;

import java.util.ArrayList;
import java.util.List;

/** Store of the conversations (a public account's conversations carry its publicId). */
public class GroupCacheItem extends Store {
	public static final GroupCacheItem DUMY = new GroupCacheItem();

	@Override
	protected String getColumns() {
		// publicId is '' for a conversation that is not a public account's. Writers map null to ''
		// so that rows match the publicId='' lookups. The same groupId can have one row per public
		// account.
		return "groupId TEXT, publicId TEXT DEFAULT '', groupName TEXT, groupType INTEGER, status INTEGER, "
				+ "managerIds TEXT, headerUrl TEXT, partnerType INTEGER, unreadCount INTEGER DEFAULT 0, "
				+ "lastMsgSendTime TEXT, lastMsg TEXT, PRIMARY KEY(groupId, publicId)";
	}

	/** The cached conversation with its participants, or null. */
	public static Group loadGroup(String groupId, String publicId) {
		SQLiteDatabase db = db();
		if (db == null || groupId == null) {
			return null;
		}
		// A null publicId is looked up as '', the same mapping insertOrUpdate uses.
		Cursor c = db.query(DUMY.getTableName(), null, "groupId=? AND publicId=?",
				new String[] { groupId, publicId == null ? "" : publicId }, null, null, null);
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			Group g = new Group();
			g.groupId = groupId;
			g.groupName = c.getString(c.getColumnIndexOrThrow("groupName"));
			g.groupType = c.getInt(c.getColumnIndexOrThrow("groupType"));
			g.status = c.getInt(c.getColumnIndexOrThrow("status"));
			g.managerIds = c.getString(c.getColumnIndexOrThrow("managerIds"));
			g.headerUrl = c.getString(c.getColumnIndexOrThrow("headerUrl"));
			g.partnerType = c.getInt(c.getColumnIndexOrThrow("partnerType"));
			// lastMsg stays null when the row holds no last message. Its send time is read only
			// together with it.
			if (!c.isNull(c.getColumnIndexOrThrow("lastMsg"))) {
				g.lastMsg = new RecMessageItem();
				g.lastMsg.content = c.getString(c.getColumnIndexOrThrow("lastMsg"));
				g.lastMsg.sendTime = c.getString(c.getColumnIndexOrThrow("lastMsgSendTime"));
			}
			// Participants whose person is missing from PersonCacheItem, or can't be read, are
			// left out.
			g.paticipant.addAll(ParticipantCacheItem.loadParticipants(groupId));
			return g;
		} finally {
			c.close();
		}
	}

	/** Writes the conversation and its participants. */
	public static void insertOrUpdate(Group g, String publicId) {
		SQLiteDatabase db = db();
		if (db == null) {
			return;
		}
		ContentValues v = new ContentValues();
		v.put("groupId", g.groupId);
		v.put("publicId", publicId == null ? "" : publicId);
		v.put("groupName", g.groupName);
		v.put("groupType", g.groupType);
		v.put("status", g.status);
		v.put("managerIds", g.managerIds);
		v.put("headerUrl", g.headerUrl);
		v.put("partnerType", g.partnerType);
		if (g.lastMsg != null) {
			v.put("lastMsg", g.lastMsg.content);
			v.put("lastMsgSendTime", g.lastMsg.sendTime);
		}
		// An update keeps the row's unread count, and its last message when none is given.
		if (db.update(DUMY.getTableName(), v, "groupId=? AND publicId=?",
				new String[] { g.groupId, v.getAsString("publicId") }) == 0) {
			// A new row starts with unreadCount 0, from the column default.
			db.insert(DUMY.getTableName(), null, v);
		}
		// Participants are always replaced, so an empty list clears them.
		ParticipantCacheItem.updateGroupParticipant(g.groupId, g.paticipant);
	}

	/** Every cached conversation that is not a public account's, with its participants. */
	public static List<Group> loadAll() {
		List<Group> list = new ArrayList<Group>();
		// Each conversation is read again in full by loadGroup: one query for the row and more for
		// its participants.
		Cursor c = db().query(DUMY.getTableName(), new String[] { "groupId" }, "publicId=''", null, null, null, null);
		try {
			while (c.moveToNext()) {
				list.add(loadGroup(c.getString(0), ""));
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** The conversation's unread count (the tag names the list asking; the count is the same for all). */
	public static int getUnreadGroupCount(String groupId, String tag) {
		Cursor c = db().rawQuery("SELECT unreadCount FROM " + DUMY.getTableName() + " WHERE groupId=?",
				new String[] { groupId });
		try {
			// Gives 0 when the conversation has no row. The tag takes no part in the query.
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	/** Drops the conversation (not a public account's). */
	public static void delete(String groupId) {
		SQLiteDatabase db = db();
		if (db != null) {
			// Rows with the same groupId under a public account stay.
			db.delete(DUMY.getTableName(), "groupId=? AND publicId=''", new String[] { groupId });
		}
	}
}
