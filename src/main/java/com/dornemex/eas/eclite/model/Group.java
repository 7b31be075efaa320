package com.dornemex.eas.eclite.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A conversation: one-to-one (groupType 1) or a group of people (2). Its status bits switch push
 * (0x02), favourite (0x08) and the group QR code (0x80).
 */
public class Group implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final int STATUS_PUSH = 0x02;
	public static final int STATUS_COLLECTED = 0x08;
	public static final int STATUS_QR = 0x80;
	/** Group ids of groups with people from outside the company end with this. */
	public static final String EXT_GROUP_SUFFIX = "_ext";

	/** Null for a one-to-one chat not yet on the server. */
	public String groupId;
	public String groupName = "";
	public int groupType;
	public int status;
	public String headerUrl = "";
	/** Ids of the managers, comma-separated. */
	public String managerIds = "";
	public int partnerType;
	public List<PersonDetail> paticipant = new ArrayList<PersonDetail>();
	/** The newest message, as the conversation list shows it; null when not known (not handed on). */
	public transient RecMessageItem lastMsg;

	/**
	 * Expects a non-null object. A participant without an id is dropped, so a list that ends up
	 * empty marks the conversation out of use.
	 */
	public static Group parse(JSONObject o) {
		Group g = new Group();
		// An absent id reads as "", not null.
		g.groupId = o.optString("groupId");
		g.groupName = o.optString("groupName");
		g.groupType = o.optInt("groupType");
		g.status = o.optInt("status");
		g.headerUrl = o.optString("headerUrl");
		g.managerIds = o.optString("managerIds");
		g.partnerType = o.optInt("partnerType");
		JSONObject last = o.optJSONObject("lastMsg");
		if (last != null) {
			g.lastMsg = RecMessageItem.parse(last);
		}
		JSONArray ps = o.optJSONArray("participant");
		// An absent participant array leaves the list empty.
		for (int i = 0; ps != null && i < ps.length(); i++) {
			PersonDetail p = PersonDetail.parse(ps.optJSONObject(i));
			if (p != null) {
				g.paticipant.add(p);
			}
		}
		return g;
	}

	/** A conversation with nobody else left in it (dissolved, or the user left) is out of use. */
	public boolean isEnable() {
		return !paticipant.isEmpty();
	}

	/** A public account's conversation. */
	public boolean isPublicAccount() {
		return groupType == 3;
	}

	public boolean isEnablePush() {
		return (status & STATUS_PUSH) != 0;
	}

	public boolean isCollected() {
		return (status & STATUS_COLLECTED) != 0;
	}

	public boolean isEnableQr() {
		return (status & STATUS_QR) != 0;
	}

	public boolean isManager(String personId) {
		if (personId == null || managerIds == null) {
			return false;
		}
		// Each id is trimmed, so "a, b" matches "b".
		for (String id : managerIds.split(",")) {
			if (personId.equals(id.trim())) {
				return true;
			}
		}
		return false;
	}

	public boolean isGroupManagerIsMe() {
		// The id is blank while nobody is logged in, since Me.get() is never null.
		return isManager(Me.get().id);
	}

	public boolean isExtGroup() {
		// Either sign is enough, so a bare id can be tested with isExtGroupByGroupId before any
		// group is loaded.
		return partnerType == 1 || isExtGroupByGroupId(groupId);
	}

	public static boolean isExtGroupByGroupId(String groupId) {
		return groupId != null && groupId.endsWith(EXT_GROUP_SUFFIX);
	}
}
