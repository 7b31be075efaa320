package com.dornemex.eas.eclite.ui;

import com.dornemex.eas.eclite.ui.utils.MD5;

/** A url's file name: its MD5 (the same url always gives the same name). */
public class Md5FileNameGenerator implements FileNameGenerator {

	public String generate(String url) {
		// The name depends only on the url, so one url always maps to one file.
		return MD5.toMD5(url);
	}
}
