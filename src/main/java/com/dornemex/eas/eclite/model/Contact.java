/*
 * A person's contact entry built from JSON by parse; a null object gives a Contact with all three
 * fields blank.
 */
package com.dornemex.eas.eclite.model;

import org.json.JSONObject;

import java.io.Serializable;

/** One contact entry of a person (phone, mail, ...). */
public class Contact implements Serializable {
	/**
	 * Fixed serial version for Java serialization.
	 */
	private static final long serialVersionUID = 1L;

	public String type = "";
	public String name = "";
	public String value = "";

	public static Contact parse(JSONObject o) {
		Contact c = new Contact();
		if (o != null) {
			c.type = o.optString("type");
			c.name = o.optString("name");
			c.value = o.optString("value");
		}
		return c;
	}
}
