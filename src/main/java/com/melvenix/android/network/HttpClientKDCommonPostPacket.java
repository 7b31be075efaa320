package com.melvenix.android.network;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.network.exception.AbsException;
import com.dornemex.eas.eclite.support.net.HttpRemoter;

import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * A JSON POST to the account server ({@link MelvenixConfiguration#getMelveNixIp()} + path); after
 * {@link #execute()} the answer is in {@link #mJsonObject}.
 */
public class HttpClientKDCommonPostPacket {
	private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
			.connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();

	private final String path;
	private final JSONObject params;
	/** The server's answer, null until one arrived. */
	public JSONObject mJsonObject;

	public HttpClientKDCommonPostPacket(String path, JSONObject params) {
		this.path = path;
		this.params = params;
	}

	void execute() throws AbsException {
		okhttp3.Request.Builder request = new okhttp3.Request.Builder()
				.url(MelvenixConfiguration.getMelveNixIp() + path)
				.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.toString()));
		if (HttpRemoter.openToken != null) {
			request.header("openToken", HttpRemoter.openToken);
		}
		try (Response response = CLIENT.newCall(request.build()).execute()) {
			if (!response.isSuccessful()) {
				throw new AbsException("HTTP " + response.code());
			}
			mJsonObject = new JSONObject(response.body().string());
		} catch (AbsException e) {
			throw e;
		} catch (Exception e) {
			throw new AbsException(e);
		}
	}

	/** The answer's "data" when the answer says success, else null. */
	public JSONObject successData() {
		return mJsonObject != null && mJsonObject.optBoolean("success") ? mJsonObject.optJSONObject("data") : null;
	}
}
