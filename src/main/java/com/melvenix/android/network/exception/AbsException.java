package com.melvenix.android.network.exception;

/**
 * A failure of background work, handed to the task's fail callback.
 */
public class AbsException extends Exception {

	public AbsException() {
		super();
	}

	public AbsException(String msg) {
		super(msg);
	}

	public AbsException(Throwable cause) {
		super(cause == null ? null : cause.toString(), cause);
	}

	public String getMsg() {
		return getMessage() == null ? "" : getMessage();
	}
}
