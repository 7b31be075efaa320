package com.dornemex.eas.eclite.service;

import java.util.HashMap;
import java.util.Map;

/** One job for an EcLite service: its code (what) and its named values. */
public class EcLiteServiceMessage {
	/**
	 * Also used as the worker's message code.
	 */
	public int what;
	private final Map<String, Object> values = new HashMap<String, Object>();

	public void put(String key, Object value) {
		values.put(key, value);
	}

	public void putString(String key, String value) {
		values.put(key, value);
	}

	public String getString(String key) {
		Object v = values.get(key);
		// A non-string value comes back as its text; an absent key gives null.
		return v == null ? null : String.valueOf(v);
	}

	public Object get(String key) {
		return values.get(key);
	}
}
