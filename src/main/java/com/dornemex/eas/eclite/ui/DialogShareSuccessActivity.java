package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.os.Bundle;

import com.melvenix.client.R;

/** Tells that what another app shared (its Uri is the data) went through: it shows its title. */
public class DialogShareSuccessActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The shared Uri is not read; only the title is set.
		setTitle(R.string.share_success_title);
	}
}
