package com.melvenix.android.base;

/** A screen's presenter. */
public interface BasePresenter {

	/** Loads what the screen shows. */
	void start();
}
