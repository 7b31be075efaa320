/*
 * Me tab page: a PlainPageFragment showing only the me menu title.
 */
package com.melvenix.android.ui.fragment;

import com.melvenix.client.R;

/**
 * 我的页面
 */
public class MeFragment extends PlainPageFragment {

	@Override
	int getTitleRes() {
		return R.string.footer_menu_me;
	}
}
