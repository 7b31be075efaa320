package com.melvenix.android.util;

/** Hands an object from one screen to the next (too big or not fit for an Intent). */
public class IntentExtraData {
	/**
	 * There is one shared slot per field, so a second putExtra before the next screen reads it
	 * replaces the first.
	 */
	private static final IntentExtraData INSTANCE = new IntentExtraData();

	private Object extra;
	/** A second object handed on beside the first. */
	private Object anotherExtra;

	public static IntentExtraData getInstance() {
		return INSTANCE;
	}

	public Object getExtra() {
		return extra;
	}

	public void putExtra(Object extra) {
		this.extra = extra;
	}

	/**
	 * This leaves anotherExtra set; clearAnother() empties that one.
	 */
	public void clear() {
		extra = null;
	}

	public Object getAnotherExtra() {
		return anotherExtra;
	}

	public void putAnotherExtra(Object anotherExtra) {
		this.anotherExtra = anotherExtra;
	}

	public void clearAnother() {
		anotherExtra = null;
	}
}
