package com.melvenix.android.ui.fragment;

import com.melvenix.client.R;

/**
 * 工作页（精心推荐的应用）
 */
public class JobFragment extends PlainPageFragment {

	@Override
	int getTitleRes() {
		return R.string.footer_menu_job;
	}

	/** 页面内有可返回的层级时返回并答true；此页只有一层，答false，由主界面处理返回键 */
	public boolean back() {
		return false;
	}
}
