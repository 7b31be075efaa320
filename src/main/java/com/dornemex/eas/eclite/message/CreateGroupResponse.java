package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The new group's record in {@code data}; its participants are the people asked for (told with
 * {@link #addUserId}, as cached), the user left out as in every group.
 */
public class CreateGroupResponse extends Response {
	/**
	 * Must be filled before decoding; ids added after decodeBody never reach the group.
	 */
	private final List<String> userIds = new ArrayList<String>();
	private Group group;

	public void addUserId(String userId) {
		userIds.add(userId);
	}

	@Override
	protected void decodeBody(JSONObject bodyJSON) throws Exception {
		JSONObject data = bodyJSON.optJSONObject("data");
		if (data == null) {
			// Without data, group stays null and getGroup returns null.
			return;
		}
		group = Group.parse(data);
		for (String id : userIds) {
			PersonDetail p = Cache.getPersonDetail(id);
			// Only people already cached are added, and the user's own id is always skipped.
			if (p != null && !id.equals(Me.get().id)) {
				group.paticipant.add(p);
			}
		}
	}

	public Group getGroup() {
		return group;
	}
}
