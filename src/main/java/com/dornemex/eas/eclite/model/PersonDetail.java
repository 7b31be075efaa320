package com.dornemex.eas.eclite.model;

import android.graphics.Bitmap;

import com.dornemex.eas.eclite.controller.HeaderController;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * A person of the address book.
 */
public class PersonDetail extends HeaderController.Header implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id = "";
	public String name = "";
	public String jobTitle = "";
	public String department = "";
	public String oid = "";
	public String defaultPhone = "";
	public String orgId = "";
	public String wbUserId = "";
	public int partnerType;
	public int manager;
	public int status;
	/** 1 opened, 0 not yet, -1 cannot be reached. */
	public int hasOpened;
	/** Whether what the person (e.g. a public account) sends may be forwarded or shared. */
	public boolean canShare = true;
	/** The photo once drawn (not kept). */
	public transient Bitmap logoBitmap;
	public List<Contact> contacts = new LinkedList<Contact>();
	public List<Department> depts = new LinkedList<Department>();

	/** Null when the JSON has no id. */
	public static PersonDetail parse(JSONObject o) {
		// An absent id and an empty one are both refused.
		if (o == null || o.optString("id").length() == 0) {
			return null;
		}
		PersonDetail p = new PersonDetail();
		p.id = o.optString("id");
		p.name = o.optString("name");
		p.jobTitle = o.optString("jobTitle");
		p.department = o.optString("department");
		// photoId and photoUrl are inherited fields.
		p.photoId = o.optString("photoId");
		p.oid = o.optString("oid");
		p.photoUrl = o.optString("photoUrl");
		p.defaultPhone = o.optString("defaultPhone");
		p.orgId = o.optString("orgId");
		p.wbUserId = o.optString("wbUserId");
		p.partnerType = o.optInt("partnerType");
		// The JSON key is isAdmin; 0 when absent.
		p.manager = o.optInt("isAdmin");
		p.status = o.optInt("status");
		p.hasOpened = o.optInt("hasOpened");
		// An absent key means shareable, matching the field's default.
		p.canShare = o.optBoolean("canShare", true);
		JSONArray cs = o.optJSONArray("contact");
		for (int i = 0; cs != null && i < cs.length(); i++) {
			// A null element gives a blank Contact, so positions follow the array.
			p.contacts.add(Contact.parse(cs.optJSONObject(i)));
		}
		JSONArray ds = o.optJSONArray("parttimejob");
		for (int i = 0; ds != null && i < ds.length(); i++) {
			// Part-time jobs are kept in array order.
			p.depts.add(Department.parse(ds.optJSONObject(i)));
		}
		return p;
	}

	public boolean hasOpened() {
		// Only a positive value counts: both 0 and -1 read as not opened.
		return hasOpened > 0;
	}

	/** An account of the app (e.g. the todo account, "XT-10000") in a conversation, not a colleague. */
	public boolean isAppAccount() {
		// A case-sensitive prefix test.
		return id.startsWith("XT-");
	}

	public boolean isCanShare() {
		return canShare;
	}
}
