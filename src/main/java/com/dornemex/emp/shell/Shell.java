/*
 * Holds shell-wide constants: the login intent action, the logout path, a kick-off flag, and
 * storage paths that are built once at class load from the external storage and data directories.
 */
package com.dornemex.emp.shell;

import android.os.Environment;

public final class Shell {
	public static final String ACTION_XT_LOGIN = "com.dornemex.xt.xtlogin.embeded";
	public static final String EMPServer_LOGOUT_URL = "/logout.action";
	public static final String KICK_OFF_FLAG = "kick_off";
	
	public static final String SDCARD_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * Concatenating the File object uses its path string, so this is the external storage root
	 * followed by "/dongyao".
	 */
	public static final String SHELL_APP_DATA_BASE_DIR = Environment.getExternalStorageDirectory()
		+ "/dongyao";
	public static final String SHELL_APP_DATA_BASE_DIR_NOT_SD = Environment.getDataDirectory() + "/data/";
	public static final String SHELL_SHARE_IMG_PATH = SHELL_APP_DATA_BASE_DIR + "/shareImage";
}
