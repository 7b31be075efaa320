package com.melvenix.android.ui;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.melvenix.android.pulltorefresh.PullToRefreshLayout;

/**
 * 各页面Fragment的基类：记住所在的Activity，并接收主界面的显示通知
 */
public class KDBaseFragment extends Fragment {

	protected Activity mActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	/** 已显示时再次点击其底部菜单 */
	public void onShowRepeat(Activity activity) {
	}

	/** 在主界面中被切换显示 */
	public void onShowInParentActivity(Activity activity) {
	}

	/** 已显示时双击其底部菜单 */
	public void onShowDoubleClick(Activity activity) {
	}

	/** 页面的下拉刷新布局，没有则为null */
	public PullToRefreshLayout getPullToRefreshLayout() {
		return null;
	}
}
