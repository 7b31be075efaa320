package com.melvenix.android.domain;

/** A version of the app as the version server describes it. */
public class Version {
	/** Builds below this number must update. */
	public int updatePolicy;
	/**
	 * Kept as text, "0" until set from the server's answer.
	 */
	public String lastestBuildNo = "0";
	public String lastestVersionFileUrl;
}
