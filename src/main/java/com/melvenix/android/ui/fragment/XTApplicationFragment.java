package com.melvenix.android.ui.fragment;

import android.os.Bundle;

import com.melvenix.client.R;

/**
 * 应用页
 */
public class XTApplicationFragment extends PlainPageFragment {

	/** 应用页是否在运行（已创建未销毁） */
	public static boolean isRun = false;

	@Override
	int getTitleRes() {
		return R.string.footer_menu_app;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isRun = true;
	}

	@Override
	public void onDestroy() {
		isRun = false;
		super.onDestroy();
	}

	/** 退出应用的删除（编辑）状态；此页没有删除状态 */
	public void cancleDeleteState() {
	}

	/** 应用页上的返回键：没有删除状态可退出，把程序退到后台 */
	public void onBackPress() {
		mActivity.moveTaskToBack(true);
	}
}
