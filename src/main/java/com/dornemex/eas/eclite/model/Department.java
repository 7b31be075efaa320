/*
 * A person's department and job title built from JSON by parse; a null object gives a Department
 * whose orgId, department and jobTitle stay blank.
 */
package com.dornemex.eas.eclite.model;

import org.json.JSONObject;

import java.io.Serializable;

/** A (part-time) department and job title of a person. */
public class Department implements Serializable {
	/**
	 * Fixed serial version for Java serialization.
	 */
	private static final long serialVersionUID = 1L;

	public String orgId = "";
	public String department = "";
	public String jobTitle = "";

	public static Department parse(JSONObject o) {
		Department d = new Department();
		if (o != null) {
			d.orgId = o.optString("orgId");
			d.department = o.optString("department");
			d.jobTitle = o.optString("jobTitle");
		}
		return d;
	}
}
