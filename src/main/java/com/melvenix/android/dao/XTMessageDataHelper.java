package com.melvenix.android.dao;

import android.content.Context;

import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

/** Writes conversations fetched from the server into the stores. */
public class XTMessageDataHelper {

	public XTMessageDataHelper(Context context) {
	}

	/** Caches the people of the conversations. */
	public void bulkDealWithGroups(List<Group> groups, boolean notify) {
		for (Group g : groups) {
			for (PersonDetail p : g.paticipant) {
				PersonCacheItem.insertOrUpdate(p);
			}
		}
	}

	/** Writes the conversations (with their participants). */
	public void bulkUpdate(List<Group> groups, boolean notify) {
		for (Group g : groups) {
			GroupCacheItem.insertOrUpdate(g, "");
		}
	}
}
