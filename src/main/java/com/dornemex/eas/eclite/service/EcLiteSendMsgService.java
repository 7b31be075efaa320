package com.dornemex.eas.eclite.service;

/** Sends messages and tells its listener. (Issue 6 gives it its job.) */
public class EcLiteSendMsgService extends EcLiteBaseService {

	EcLiteSendMsgService() {
	}

	@Override
	void handleMessage(EcLiteServiceMessage msg) {
	}
}
