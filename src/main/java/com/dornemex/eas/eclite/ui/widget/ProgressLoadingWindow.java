package com.dornemex.eas.eclite.ui.widget;

import android.widget.PopupWindow;

/** A window that shows work in progress over a screen; dismiss() takes it away. */
public class ProgressLoadingWindow extends PopupWindow {
}
