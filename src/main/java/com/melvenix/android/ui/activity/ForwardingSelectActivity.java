package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.melvenix.client.R;

/** Picks the chat to forward something to (ACTION_SEND with its stream): it shows its title. */
public class ForwardingSelectActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.forward_title);
	}
}
