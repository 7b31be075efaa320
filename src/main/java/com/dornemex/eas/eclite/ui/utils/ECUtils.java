package com.dornemex.eas.eclite.ui.utils;

import android.content.Context;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.melvenix.android.data.prefs.AppPrefs;
import com.norlavex.buluosdk.BuLuo;

/** The login state. */
public class ECUtils {

	/** A user is logged in: known, with an open token of the company. */
	public static boolean isLogin() {
		// Both must be non-blank. After clreanEnterprise empties the token, this is false even
		// while Me still holds an id.
		return !StringUtils.isBlank(Me.get().id) && !StringUtils.isBlank(AppSPConfigModule.getInstance().getOpenToken());
	}

	/** Leaves the company: its token is dropped, so the next start asks for a login. */
	public static void clreanEnterprise() {
		AppSPConfigModule.getInstance().setOpenToken("");
		HttpRemoter.regOpenToken(null);
	}

	/** Logs the user out: the session, the remembered user, the open database and the community sign-in go. */
	public static void clreanData(Context ctx) {
		// The token goes first, so isLogin already reads false while the rest is being cleared.
		clreanEnterprise();
		Me.clear(ctx);
		Cache.cacheLastLoginUserName("");
		AppPrefs.setIs_login(false);
		StoreManager.getInstance().close();
		BuLuo.userLogout(ctx);
	}
}
