package com.dornemex.eas.eclite.ui.login;

import android.app.Activity;
import android.os.Bundle;

import com.melvenix.client.R;

/** Registering a new account: a screen that other screens open; it shows its title. */
public class ECRegisterActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No content view is set; only the title shows.
		setTitle(R.string.register_title);
	}
}
