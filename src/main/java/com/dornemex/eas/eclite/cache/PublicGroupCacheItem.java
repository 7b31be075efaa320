package com.dornemex.eas.eclite.cache;

import android.database.Cursor;

import com.dornemex.eas.eclite.commons.store.Store;
import com.dornemex.eas.eclite.model.Group;

/** Store of the conversations of the public accounts. */
public class PublicGroupCacheItem extends Store {
	public static final PublicGroupCacheItem DUMY = new PublicGroupCacheItem();

	@Override
	protected String getColumns() {
		return "groupId TEXT, publicId TEXT, lastUpdateTime TEXT, json TEXT, PRIMARY KEY(groupId, publicId)";
	}

	/** The server time of the last messages fetched for a public account's conversation. */
	public static String getUpdateLastUpdateTime(String groupId) {
		// The time is kept by Cache, not in this table.
		return Cache.getUpdateLastUpdateTime(groupId);
	}

	/** The cached conversation of a public account, or null. */
	public static Group loadGroup(String groupId) {
		// Reads GroupCacheItem's table by its literal name, which must match that class's name.
		// Gives null when the group has no row under a public account.
		Cursor c = db().rawQuery("SELECT publicId FROM GroupCacheItem WHERE groupId=? AND publicId<>''",
				new String[] { groupId });
		try {
			return c.moveToFirst() ? GroupCacheItem.loadGroup(groupId, c.getString(0)) : null;
		} finally {
			c.close();
		}
	}
}
