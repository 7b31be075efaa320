package com.melvenix.android.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 下拉刷新布局。此处不带下拉手势，不会进入刷新状态
 */
public class PullToRefreshLayout extends FrameLayout {

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 结束刷新：没有进行中的刷新，无事可做 */
	public void setRefreshComplete() {
	}
}
