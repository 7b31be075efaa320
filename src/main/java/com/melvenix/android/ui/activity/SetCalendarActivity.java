package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.melvenix.client.R;

/** A reminder for a mark (extra bundle_key_markinfo): a screen that other screens open; it shows its title. */
public class SetCalendarActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the title is set; the bundle_key_markinfo extra is not read here.
		setTitle(R.string.tag_set_calendar_title);
	}
}
