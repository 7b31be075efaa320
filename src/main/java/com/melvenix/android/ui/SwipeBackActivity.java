package com.melvenix.android.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.view.View;

import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.client.R;

/**
 * Base of the screens opened from another screen. setContentView puts the title bar (a TitleBar as
 * the action bar's custom view) in place and fills it through initTitleBar(), so subclasses use
 * mTitleBar right after setContentView; they override initTitleBar() and call super first.
 */
public class SwipeBackActivity extends Activity {
	protected TitleBar mTitleBar;

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initActionBar();
	}

	/** Puts the title bar in place (once) and fills it again. */
	protected void initActionBar() {
		if (mTitleBar == null) {
			mTitleBar = new TitleBar(this);
			ActionBar bar = getActionBar();
			bar.setCustomView(mTitleBar);
			bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		}
		initTitleBar();
	}

	/** The left button goes back; the title has no drop-down. */
	protected void initTitleBar() {
		mTitleBar.setLeftBtnText(getString(R.string.back));
		mTitleBar.setIconDownListStatus(View.GONE);
		mTitleBar.setTopLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	public TitleBar getTitleBar() {
		return mTitleBar;
	}
}
