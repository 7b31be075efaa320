package com.melvenix.android.ui.fragment;

import com.melvenix.client.R;

/**
 * 同事页
 */
public class XTColleagueFragment extends PlainPageFragment {

	@Override
	int getTitleRes() {
		return R.string.footer_menu_college;
	}
}
