/*
 * Lets the user edit a group name. onCreate fills the edit box from the incoming groupname extra.
 * The title bar's save button returns the box's text under the same groupname key with RESULT_OK,
 * then closes the screen.
 */
package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;

/** Edits a group's name (extra groupname); save gives the new one back as groupname. */
public class ChatSettingGroupNameModifyActivity extends SwipeBackActivity {
	private EditText name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_group_name_modify);
		name = (EditText) findViewById(R.id.group_name_edit);
		name.setText(getIntent().getStringExtra("groupname"));
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle(R.string.group_name_modify_title);
		mTitleBar.setRightBtnText(R.string.save);
		mTitleBar.setTopRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text goes back exactly as typed, even when it is empty or unchanged; leaving
				// without save returns no OK result.
				setResult(RESULT_OK, new Intent().putExtra("groupname", name.getText().toString()));
				finish();
			}
		});
	}
}
