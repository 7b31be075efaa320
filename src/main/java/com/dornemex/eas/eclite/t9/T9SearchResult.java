package com.dornemex.eas.eclite.t9;

/** How a result matched the keyword. */
public class T9SearchResult {
	public final String keyword;
	/** The result's place among the hits of its kind. */
	public final int index;
	/** The characters of the name that matched (empty when the match was elsewhere, e.g. the phone). */
	public final Integer[] positions;

	/**
	 * Keeps the array it is given, not a copy, so later changes to it show here.
	 */
	public T9SearchResult(String keyword, int index, Integer[] positions) {
		this.keyword = keyword;
		this.index = index;
		this.positions = positions;
	}
}
