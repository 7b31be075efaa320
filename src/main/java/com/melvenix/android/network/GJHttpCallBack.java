package com.melvenix.android.network;

import com.melvenix.android.network.exception.AbsException;

/** Told on the main thread how a packet sent through {@link HttpManager} went. */
public interface GJHttpCallBack<T> {
	void onSuccess(int id, T packet);

	void onFail(int id, T packet, AbsException exception);
}
