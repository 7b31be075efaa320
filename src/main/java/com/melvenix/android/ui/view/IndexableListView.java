package com.melvenix.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** A list of people that can be scrolled fast (the screen that holds it turns the fast-scroll thumb on). */
public class IndexableListView extends ListView {

	/**
	 * Only the layout constructor exists, so the view is created from XML.
	 */
	public IndexableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
