package com.dornemex.eas.eclite.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.melvenix.android.data.TaskCategory;

import java.util.List;

/**
 * The caches' entry point: the last login (kept in preferences, since it is read before any
 * database is open) and lookups in the user's stores.
 */
public class Cache {
	/**
	 * Renaming this file loses every stored login and fetch time.
	 */
	private static final String PREFS = "ecLite_cache";

	private static SharedPreferences sp() {
		return AndroidUtils.appCtx().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static String getLastLoginUserName() {
		// "" when no login has been stored.
		return sp().getString("last_login_user", "");
	}

	public static void cacheLastLoginUserName(String personId) {
		// commit writes synchronously on the calling thread.
		sp().edit().putString("last_login_user", personId).commit();
	}

	/** The last company number, kept as the app-wide last company. */
	public static String getLast3GNo() {
		return AppSPConfigModule.getInstance().getLastCust3gNo();
	}

	public static void cacheLast3GNo(String cust3gNo) {
		AppSPConfigModule.getInstance().setLastCust3gNo(cust3gNo);
	}

	/** The server time of the last conversation list fetched for a company or public account. */
	public static String getGroupLastFetchTime(String key) {
		// "" when this key was never fetched.
		return sp().getString("group_fetch_" + key, "");
	}

	public static void saveGroupLastFetchTime(String key, String time) {
		sp().edit().putString("group_fetch_" + key, time).commit();
	}

	/** The server time of the last unread poll of a company. */
	public static String getLastUpdateTime(String cust3gNo) {
		return sp().getString("uncount_" + cust3gNo, "");
	}

	/** The server time of the last messages fetched for a conversation. */
	public static String getUpdateLastUpdateTime(String groupId) {
		return sp().getString("msg_fetch_" + groupId, "");
	}

	public static void saveUpdateLastUpdateTime(String groupId, String time) {
		sp().edit().putString("msg_fetch_" + groupId, time).commit();
	}

	/** The cached conversation (not a public account's) with its participants, or null. */
	public static Group loadGroup(String groupId) {
		// An empty publicId selects the conversation that does not belong to a public account.
		return GroupCacheItem.loadGroup(groupId, "");
	}

	public static void saveCacheDBVersion(int version) {
		sp().edit().putInt("db_version", version).commit();
	}

	public static void cacheGroup(Group group) {
		GroupCacheItem.insertOrUpdate(group, "");
	}

	/** The cached person, or null. */
	public static PersonDetail getPersonDetail(String personId) {
		return PersonCacheItem.getPersonDetail(personId);
	}

	/** The conversation's todo messages of the tab, newest first (limit: "20" or "40,20"). */
	public static List<RecMessageItem> loadTodoMsgFromCache(String groupId, TaskCategory category, String limit) {
		return TodoMsgStatusCacheItem.load(groupId, category, limit);
	}

	/** Every cached todo message of the conversation, newest first. */
	public static List<RecMessageItem> queryAllMsg(String groupId) {
		return TodoMsgStatusCacheItem.load(groupId, TaskCategory.TASKALL, null);
	}

	/** The cached person with this weibo user id, or null. */
	public static PersonDetail getPersonByWbUserId(String wbUserId) {
		// The personId is looked up first, then the person is read by it.
		return PersonCacheItem.getPersonDetail(first("SELECT personId FROM PersonCacheItem WHERE wbUserId=?", wbUserId));
	}

	/** The cached one-to-one conversation with the person, or "" when there is none. */
	public static String getSingleGroupid(String personId) {
		String id = first("SELECT g.groupId FROM GroupCacheItem g JOIN ParticipantCacheItem p ON g.groupId=p.groupId"
				+ " WHERE g.groupType=1 AND g.publicId='' AND p.personId=?", personId);
		return id == null ? "" : id;
	}

	private static String first(String sql, String arg) {
		// The argument is bound, not pasted into the SQL.
		Cursor c = StoreManager.getInstance().getDb().rawQuery(sql, new String[] { arg });
		try {
			// Only the first row's first column; null when there are no rows.
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	/** The server time of the last changes fetched for a push command (addressbook, exitGroup) for the user. */
	public static String getPushUpdateTime(String cmd) {
		// Keyed by the current user's id, so each user keeps their own times.
		return sp().getString("push_" + cmd + "_" + Me.get().id, "");
	}

	public static void savePushUpdateTime(String cmd, String time) {
		sp().edit().putString("push_" + cmd + "_" + Me.get().id, time).commit();
	}
}
