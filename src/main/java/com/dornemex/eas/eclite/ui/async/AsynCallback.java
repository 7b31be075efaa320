package com.dornemex.eas.eclite.ui.async;

/** Told on the main thread when background work is done. */
public abstract class AsynCallback<T> {

	/**
	 * Subclasses must handle the result here; overriding onFinish is optional.
	 */
	public abstract void callback(T result);

	/** Runs after {@link #callback}, whatever it did. */
	public void onFinish(T result) {
	}
}
