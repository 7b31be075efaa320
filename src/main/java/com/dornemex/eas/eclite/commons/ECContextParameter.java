package com.dornemex.eas.eclite.commons;

import com.dornemex.eas.eclite.ui.utils.DfineAction;
import com.dornemex.emp.shell.Shell;

/** Paths and names of the app's files. */
public class ECContextParameter {
	/**
	 * The app's files live under the shell's data folder.
	 */
	public static final String APP_DIR = Shell.SHELL_APP_DATA_BASE_DIR + "/ecLite";
	/** The old voice folder, removed at start. */
	public static final String VOICE_PATH_DEPREATED = APP_DIR + "/voice";

	public static String getHeaderPicPath() {
		return APP_DIR + "/headers";
	}

	/** One database per user. */
	public static String getDBName() {
		// currentPersonId must be set before the database is opened. For example, person "p1"
		// gives "ecLite_p1.db".
		return "ecLite_" + DfineAction.currentPersonId + ".db";
	}
}
