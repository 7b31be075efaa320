package com.melvenix.android.dao;

import android.content.Context;

import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

/**
 * Writes conversations fetched from the server into the stores. A helper made with a publicId works
 * on that public account's conversations.
 */
public class XTMessageDataHelper {
	private final String publicId;

	public XTMessageDataHelper(Context context) {
		this(context, 0, null);
	}

	/** showType: the list the caller shows (it does not change what is stored). */
	public XTMessageDataHelper(Context context, int showType, String publicId) {
		// null becomes "", the same value bulkUpdate always writes with.
		this.publicId = publicId == null ? "" : publicId;
	}

	/** Caches the people of the conversations. */
	public void bulkDealWithGroups(List<Group> groups, boolean notify) {
		for (Group g : groups) {
			// Only the people are cached here; the groups themselves are not written.
			for (PersonDetail p : g.paticipant) {
				PersonCacheItem.insertOrUpdate(p);
			}
		}
	}

	/** Writes the conversations (with their participants). */
	public void bulkUpdate(List<Group> groups, boolean notify) {
		for (Group g : groups) {
			// Always stored under "", whatever publicId this helper holds. update() uses the
			// helper's own publicId instead.
			GroupCacheItem.insertOrUpdate(g, "");
		}
	}

	/** Writes one conversation (with its participants). */
	public void update(Group group) {
		GroupCacheItem.insertOrUpdate(group, publicId);
	}

	/** Drops the conversation's messages. */
	public void deleteByGroupId(String groupId) {
		MsgCacheItem.delMessage(groupId);
	}
}
