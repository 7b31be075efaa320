package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.os.Bundle;

import com.melvenix.client.R;

/** A file's preview (extras previewfile: KdDocInfos, filefromdetail: its sender): a screen that other screens open; it shows its title. */
public class FilePreviewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Neither extra is read here; the screen sets only its title and no content view.
		setTitle(R.string.file_preview_title);
	}
}
