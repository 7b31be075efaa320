package com.melvenix.android.ui;

import android.support.v4.app.FragmentActivity;

/**
 * 承载单个Fragment的Activity基类；标题栏（id为titlebar的TitleBar）由各页面的布局放入窗口
 */
public class MelveNixFragmentActivity2 extends FragmentActivity {
}
