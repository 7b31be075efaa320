package com.dornemex.eas.eclite.ui.invites;

import android.app.Activity;
import android.os.Bundle;

import com.melvenix.client.R;

/** Inviting colleagues: a screen that other screens open; it shows its title. */
public class InvitesColleaguesActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No content view is set; the screen shows only its title.
		setTitle(R.string.invite_colleagues_title);
	}
}
