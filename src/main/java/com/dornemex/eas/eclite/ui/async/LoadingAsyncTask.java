/*
 * Wraps AsyncTask so the optional LoadingCallback shows before the background work and hides when
 * the result arrives. A null callback shows nothing.
 */
package com.dornemex.eas.eclite.ui.async;

import android.app.Activity;
import android.os.AsyncTask;

/** An AsyncTask that shows its loading indicator while it runs. */
public abstract class LoadingAsyncTask<P, Pr, R> extends AsyncTask<P, Pr, R> {
	protected final Activity activity;
	private final LoadingCallback loading;

	public LoadingAsyncTask(Activity activity, LoadingCallback loading) {
		this.activity = activity;
		this.loading = loading;
	}

	@Override
	protected void onPreExecute() {
		if (loading != null) {
			loading.showLoading();
		}
	}

	/**
	 * Subclasses that override this must call super, or the indicator is never hidden.
	 */
	@Override
	protected void onPostExecute(R result) {
		if (loading != null) {
			loading.hideLoading();
		}
	}
}
