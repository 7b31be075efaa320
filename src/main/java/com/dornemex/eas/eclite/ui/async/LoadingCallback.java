package com.dornemex.eas.eclite.ui.async;

/** Shows and hides a loading indicator around background work. */
public interface LoadingCallback {
	/**
	 * LoadingAsyncTask calls this before the work and hideLoading after it, both on the main
	 * thread.
	 */
	void showLoading();

	void hideLoading();
}
