package com.melvenix.android.config;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.emp.shell.module.ShellSPConfigModule;

/** The app's own web server (account packets, public pages), from the manifest's meta-data. */
public class MelvenixConfiguration {

	/** The ending of the ids of groups with people from outside the company. */
	public static final String OUTER_ENDING = Group.EXT_GROUP_SUFFIX;

	/** Base URL with scheme, without a trailing slash. */
	public static String getMelveNixIp() {
		return ShellContextParamsModule.getInstance().getMetaData("melvenix_server").replaceAll("/+$", "");
	}

	/** The company's XT server, as the login answer named it ("" before a login). */
	public static String getXtHttpUrl() {
		return ShellSPConfigModule.getInstance().getServerUrl();
	}
}
