package com.melvenix.android.dailog;

import android.view.View;

/** The app's own dialogs: what a tapped button tells. */
public class MyDialogBase {

	/**
	 * Called with the view of the button that was tapped.
	 */
	public interface onBtnClickListener {
		void onBtnClick(View view);
	}
}
