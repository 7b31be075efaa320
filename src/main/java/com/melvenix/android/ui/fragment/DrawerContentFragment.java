package com.melvenix.android.ui.fragment;

import com.melvenix.client.R;

/**
 * 主界面左侧抽屉的内容
 */
public class DrawerContentFragment extends PlainPageFragment {

	public static DrawerContentFragment newInstance() {
		return new DrawerContentFragment();
	}

	@Override
	int getTitleRes() {
		return R.string.app_name;
	}

	/** 从邀请进入时打开抽屉里的building ring部分；此处抽屉只有标题，没有该部分 */
	public void execuOpenBuildingRing(boolean open) {
	}
}
