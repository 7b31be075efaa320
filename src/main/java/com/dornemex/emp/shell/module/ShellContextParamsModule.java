/*
 * Singleton that holds the shell's configuration and the current session. initContext must come
 * first, because load, getAppDataDir and getDeviceID use the stored context. load then reads the
 * manifest meta-data, requires the mCloud endpoint and client id, seeds the current company number
 * from the cache and creates the data folder. Other modules, such as ShellAppearanceControlModule,
 * read meta-data through getMetaData after load. The session and server-flag fields are plain
 * in-memory values set by callers; nothing here saves them.
 */
package com.dornemex.emp.shell.module;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.shell.Shell;

import java.io.File;

/**
 * The shell's context: endpoints and client id from the manifest's meta-data, and the current
 * session (user, password, company, SSO state, server flags) in memory.
 */
public class ShellContextParamsModule {
	private static ShellContextParamsModule instance;

	private Context context;
	private Bundle metaData;

	private String curUserName = "";
	private String curPassword = "";
	private String curCust3gNo = "";
	private boolean ssoMode;
	private String ssoTokenType = "";
	private String ssoToken = "";

	private String wpsOpenMode;
	private String isIntergrationMode;
	private String appAllowedDownloadFileExt;
	private String bosstalkshow;
	private String supportNotMobile;
	private String isDefaultHidePhone;
	private String isInviteApprove;
	private String funcSwitch;
	private String wpsApkUrl;
	private String invitation;
	private String contactStyle;
	private String limitMobileShare;
	/**
	 * Stays -1 until setCanCancelMsgMin is called.
	 */
	private int canCancelMsgMin = -1;

	public static synchronized ShellContextParamsModule getInstance() {
		if (instance == null) {
			instance = new ShellContextParamsModule();
		}
		return instance;
	}

	public ShellContextParamsModule initContext(Context context) {
		// Keeps the application context when there is one, so the singleton does not hold on to a
		// short-lived Activity; otherwise it keeps the context it was given.
		this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
		return this;
	}

	/** Reads the manifest's meta-data; false when the shell's keys are missing. */
	public boolean load() {
		// If the package manager has no entry for the app's own package name, load returns false
		// and metaData keeps its previous value.
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			metaData = info.metaData;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		// metaData is null when the manifest declares no meta-data. A blank endpoint or client id
		// also fails load; metaData stays set, but the company number and folder steps are
		// skipped.
		if (metaData == null || StringUtils.isBlank(getmCloudEndPoint()) || StringUtils.isBlank(getAppClientID())) {
			return false;
		}
		// Starts the session in the company whose number Cache.getLast3GNo returns.
		curCust3gNo = Cache.getLast3GNo();
		// The result of mkdirs is ignored: whether the folder already exists or cannot be created,
		// load still returns true.
		new File(getAppDataDir()).mkdirs();
		return true;
	}

	/** A meta-data value of the manifest as text, "" when absent. */
	public String getMetaData(String key) {
		// Works even before load, while metaData is null. Non-string values pass through
		// String.valueOf; for example, an integer meta-data value 123 comes back as "123".
		Object value = metaData == null ? null : metaData.get(key);
		return value == null ? "" : String.valueOf(value);
	}

	public String getmCloudEndPoint() {
		return getMetaData("shell_mcloud_endpoint");
	}

	public String getOpenEndPoint() {
		return getMetaData("shell_open_endpoint");
	}

	public String getAppClientID() {
		return getMetaData("shell_app_client_id");
	}

	/** The app's data folder on external storage. */
	public String getAppDataDir() {
		// Needs initContext first; the path is the package name under the shell's base directory,
		// so a package named a.b gives SHELL_APP_DATA_BASE_DIR + "/a.b".
		return Shell.SHELL_APP_DATA_BASE_DIR + "/" + context.getPackageName();
	}

	public String getDeviceID() {
		// Settings.Secure.getString can return null; that case becomes an empty id.
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/** "id,name" of the app shown as the job tab, "0" when none (a setting of the company). */
	public String getImportantAppID() {
		// Read from ShellSPConfigModule on each call; nothing is cached here.
		return ShellSPConfigModule.getInstance().getImportantAppID();
	}

	public String getCurUserName() {
		return curUserName;
	}

	public void setCurUserName(String curUserName) {
		this.curUserName = curUserName;
	}

	public String getCurPassword() {
		return curPassword;
	}

	public void setCurPassword(String curPassword) {
		this.curPassword = curPassword;
	}

	public String getCurCust3gNo() {
		return curCust3gNo;
	}

	public void setCurCust3gNo(String curCust3gNo) {
		this.curCust3gNo = curCust3gNo;
	}

	public void setSsoMode(boolean ssoMode) {
		this.ssoMode = ssoMode;
	}

	public void setSsoTokenType(String ssoTokenType) {
		this.ssoTokenType = ssoTokenType;
	}

	public void setSsoToken(String ssoToken) {
		this.ssoToken = ssoToken;
	}

	public void setWpsOpenMode(String wpsOpenMode) {
		this.wpsOpenMode = wpsOpenMode;
	}

	public void setIsIntergrationMode(String isIntergrationMode) {
		this.isIntergrationMode = isIntergrationMode;
	}

	public void setAppAllowedDownloadFileExt(String appAllowedDownloadFileExt) {
		this.appAllowedDownloadFileExt = appAllowedDownloadFileExt;
	}

	public void setBosstalkshow(String bosstalkshow) {
		this.bosstalkshow = bosstalkshow;
	}

	public void setSupportNotMobile(String supportNotMobile) {
		this.supportNotMobile = supportNotMobile;
	}

	public void setIsDefaultHidePhone(String isDefaultHidePhone) {
		this.isDefaultHidePhone = isDefaultHidePhone;
	}

	public void setIsInviteApprove(String isInviteApprove) {
		this.isInviteApprove = isInviteApprove;
	}

	public void setFuncSwitch(String funcSwitch) {
		this.funcSwitch = funcSwitch;
	}

	public void setWpsApkUrl(String wpsApkUrl) {
		this.wpsApkUrl = wpsApkUrl;
	}

	public void setInvitation(String invitation) {
		this.invitation = invitation;
	}

	public void setContactStyle(String contactStyle) {
		this.contactStyle = contactStyle;
	}

	public void setLimitMobileShare(String limitMobileShare) {
		this.limitMobileShare = limitMobileShare;
	}

	public void setCanCancelMsgMin(int canCancelMsgMin) {
		this.canCancelMsgMin = canCancelMsgMin;
	}
}
