package com.melvenix.android.data;

/** The tabs of the todo list: all, to do, done. */
public enum TaskCategory {
	/**
	 * Declared in tab order. Reordering the constants changes each one's ordinal().
	 */
	TASKALL, TASKDAIBAN, TASKYIBAN
}
