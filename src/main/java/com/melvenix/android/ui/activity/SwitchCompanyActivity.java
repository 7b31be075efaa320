package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.melvenix.client.R;

/** Switching to another company: a screen that other screens open; it shows its title. */
public class SwitchCompanyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.switch_company_title);
	}
}
