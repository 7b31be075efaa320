package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.melvenix.client.R;

/** Picks the chat to forward something to: it shows its title and the picture sent (ACTION_SEND's stream). */
public class ForwardingSelectActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.forward_title);
		ImageView picture = new ImageView(this);
		picture.setImageURI((Uri) getIntent().getParcelableExtra(Intent.EXTRA_STREAM));
		setContentView(picture);
	}
}
