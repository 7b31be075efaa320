/*
 * Base for title-only tab pages: subclasses supply a string resource, and onCreateView inflates
 * the plain page layout as a single TextView showing it.
 */
package com.melvenix.android.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.client.R;

/**
 * 只显示标题的页面，主界面各菜单页由此打开
 */
abstract class PlainPageFragment extends KDBaseFragment {

	/** 页面标题的字符串资源 */
	abstract int getTitleRes();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout's root must be a TextView, or this cast fails.
		TextView title = (TextView) inflater.inflate(R.layout.home_plain_page, container, false);
		title.setText(getTitleRes());
		return title;
	}
}
