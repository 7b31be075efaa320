/*
 * Hosts TagFragment as the whole content of the screen under the marks title.
 */
package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.melvenix.android.ui.fragment.TagFragment;
import com.melvenix.client.R;

/** The user's marks: the screen holding TagFragment. */
public class TagActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.tag_list_title);
		// After recreation the fragment manager restores the fragment itself, so adding another
		// one would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new TagFragment()).commit();
		}
	}
}
