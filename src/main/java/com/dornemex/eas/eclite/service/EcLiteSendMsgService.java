package com.dornemex.eas.eclite.service;

import com.dornemex.eas.eclite.message.SendRequest;
import com.dornemex.eas.eclite.message.SendResponse;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.HttpRemoter;

/** Sends each message (what 6, key "SendMsg") on its own worker and tells its listener the answer. */
public class EcLiteSendMsgService extends EcLiteBaseService {

	EcLiteSendMsgService() {
	}

	@Override
	void handleMessage(EcLiteServiceMessage msg) {
		// Every job is treated as a send, whatever its code.
		SendRequest req = new SendRequest();
		req.setMessage((SendMessageItem) msg.get("SendMsg"));
		SendResponse resp = new SendResponse();
		HttpRemoter.doRemote(req, resp);
		// The listener is told on failure too; the response says which.
		invokeListener(EcLiteMessageWhat.SEND_MESSAGE, resp);
	}
}
