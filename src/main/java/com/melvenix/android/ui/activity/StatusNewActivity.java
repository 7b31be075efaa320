package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.melvenix.client.R;

/** Writing a new status: a screen that other screens open; it shows its title. */
public class StatusNewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the title is set; no content view is given here.
		setTitle(R.string.status_new_title);
	}
}
