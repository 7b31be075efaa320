package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.os.Bundle;

import com.melvenix.client.R;

/** A person's profile: a screen that other screens open (extras userId, header); it shows its title. */
public class XTUserInfoFragmentActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shows the title only; no content view is set.
		setTitle(R.string.user_info_title);
	}
}
