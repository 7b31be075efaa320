package com.melvenix.android.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** A user named in a company's entry (its users or managers). */
public class CompanyContactUser implements Serializable {
	private static final long serialVersionUID = 1L;

	public String userId;
	public String name;

	/** The users of the array (none for a null one). */
	public static List<CompanyContactUser> getUsers(JSONArray array) {
		List<CompanyContactUser> users = new ArrayList<CompanyContactUser>();
		// A null array gives an empty list. Entries that are not objects are skipped, and missing
		// keys become "".
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			if (o != null) {
				CompanyContactUser u = new CompanyContactUser();
				u.userId = o.optString("userId");
				u.name = o.optString("name");
				users.add(u);
			}
		}
		return users;
	}
}
