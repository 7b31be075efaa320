package com.melvenix.android.network;

/** Sends packets ({@link HttpClientKDCommonPostPacket}) on the shared worker pool. */
public class HttpManager {
	private static final HttpManager INSTANCE = new HttpManager();

	public static HttpManager getInstance() {
		return INSTANCE;
	}

	public ConcurrentEngineManager getConcurrentEngineManager() {
		return ConcurrentEngineManager.get();
	}
}
