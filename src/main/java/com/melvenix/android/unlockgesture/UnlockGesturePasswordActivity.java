package com.melvenix.android.unlockgesture;

import android.app.Activity;
import android.os.Bundle;

import com.melvenix.client.R;

/** Unlocking the app with the gesture password: a screen that other screens open; it shows its title. */
public class UnlockGesturePasswordActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only the title is set here. No content view is set in onCreate.
		setTitle(R.string.unlock_gesture_title);
	}
}
