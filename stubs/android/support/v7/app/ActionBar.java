package android.support.v7.app;

import android.view.View;
import android.view.ViewGroup;

/**
 * Stands in for the support library's v7 ActionBar (not served whole here): a thin wrapper over
 * the framework ActionBar of the activity's window.
 */
public class ActionBar {

    public static final int DISPLAY_SHOW_CUSTOM = android.app.ActionBar.DISPLAY_SHOW_CUSTOM;

    private final android.app.ActionBar mBar;

    public ActionBar(android.app.ActionBar bar) {
        mBar = bar;
    }

    /** The custom view fills the bar. */
    public void setCustomView(View view) {
        mBar.setCustomView(view, new android.app.ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setDisplayShowTitleEnabled(boolean showTitle) {
        mBar.setDisplayShowTitleEnabled(showTitle);
    }

    public void setDisplayOptions(int options) {
        mBar.setDisplayOptions(options);
    }
}
