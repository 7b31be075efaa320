package com.melvenix.android.util;

import android.widget.EditText;

/** Helpers for the device's input. */
public class DeviceTool {

	/** Puts the cursor at the end of the text. */
	public static void setEditTextIndex(EditText edit) {
		// The index after the last character; 0 on empty text.
		edit.setSelection(edit.getText().length());
	}
}
