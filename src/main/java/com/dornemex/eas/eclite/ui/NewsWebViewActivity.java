package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.os.Bundle;

import com.melvenix.client.R;

/** The in-app browser: a screen that other screens open; it shows its title. */
public class NewsWebViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.web_title);
	}
}
