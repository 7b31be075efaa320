package com.melvenix.android.domain;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dornemex.xuntong.lightapp.runtime.LightAppJump;

import org.json.JSONObject;

import java.io.Serializable;

/** A mark (tag) the user set on a message or link: its id, title and what it points at. */
public class MarkInfo implements Serializable {
	public String id;
	public String title;
	public Media media;

	/** What the mark points at: type 3 is a link (uri); sendTime is when it was sent. */
	public static class Media implements Serializable {
		public int type;
		public String uri;
		public String sendTime;
	}

	public static MarkInfo parse(JSONObject o) {
		MarkInfo m = new MarkInfo();
		m.id = o.optString("id");
		m.title = o.optString("title");
		// Without a media object, media stays null.
		JSONObject media = o.optJSONObject("media");
		if (media != null) {
			m.media = new Media();
			m.media.type = media.optInt("type");
			m.media.uri = media.optString("uri");
			m.media.sendTime = media.optString("sendTime");
		}
		return m;
	}

	/**
	 * Opens a mark's link: a web address in the in-app browser, any other address with the app that
	 * handles it. The send time is not needed to open either.
	 */
	public static void checkJumpUri(Activity activity, String uri, String sendTime) {
		if (uri.startsWith("http://") || uri.startsWith("https://")) {
			LightAppJump.gotoNewsWebViewActivity(activity, uri, null, null, null, null);
		} else {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
		}
	}
}
