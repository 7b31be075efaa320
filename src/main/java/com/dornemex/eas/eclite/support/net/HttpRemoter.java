/*
 * Posts a request to the base URL its type selects, using endpoints given earlier through the
 * setup methods and adding the open token and cust3gNo headers when they are registered. doRemote
 * blocks on one shared OkHttp client and builds the body from the request's mode. The response
 * then decodes the JSON answer, and each failure path ends in the response's fail state.
 */
package com.dornemex.eas.eclite.support.net;

import com.dornemex.eas.eclite.support.net.okHttp.LogIntercepter;
import com.dornemex.eas.eclite.ui.utils.LogUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import org.json.JSONObject;

import java.net.InetAddress;
import java.net.URI;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

/**
 * Sends requests to the server their type names: EMP/XT (set up after login), mCloud and open API
 * (from the manifest). {@link #doRemote(Request, Response)} is synchronous and never throws: a
 * failure is written into the response.
 */
public class HttpRemoter {
	private static final String TAG = "HttpRemoter";
	private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

	/**
	 * Built lazily by initRemoters under the class lock; volatile so that the unlocked null check
	 * in doRemote sees the finished client.
	 */
	private static volatile OkHttpClient client;
	private static String empServerEndPoint;
	private static String cloudServerEndPoint;
	private static String openServerEndPoint;
	public static String openToken;
	private static String cust3gNo;

	/** Looks up the mCloud server's host off the main thread and logs the result. */
	public static void checkDns() {
		// Copied first, so the thread uses the endpoint as it was at call time even if setup
		// changes it later.
		final String endPoint = cloudServerEndPoint;
		if (StringUtils.isBlank(endPoint)) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				try {
					LogUtil.i(TAG, "DNS " + InetAddress.getByName(URI.create(endPoint).getHost()));
				} catch (Exception e) {
					LogUtil.i(TAG, "DNS failed: " + e);
				}
			}
		}.start();
	}

	/** Builds the HTTP client (with the request log). */
	public static synchronized void initRemoters() {
		if (client == null) {
			client = new OkHttpClient.Builder()
					.connectTimeout(15, TimeUnit.SECONDS)
					.readTimeout(30, TimeUnit.SECONDS)
					.addInterceptor(new LogIntercepter())
					.build();
		}
	}

	public static void setupEMPServerEndPoint(String endPoint) {
		empServerEndPoint = endPoint;
	}

	public static void setupCloudServerEndPoint(String endPoint) {
		cloudServerEndPoint = endPoint;
	}

	public static void setupOpenServerEndPoint(String endPoint) {
		openServerEndPoint = endPoint;
	}

	public static void regOpenToken(String token) {
		openToken = token;
	}

	public static void regCust3gNo(String no) {
		cust3gNo = no;
	}

	/**
	 * Any type other than mCloud or open, the fake type included, goes to the EMP server.
	 */
	static String endPoint(int type) {
		switch (type) {
		case Request.TYPE_MCLOUD:
			return cloudServerEndPoint;
		case Request.TYPE_OPEN:
			return openServerEndPoint;
		default:
			return empServerEndPoint;
		}
	}

	public static void doRemote(Request req, Response resp) {
		resp.setType(req.getType());
		resp.setOpen(req.getType() == Request.TYPE_OPEN);
		String endPoint = endPoint(req.getType());
		// With no endpoint, the response is flagged as missing one and failed without any network
		// call.
		if (StringUtils.isBlank(endPoint)) {
			resp.setServerEndPointMissing(true);
			resp.fail(Response.NETWORK_ERROR);
			return;
		}
		if (client == null) {
			initRemoters();
		}
		String url = endPoint.replaceAll("/+$", "") + "/" + req.getAction().replaceAll("^/+", "");
		okhttp3.Response httpResp = null;
		try {
			okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url).post(body(req));
			if (!StringUtils.isBlank(openToken)) {
				builder.header("openToken", openToken);
			}
			if (!StringUtils.isBlank(cust3gNo)) {
				builder.header("cust3gNo", cust3gNo);
			}
			httpResp = client.newCall(builder.build()).execute();
			String text = httpResp.body() == null ? "" : httpResp.body().string();
			if (!httpResp.isSuccessful()) {
				resp.fail(Response.NETWORK_ERROR);
				return;
			}
			resp.decodeJson(new JSONObject(text));
		} catch (java.io.IOException e) {
			LogUtil.i(TAG, url + " " + e);
			resp.fail(Response.NETWORK_ERROR);
		} catch (Exception e) {
			LogUtil.e(TAG, url + " decode failed", e);
			// Only an answer the envelope had already marked successful is turned into a parse
			// failure; an unsuccessful one keeps the server's code and text.
			if (resp.isOk()) {
				resp.fail("数据解析失败");
			}
		} finally {
			// Closing here releases the connection on every path, including the early return after
			// a failed status.
			if (httpResp != null) {
				httpResp.close();
			}
		}
	}

	/**
	 * JSON mode posts getPureJSON, or "{}" when it is null; otherwise the form pairs are posted,
	 * as an empty form when there are none.
	 */
	private static RequestBody body(Request req) throws Exception {
		if (req.getMode() == Request.MODE_JSON) {
			JSONObject json = req.getPureJSON();
			return RequestBody.create(JSON, json == null ? "{}" : json.toString());
		}
		FormBody.Builder form = new FormBody.Builder();
		Pair[] params = req.getParams();
		if (params != null) {
			for (Pair p : params) {
				form.add(p.name, p.value);
			}
		}
		return form.build();
	}
}
