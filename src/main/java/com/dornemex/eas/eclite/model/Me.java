package com.dornemex.eas.eclite.model;

import android.content.Context;
import android.graphics.Bitmap;

import com.dornemex.eas.eclite.ui.utils.AndroidUtils;

import org.json.JSONObject;

/**
 * The logged-in user, as the login answer describes it; kept in the preferences so that a restart
 * finds it again. {@link #get()} is never null (blank fields when nobody is logged in).
 */
public class Me {
	private static final String PREFS = "ecLite_me";
	private static Me me;
	/** The context the cached user was read through (a new application instance reads again). */
	private static Context readFrom;

	public String id = "";
	public String userId = "";
	public String oId = "";
	public String openId = "";
	public String open_eid = "";
	public String name = "";
	public String photoId = "";
	public String photoUrl = "";
	/** The photo once drawn (not kept). */
	public Bitmap logoBitmap;

	public static synchronized Me get() {
		Context ctx = AndroidUtils.appCtx();
		// Reads again once the application context differs from the one the cached user came
		// through.
		if (me == null || readFrom != ctx) {
			me = new Me();
			readFrom = ctx;
			// With no context yet, the user stays blank and is read again once a context appears.
			String saved = ctx == null ? "" : ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("me", "");
			if (saved.length() > 0) {
				try {
					me.read(new JSONObject(saved));
				} catch (Exception e) {
					// A saved value that is not valid JSON gives a blank user rather than an
					// error.
					me = new Me();
				}
			}
		}
		return me;
	}

	/** Takes the user from the login answer and remembers it. */
	public static synchronized void parse(Context ctx, JSONObject user) {
		Me m = new Me();
		m.read(user);
		// The cache is set before the write, so get() sees the new user even if the commit fails.
		me = m;
		// commit() writes synchronously, so the calling thread waits for the disk.
		ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("me", user.toString()).commit();
	}

	/** Forgets the user. */
	public static synchronized void clear(Context ctx) {
		me = new Me();
		// Removes every key of this preferences file, not only the user.
		ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().commit();
	}

	private void read(JSONObject o) {
		id = o.optString("id");
		userId = o.optString("userId");
		oId = o.optString("oId");
		openId = o.optString("openId");
		open_eid = o.optString("open_eid");
		name = o.optString("name");
		photoId = o.optString("photoId");
		photoUrl = o.optString("photoUrl");
	}
}
