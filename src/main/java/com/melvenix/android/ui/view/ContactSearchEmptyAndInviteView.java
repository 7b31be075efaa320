/*
 * Wraps the empty-result block in a search layout: it holds that block and its tip text, shows
 * them with the searched keyword filled into a format string, and wires the invite button once
 * when built.
 */
package com.melvenix.android.ui.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dornemex.eas.eclite.ui.invites.InvitesColleaguesActivity;
import com.melvenix.client.R;

/** 通讯录搜索无结果时的提示（fag_search_common中）：没有找到该联系人，可邀请同事加入。 */
public class ContactSearchEmptyAndInviteView {

	private final Activity mActivity;
	private final View mLayout;
	private final TextView mTips;

	/**
	 * @param onInvite 邀请按钮的动作，为null时打开邀请同事页面（fromwhere为source）
	 */
	public ContactSearchEmptyAndInviteView(final Activity activity, View root, View.OnClickListener onInvite,
			final String source) {
		mActivity = activity;
		mLayout = root.findViewById(R.id.search_contact_empty);
		mTips = (TextView) root.findViewById(R.id.search_contact_empty_tips);
		// A caller's listener replaces the default entirely; the default opens the invite screen
		// with source as its fromwhere extra.
		root.findViewById(R.id.search_contact_invite).setOnClickListener(onInvite != null ? onInvite
				: new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						activity.startActivity(new Intent(activity, InvitesColleaguesActivity.class)
								.putExtra("fromwhere", source));
					}
				});
	}

	public void showEmptyTips(String keyword) {
		mTips.setText(mActivity.getString(R.string.search_contact_empty, keyword));
		mLayout.setVisibility(View.VISIBLE);
	}

	public void hideEmptyTips() {
		mLayout.setVisibility(View.GONE);
	}
}
