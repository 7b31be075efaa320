package com.melvenix.android.domain;

/** A keyword searched before. */
public class SearchHistory {
	/**
	 * Filled from the keyWord column, the table's primary key.
	 */
	public String keyWord;
}
