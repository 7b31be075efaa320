package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.os.Bundle;

import com.melvenix.client.R;

/** A conversation: a screen that other screens open; it shows its title. */
public class ChatActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.chat_title);
	}
}
