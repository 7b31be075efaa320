package com.melvenix.android.push;

import com.dornemex.emp.shell.module.ShellContextParamsModule;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The websocket long connection to the push server (meta-data "melvenix_push_server"). Once open it
 * sends the query frames ({@link PushStatus#execQueryCmdAfterConneted()}); each frame received goes to
 * {@link PushStatus#receiveMessage(String)}.
 */
public class PushProxy {
	private static final PushProxy INSTANCE = new PushProxy();
	private final OkHttpClient client = new OkHttpClient();
	private WebSocket socket;
	private volatile boolean open;
	private volatile boolean connecting;

	public static PushProxy getInstance() {
		return INSTANCE;
	}

	public boolean isOpen() {
		return open;
	}

	public boolean isConnecting() {
		return connecting;
	}

	/** Opens the connection unless one is open or opening. */
	public synchronized void connect() {
		if (open || connecting) {
			return;
		}
		connecting = true;
		PushStatus.setConneting();
		String url = ShellContextParamsModule.getInstance().getMetaData("melvenix_push_server");
		socket = client.newWebSocket(new Request.Builder().url(url).build(), new Listener());
	}

	public synchronized void close() {
		if (socket != null) {
			socket.close(1000, null);
			socket = null;
		}
		open = false;
		connecting = false;
		PushStatus.setUnconneted();
	}

	/** Sends the frame when the connection is open; false when it is not. */
	public boolean trySendMsg(String msg) {
		WebSocket s = socket;
		return open && s != null && s.send(msg);
	}

	private class Listener extends WebSocketListener {
		@Override
		public void onOpen(WebSocket webSocket, Response response) {
			synchronized (PushProxy.this) {
				if (webSocket != socket) {
					return;
				}
				open = true;
				connecting = false;
			}
			PushStatus.setConneted();
			PushStatus.resetRetryCount();
			PushStatus.execQueryCmdAfterConneted();
		}

		@Override
		public void onMessage(WebSocket webSocket, String text) {
			PushStatus.receiveMessage(text);
		}

		@Override
		public void onClosed(WebSocket webSocket, int code, String reason) {
			ended(webSocket);
		}

		@Override
		public void onFailure(WebSocket webSocket, Throwable t, Response response) {
			PushUtils.logcat("websocket failure: " + t);
			if (webSocket == socket) {
				PushStatus.setRetryCount();
			}
			ended(webSocket);
		}
	}

	private synchronized void ended(WebSocket webSocket) {
		if (webSocket == socket) {
			socket = null;
			open = false;
			connecting = false;
			PushStatus.setUnconneted();
		}
	}
}
