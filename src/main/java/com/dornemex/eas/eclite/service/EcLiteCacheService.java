package com.dornemex.eas.eclite.service;

/** Caches fetched group and message lists into the stores. (Issue 6 gives it its jobs.) */
public class EcLiteCacheService extends EcLiteBaseService {

	EcLiteCacheService() {
	}

	@Override
	void handleMessage(EcLiteServiceMessage msg) {
	}
}
