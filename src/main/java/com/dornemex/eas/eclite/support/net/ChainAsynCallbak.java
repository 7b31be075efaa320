package com.dornemex.eas.eclite.support.net;

/**
 * Told of each answer of a {@link Chain}; returning false ends the chain.
 */
public interface ChainAsynCallbak<T> {
	/**
	 * Returning true lets the chain go on to its next step.
	 */
	boolean process(T resp, Chain chain) throws Exception;

	void onException(Exception e);
}
