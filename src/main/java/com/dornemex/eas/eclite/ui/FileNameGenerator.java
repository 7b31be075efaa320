package com.dornemex.eas.eclite.ui;

/**
 * Maps a URL to a file name, for use where a URL must become a local file.
 */
public interface FileNameGenerator {
	/**
	 * @param url 
	 * @return 文件名
	 */
	public String generate(String url);
}
