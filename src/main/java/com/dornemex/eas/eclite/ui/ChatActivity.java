package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.os.Bundle;

import com.melvenix.client.R;

/** A conversation: a screen that other screens open; it shows its title (the "title" extra). */
public class ChatActivity extends Activity {
	private static ChatActivity current;

	/** The conversation on screen, or null. */
	public static ChatActivity getChatActivity() {
		return current;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = getIntent().getStringExtra("title");
		setTitle(title == null ? getString(R.string.chat_title) : title);
		current = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (current == this) {
			current = null;
		}
	}

	/** The user is no longer in the conversation: it closes. */
	public void finishForNoPerson() {
		finish();
	}

	/** Leaves message selection (this plain screen selects nothing). */
	public void resetSelectView() {
	}
}
