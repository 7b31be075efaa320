package com.melvenix.android.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;

import com.dornemex.eas.eclite.ui.EContactApplication;

/**
 * 承载多个Fragment的Activity基类：按tag查找、切换、预先加入Fragment；显示时告诉应用（轮询、推送看它）
 */
public class KDBaseFragmentActivity extends FragmentActivity {

	@Override
	protected void onResume() {
		super.onResume();
		EContactApplication.activityResumed();
	}

	@Override
	protected void onPause() {
		EContactApplication.activityPaused();
		super.onPause();
	}

	/** 窗口的ActionBar，主题不带ActionBar时为null */
	public ActionBar getSupportActionBar() {
		android.app.ActionBar bar = getActionBar();
		return bar == null ? null : new ActionBar(bar);
	}

	public Fragment getFragment(String tag) {
		return getSupportFragmentManager().findFragmentByTag(tag);
	}

	/** 隐藏from，显示to（未加入时以tag加入containerId） */
	public void changeFragment(int containerId, KDBaseFragment from,
			KDBaseFragment to, String tag) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (from != null) {
			ft.hide(from);
		}
		if (to.isAdded()) {
			ft.show(to);
		} else {
			ft.add(containerId, to, tag);
		}
		commitNow(ft);
	}

	/** 以tag加入containerId后隐藏，之后可用getFragment(tag)取到 */
	public void addFragmentThenHide(int containerId, KDBaseFragment fragment,
			String tag) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(containerId, fragment, tag);
		ft.hide(fragment);
		commitNow(ft);
	}

	/** 立即执行，使紧接着的getFragment(tag)能取到 */
	private void commitNow(FragmentTransaction ft) {
		ft.commit();
		getFragmentManager().executePendingTransactions();
	}
}
