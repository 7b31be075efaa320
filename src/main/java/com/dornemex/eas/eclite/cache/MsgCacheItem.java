package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.model.RecMessageItem;

import java.util.List;

/** Store of the messages of the conversations. */
public class MsgCacheItem extends Store {
	public static final MsgCacheItem DUMY = new MsgCacheItem();

	@Override
	protected String getColumns() {
		// msgId alone is the key, so the same msgId under two conversations shares one row.
		return "msgId TEXT PRIMARY KEY, groupId TEXT, publicId TEXT DEFAULT '', fromUserId TEXT, sendTime TEXT, msgType INTEGER, content TEXT, status INTEGER, json TEXT";
	}

	/** Writes the messages of a conversation ("" publicId for one that is not a public account's). */
	public static void insertOrUpdate(List<RecMessageItem> msgs, String groupId, String publicId) {
		SQLiteDatabase db = db();
		if (db == null || msgs == null) {
			return;
		}
		for (RecMessageItem m : msgs) {
			ContentValues v = new ContentValues();
			v.put("msgId", m.msgId);
			v.put("groupId", groupId);
			v.put("publicId", publicId == null ? "" : publicId);
			v.put("fromUserId", m.fromUserId);
			v.put("sendTime", m.sendTime);
			v.put("msgType", m.msgType);
			v.put("content", m.content);
			// REPLACE rewrites the whole row, so status and json, which are not in v, go back to
			// null.
			db.insertWithOnConflict(DUMY.getTableName(), null, v, SQLiteDatabase.CONFLICT_REPLACE);
		}
	}

	/** Drops the message ("" publicId for one not of a public account). */
	public static void delete(String publicId, RecMessageItem msg) {
		// Callers pass '' and never null for publicId, because a null selection argument is
		// rejected.
		db().delete(DUMY.getTableName(), "msgId=? AND publicId=?", new String[] { msg.msgId, publicId });
	}

	/** Drops every message of the conversation. */
	public static void delMessage(String groupId) {
		SQLiteDatabase db = db();
		if (db != null) {
			// Drops the conversation's messages under every publicId.
			db.delete(DUMY.getTableName(), "groupId=?", new String[] { groupId });
		}
	}

	/** The conversation has nothing unread any more. */
	public static void markAllAsRead(String groupId) {
		SQLiteDatabase db = db();
		if (db != null) {
			ContentValues v = new ContentValues();
			v.put("unreadCount", 0);
			// The count lives in GroupCacheItem's table, and is cleared there for the groupId
			// under every publicId.
			db.update(GroupCacheItem.DUMY.getTableName(), v, "groupId=?", new String[] { groupId });
		}
	}
}
