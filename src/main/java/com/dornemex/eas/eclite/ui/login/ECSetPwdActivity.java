package com.dornemex.eas.eclite.ui.login;

import android.app.Activity;
import android.os.Bundle;

import com.melvenix.client.R;

/** Setting a new password: a screen that other screens open; it shows its title. */
public class ECSetPwdActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No content view is set; only the title shows.
		setTitle(R.string.set_pwd_title);
	}
}
