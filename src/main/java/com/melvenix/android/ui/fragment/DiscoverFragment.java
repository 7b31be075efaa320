/*
 * Discover tab page: a PlainPageFragment whose only content is the discovery menu title.
 */
package com.melvenix.android.ui.fragment;

import com.melvenix.client.R;

/**
 * 发现页
 */
public class DiscoverFragment extends PlainPageFragment {

	public static DiscoverFragment newInstance() {
		return new DiscoverFragment();
	}

	@Override
	int getTitleRes() {
		return R.string.footer_menu_discovery;
	}
}
