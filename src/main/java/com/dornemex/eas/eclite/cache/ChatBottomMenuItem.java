package com.dornemex.eas.eclite.cache;

import com.dornemex.eas.eclite.commons.store.Store;

/** Store of the bottom menus of public-account chats. */
public class ChatBottomMenuItem extends Store {
	public static final ChatBottomMenuItem DUMY = new ChatBottomMenuItem();

	@Override
	protected String getColumns() {
		// One row per menu position of each public account; the menu itself is kept as JSON.
		return "publicId TEXT, idx INTEGER, json TEXT, PRIMARY KEY(publicId, idx)";
	}
}
