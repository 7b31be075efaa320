package com.dornemex.eas.eclite.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.MessageAttach;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.melvenix.android.data.TaskCategory;
import com.melvenix.client.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Store of the todo messages with their state: todoStatus "undo" (to do), "done", or blank (a
 * notice); readStatus 0 unread, 1 read. A row's message is kept whole; its source (the first
 * attachment's title) and the columns the lists filter on beside it. An instance is one message's
 * state. Lists are newest first; a limit is a count ("20") or an offset and a count ("40,20").
 */
public class TodoMsgStatusCacheItem extends Store implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * query always sets an instance's state from the row's columns, never from the serialized
	 * message.
	 */
	public static final TodoMsgStatusCacheItem DUMY = new TodoMsgStatusCacheItem();
	/** The local source that stands for every message to do (filter grid). */
	private static final String UNDO_APPID = "kingdee_local_undo_app";
	/**
	 * msgId breaks ties between equal send times, so pages fetched with an offset keep a stable
	 * order.
	 */
	private static final String NEWEST_FIRST = "sendTime DESC, msgId DESC";

	public String todoStatus = "";
	public int readStatus;

	@Override
	protected String getColumns() {
		return "msgId TEXT PRIMARY KEY, groupId TEXT, sendTime TEXT, todoStatus TEXT, readStatus INTEGER DEFAULT 0, "
				+ "title TEXT, content TEXT, data BLOB";
	}

	/** Writes the message; with status its state replaces the stored one, else the stored state stays. */
	public static void insertOrUpdate(String groupId, RecMessageItem msg, boolean withStatus) {
		SQLiteDatabase db = db();
		if (db == null) {
			return;
		}
		ContentValues v = new ContentValues();
		v.put("groupId", groupId);
		v.put("sendTime", msg.sendTime);
		// A message with no attachment gets '' as its title, and loadPubaccMsgs skips such rows.
		// param must not be null.
		v.put("title", msg.param.isEmpty() ? "" : msg.param.get(0).title);
		v.put("content", msg.content);
		// Without status the state columns stay out of v. An update then keeps the stored state,
		// and an insert gets null and 0.
		if (withStatus && msg.mTodoStatusItem != null) {
			v.put("todoStatus", msg.mTodoStatusItem.todoStatus);
			v.put("readStatus", msg.mTodoStatusItem.readStatus);
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(msg);
			out.close();
			v.put("data", bytes.toByteArray());
		} catch (Exception e) {
			// A message that can't be serialized is not written.
			return;
		}
		// Update first so the stored state survives. msgId goes into v only for the insert, since
		// the update matches on it.
		if (db.update(DUMY.getTableName(), v, "msgId=?", new String[] { msg.msgId }) == 0) {
			v.put("msgId", msg.msgId);
			db.insert(DUMY.getTableName(), null, v);
		}
	}

	/** The conversation's messages of the tab (all of them without a limit). */
	static List<RecMessageItem> load(String groupId, TaskCategory category, String limit) {
		// A null limit returns every message.
		return query("groupId=?" + tab(category), args(category, groupId), limit);
	}

	public static RecMessageItem queryNewestTodoMsgItemByGroupId(String groupId, TaskCategory category) {
		List<RecMessageItem> list = load(groupId, category, "1");
		return list.isEmpty() ? null : list.get(0);
	}

	public static RecMessageItem queryEarlyestTodoMsgItemByGroupId(String groupId, TaskCategory category) {
		// Oldest first, the reverse of NEWEST_FIRST.
		List<RecMessageItem> list = query("groupId=?" + tab(category), args(category, groupId), "sendTime, msgId", "1");
		return list.isEmpty() ? null : list.get(0);
	}

	/** The conversation's messages in one of the states. */
	public static List<RecMessageItem> loadMsgByTodoStatus(String groupId, Collection<String> statuses) {
		List<String> a = new ArrayList<String>(statuses);
		// groupId goes first to fill the first ?, then the states in order. An empty collection
		// gives IN (), which SQLite accepts and which matches nothing.
		a.add(0, groupId);
		return query("groupId=? AND todoStatus IN (" + marks(statuses.size()) + ")", a.toArray(new String[0]), null);
	}

	/** The conversation's messages of the tab from the sources with these titles. */
	public static List<RecMessageItem> loadMsgByTitle(String groupId, TaskCategory category, Collection<String> titles,
			String limit) {
		// Arguments follow the order of the placeholders: groupId, then the tab's state, then the
		// titles.
		List<String> a = new ArrayList<String>(Arrays.asList(args(category, groupId)));
		a.addAll(titles);
		return query("groupId=?" + tab(category) + " AND title IN (" + marks(titles.size()) + ")",
				a.toArray(new String[0]), limit);
	}

	/** The messages of the tab that mention the user ("@name" in the text). */
	public static List<RecMessageItem> loadTodoAtMsgs(TaskCategory category, String limit) {
		// A % or _ in the user's name acts as a LIKE wildcard. LIKE also ignores ASCII case.
		return query("content LIKE ?" + tab(category), args(category, "%@" + Me.get().name + "%"), limit);
	}

	/**
	 * The sources of the tab's messages, one message each (holding only the source), the latest
	 * first; on the all tab, while anything is to do, the local "to do" source leads.
	 */
	public static List<RecMessageItem> loadPubaccMsgs(TaskCategory category) {
		List<RecMessageItem> list = new ArrayList<RecMessageItem>();
		// The local source shows when any conversation has a message to do.
		if (category == TaskCategory.TASKALL && !query("todoStatus=?", new String[] { "undo" }, "1").isEmpty()) {
			MessageAttach undo = new MessageAttach();
			undo.appid = UNDO_APPID;
			undo.title = AndroidUtils.s(R.string.work_type_todo);
			list.add(source(undo));
		}
		// When a bare column appears with MAX, SQLite takes it from the row holding the maximum.
		// So data is each title's latest message. A non-blank title means param had an attachment
		// when written.
		Cursor c = db().rawQuery("SELECT data, MAX(sendTime) FROM " + DUMY.getTableName() + " WHERE title <> ''"
				+ tab(category) + " GROUP BY title ORDER BY MAX(sendTime) DESC", args(category));
		try {
			while (c.moveToNext()) {
				// Only the first attachment is kept as the source.
				list.add(source(read(c.getBlob(0)).param.get(0)));
			}
		} finally {
			c.close();
		}
		return list;
	}

	public static RecMessageItem findById(String msgId) {
		List<RecMessageItem> list = query("msgId=?", new String[] { msgId }, null);
		return list.isEmpty() ? null : list.get(0);
	}

	public static void updateTodoState(String msgId, TodoMsgStatusCacheItem state) {
		ContentValues v = new ContentValues();
		v.put("todoStatus", state.todoStatus);
		v.put("readStatus", state.readStatus);
		// Does nothing when no row has this msgId.
		db().update(DUMY.getTableName(), v, "msgId=?", new String[] { msgId });
	}

	private static RecMessageItem source(MessageAttach attach) {
		RecMessageItem item = new RecMessageItem();
		item.param.add(attach);
		return item;
	}

	/** The tab's condition, appended to a where clause (its value comes first in args). */
	private static String tab(TaskCategory category) {
		// The value comes from args: "undo" for TASKDAIBAN, "done" for TASKYIBAN.
		return category == TaskCategory.TASKALL ? "" : " AND todoStatus=?";
	}

	private static String[] args(TaskCategory category, String... values) {
		// The tab's state goes after the given values, because tab() is appended after their
		// placeholders. For example, args(TASKDAIBAN, "g1") gives ["g1", "undo"].
		List<String> a = new ArrayList<String>(Arrays.asList(values));
		if (category == TaskCategory.TASKDAIBAN) {
			a.add("undo");
		} else if (category == TaskCategory.TASKYIBAN) {
			a.add("done");
		}
		return a.toArray(new String[0]);
	}

	private static String marks(int n) {
		// marks(3) gives "?,?,?", and marks(0) gives "".
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < n; i++) {
			b.append(i == 0 ? "?" : ",?");
		}
		return b.toString();
	}

	private static List<RecMessageItem> query(String where, String[] args, String limit) {
		return query(where, args, NEWEST_FIRST, limit);
	}

	private static List<RecMessageItem> query(String where, String[] args, String order, String limit) {
		List<RecMessageItem> list = new ArrayList<RecMessageItem>();
		Cursor c = db().query(DUMY.getTableName(), new String[] { "data", "todoStatus", "readStatus" }, where, args,
				null, null, order, limit);
		try {
			while (c.moveToNext()) {
				RecMessageItem m = read(c.getBlob(0));
				m.mTodoStatusItem = new TodoMsgStatusCacheItem();
				m.mTodoStatusItem.todoStatus = c.isNull(1) ? "" : c.getString(1);
				m.mTodoStatusItem.readStatus = c.getInt(2);
				list.add(m);
			}
		} finally {
			c.close();
		}
		return list;
	}

	private static RecMessageItem read(byte[] data) {
		try {
			return (RecMessageItem) new ObjectInputStream(new ByteArrayInputStream(data)).readObject();
		} catch (Exception e) {
			// One unreadable row fails the whole list instead of being skipped.
			throw new IllegalStateException(e);
		}
	}
}
