package com.dornemex.eas.eclite.support.net;

import org.json.JSONObject;

/**
 * A request to one of the servers. The type picks the server (see {@link HttpRemoter}), the action is
 * the path under it; subclasses set both in {@link #genMetaData()}, which the constructor runs.
 */
public abstract class Request {
	/** Fake request: never sent (NetInterface waits and skips it). */
	public static final int TYPE_FAKE = -1;
	/** The EMP/XT server set up after login. */
	public static final int TYPE_EMP = 1;
	/** The mCloud server from the manifest. */
	public static final int TYPE_MCLOUD = 2;
	/** The open API server from the manifest. */
	public static final int TYPE_OPEN = 3;

	/** Parameters as form pairs. */
	public static final int MODE_FORM = 0;
	/** Parameters as a pure JSON body ({@link #getPureJSON()}). */
	public static final int MODE_JSON = 2;

	/**
	 * Without setTypeAndAction in genMetaData: EMP server, form mode, blank action.
	 */
	private int type = TYPE_EMP;
	private String action = "";
	private int mode = MODE_FORM;

	public Request() {
		// Runs inside the superclass constructor, before a subclass's own field initialisers, so
		// genMetaData must not rely on them.
		genMetaData();
	}

	public abstract Pair[] getParams();

	public abstract void genMetaData();

	public JSONObject getPureJSON() throws Exception {
		// Read only in MODE_JSON; null is sent as "{}".
		return null;
	}

	public void setTypeAndAction(int type, String action) {
		this.type = type;
		this.action = action;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getMode() {
		return mode;
	}

	public int getType() {
		return type;
	}

	public String getAction() {
		return action;
	}

	/** False lets a request go without a configured server: the callback is then skipped. */
	public boolean isServerEndPointMandatory() {
		return true;
	}
}
