/*
 * Holds the default company number read from the manifest meta-data key shell_default_cust3gno.
 * load copies it from ShellContextParamsModule, so that module must have read its meta-data first.
 * Before load, or when the key is absent, the number is empty.
 */
package com.dornemex.emp.shell.module;

import android.content.Context;

/**
 * The shell's branding: the default customer (company) number from the manifest's meta-data.
 */
public class ShellAppearanceControlModule {
	private static ShellAppearanceControlModule instance;
	private String defaultCustomerNumber = "";

	public static synchronized ShellAppearanceControlModule getInstance() {
		if (instance == null) {
			instance = new ShellAppearanceControlModule();
		}
		return instance;
	}

	/**
	 * Keeps no context; it returns this so a call to load can be chained.
	 */
	public ShellAppearanceControlModule initContext(Context context) {
		return this;
	}

	public boolean load() {
		defaultCustomerNumber = ShellContextParamsModule.getInstance().getMetaData("shell_default_cust3gno");
		return true;
	}

	public String getDefaultCustomerNumber() {
		return defaultCustomerNumber;
	}
}
