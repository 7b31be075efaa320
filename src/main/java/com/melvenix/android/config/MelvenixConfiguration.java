package com.melvenix.android.config;

import com.dornemex.emp.shell.module.ShellContextParamsModule;

/** The app's own web server (account packets, public pages), from the manifest's meta-data. */
public class MelvenixConfiguration {

	/** Base URL with scheme, without a trailing slash. */
	public static String getMelveNixIp() {
		return ShellContextParamsModule.getInstance().getMetaData("melvenix_server").replaceAll("/+$", "");
	}
}
