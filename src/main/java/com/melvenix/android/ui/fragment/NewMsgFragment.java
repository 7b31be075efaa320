package com.melvenix.android.ui.fragment;

import com.melvenix.client.R;

/**
 * 消息页
 */
public class NewMsgFragment extends PlainPageFragment {

	@Override
	int getTitleRes() {
		return R.string.footer_menu_message;
	}
}
