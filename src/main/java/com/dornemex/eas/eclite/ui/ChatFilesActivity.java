package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.os.Bundle;

import com.melvenix.client.R;

/** A conversation's files and pictures (extras extra_groupid, tab_position): it shows its title. */
public class ChatFilesActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No extras are read and no content view is set; only the title shows.
		setTitle(R.string.chat_files_title);
	}
}
