package com.dornemex.eas.eclite.ui;

import com.dornemex.xuntong.lightapp.runtime.LightAppActivity;

/** The in-app browser, under the name the app opens it by; the screen is LightAppActivity. */
public class NewsWebViewActivity extends LightAppActivity {
}
