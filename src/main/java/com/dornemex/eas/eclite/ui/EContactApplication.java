/*
 * Application subclass that starts the shell, the network layer and the local database, and
 * records the logged-in user. onCreate fills the static instance and loads
 * ShellContextParamsModule, throwing if that fails. It then sets the server endpoints from that
 * module and reopens the database for a returning logged-in user. onMessage repeats the user
 * bookkeeping and the database setup when it is given an AuthTokenResponse. Activity callbacks
 * flip RuntimeConfig.activityVisible, and other methods erase app data or switch the UI locale.
 */
package com.dornemex.eas.eclite.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.SystemClock;
import android.support.multidex.MultiDexApplication;
import android.util.DisplayMetrics;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.service.GetUnreadService;
import com.melvenix.android.ui.agvoice.Agora;
import com.melvenix.android.util.KLog;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.ChatBottomMenuItem;
import com.dornemex.eas.eclite.cache.ContactTypeCacheItem;
import com.dornemex.eas.eclite.cache.DepartmentTypeCacheItem;
import com.dornemex.eas.eclite.cache.DraftCacheItem;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.cache.InviteCacheItem;
import com.dornemex.eas.eclite.cache.LocalAppCacheItem;
import com.dornemex.eas.eclite.cache.MsgAttachCacheItem;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.cache.MsgUnreadCacheItem;
import com.dornemex.eas.eclite.cache.NewColleaguesCacheItem;
import com.dornemex.eas.eclite.cache.ParticipantCacheItem;
import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.cache.PortalAppCacheItem;
import com.dornemex.eas.eclite.cache.PublicAccountCacheItem;
import com.dornemex.eas.eclite.cache.PublicGroupCacheItem;
import com.dornemex.eas.eclite.cache.TagCacheItem;
import com.dornemex.eas.eclite.cache.TagRingCacheItem;
import com.dornemex.eas.eclite.cache.TodoMsgStatusCacheItem;
import com.dornemex.eas.eclite.commons.ECContextParameter;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.DfineAction;
import com.dornemex.eas.eclite.ui.utils.ECUtils;
import com.dornemex.eas.eclite.ui.utils.LogUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.net.message.mcloud.AuthTokenResponse;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.emp.shell.module.ShellAppearanceControlModule;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.norlavex.buluosdk.BuLuo;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import org.apache.commons.io.FileUtils;

public class EContactApplication extends MultiDexApplication {
    /**
     * Set in onCreate. It is null if getInstance or activityResumed is called before then.
     */
    private static EContactApplication instance;

    public static EContactApplication getInstance() {
        return instance;
    }

    private Agora agora = null;

    public static void activityPaused() {
        KLog.d("melvenix", "activityVisible set false");
        RuntimeConfig.activityVisible = false;
    }

    public static void activityResumed() {
        KLog.d("melvenix", "activityVisible set true");
        // The service is started only on the change from invisible to visible. A
        // paused-then-resumed pair starts it, while a second resume in a row does not.
        if (!RuntimeConfig.activityVisible)
            GetUnreadService.startService(instance);
        RuntimeConfig.activityVisible = true;
    }

    public static boolean isActivityVisible() {
        return RuntimeConfig.activityVisible;
    }

    /**
     * Deletes the deprecated voice directory on a separate thread so onCreate does not wait for
     * the file I/O. deleteQuietly swallows any failure.
     */
    private void cleanAmrVoiceDir() {
        new Thread() {
            @Override
            public void run() {
                FileUtils.deleteQuietly(new File(ECContextParameter.VOICE_PATH_DEPREATED));
            }
        }.start();
    }

    /** 确保头像相关目录存在  */
    private void ensureHeadersDir(){
        File headersDir = new File(ECContextParameter.getHeaderPicPath());
        if(!headersDir.exists()){
            headersDir.mkdirs();
        }
    }

    public void initDB() {
        initDB(this);
    }

    /**
     * Registers the store types with StoreManager under the configured name and version, opens the
     * helper, and records version 110 in Cache. Both StoreManager and Cache take the version from
     * the one local variable. In one process this can run from both onCreate and onMessage, and
     * each call repeats clear and the full registration.
     */
    public static void initDB(Context ctx) {
        long startTimeInMS = SystemClock.uptimeMillis();
        LogUtil.i("EMP", "Init Database begin...");
        int version = 110;
        StoreManager.dbName(ECContextParameter.getDBName());
        StoreManager.dbVersion(version);
        StoreManager.clear();
        StoreManager.regStores(
                DraftCacheItem.DUMY,
                GroupCacheItem.DUMY,
                MsgCacheItem.DUMY,
                ParticipantCacheItem.DUMY,
                PersonCacheItem.DUMY,
                InviteCacheItem.DUMY,
                PublicGroupCacheItem.DUMY,
                MsgAttachCacheItem.DUMY,
                NewColleaguesCacheItem.DUMY,
                LocalAppCacheItem.DUMY,
                PortalAppCacheItem.DUMY,
                PublicAccountCacheItem.DUMY,
                ContactTypeCacheItem.DUMY,
                DepartmentTypeCacheItem.DUMY,
                TodoMsgStatusCacheItem.DUMY,
                MsgUnreadCacheItem.DUMY,
                TagRingCacheItem.DUMY,
                TagCacheItem.DUMY,
                ChatBottomMenuItem.DUMY);
        StoreManager.getInstance().initDBOpenHelper(ctx);
        Cache.saveCacheDBVersion(version);
        long endTimeInMS = SystemClock.uptimeMillis();
        LogUtil.i("EMP", "Init Database ok! costed:" + (endTimeInMS - startTimeInMS) + "ms");
    }

    /**
     * Matches this process's pid against the running processes and returns its name, or null when
     * none matches. Callers compare the result with the package name, and since equals(null) is
     * false, a miss skips database setup.
     */
    public String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    @Override
    public void onCreate() {
        // Init HttpRemoter
        if (NetworkStateReceiver.isNetworkAvailable())
            HttpRemoter.checkDns();
        super.onCreate();
        // Set before any module initialization, so code run later in onCreate finds getInstance()
        // filled.
        instance = this;
        AndroidUtils.regAppContext(this);// 注册Context
        // The shell context must load before the endpoints below are read from it. A false result
        // stops startup with a RuntimeException.
        if (!ShellContextParamsModule.getInstance().initContext(this).load()) {
            throw new RuntimeException("初始化应用壳失败,确认AndroidManifest中配置了相关的meta-data？");
        }
        HttpRemoter.setupCloudServerEndPoint(ShellContextParamsModule.getInstance().getmCloudEndPoint());//设置服务器地址
        HttpRemoter.setupOpenServerEndPoint(ShellContextParamsModule.getInstance().getOpenEndPoint());//设置OPEN-API地址
        AppSPConfigModule.getInstance().load();
        String lastUserPersonId = Cache.getLastLoginUserName();
        // A stored last user restores currentPersonId. The database is opened only if that user is
        // still logged in, and only in the main process (the one named after the package), so
        // secondary processes skip it.
        if (!StringUtils.isBlank(lastUserPersonId)) {
            DfineAction.currentPersonId = lastUserPersonId;
            if (ECUtils.isLogin()) {//已登陆
                DfineAction.currentOpenId = Me.get().openId;

                String processName = getCurProcessName(this);
                LogUtil.i("EMP", "CurProcessName:" + processName);
                if (getPackageName().equals(processName)) {//主进程
                    initDB();
                }
            }
        }
        ShellAppearanceControlModule.getInstance().initContext(this).load();
        if (NetworkStateReceiver.isNetworkAvailable())
            HttpRemoter.initRemoters();//初始化HTTP模块
        ensureHeadersDir();
        cleanAmrVoiceDir();
        BuLuo.init(this);//初始化社区SDK
    }

    public void onMessage(Response resp) {
        // Only AuthTokenResponse is handled; any other response is ignored. When the extra payload
        // is present, its user data is parsed into Me before the ids are read from Me.get().
        if (resp instanceof AuthTokenResponse) {
            AuthTokenResponse authTokenResp = (AuthTokenResponse) resp;
            AuthTokenResponse.ExtraData extra = authTokenResp.getExtraData();
            if (extra != null) {
                Me.parse(this, extra.plainObject);//用户信息加载注册
            }
            ShellContextParamsModule cm = ShellContextParamsModule.getInstance();

            String personId = Me.get().id;
            String lastUserPersonId = Cache.getLastLoginUserName();
            String last3gNO = Cache.getLast3GNo();
            LogUtil.i("dalvikvm-T9", "last3gNO---" + last3gNO);
            LogUtil.i("dalvikvm-T9", "CurCust3gNo---" + Me.get().open_eid);
            LogUtil.i("dalvikvm-T9", "personId---" + personId);
            LogUtil.i("dalvikvm-T9", "lastUserPersonId---" + lastUserPersonId);
            DfineAction.insertEnable = true;

            if (!StringUtils.isBlank(personId)) {
                DfineAction.currentPersonId = personId;
                DfineAction.currentOpenId = Me.get().openId;
                // Stores openId and open_eid joined with no separator.
                AppSPConfigModule.getInstance().putString("switch_company_current", (DfineAction.currentOpenId + Me.get().open_eid));
                // Each login appends personId to a comma-separated list without checking for an
                // existing entry. Logging in as p1, then p2, then p1 stores "p1,p2,p1".
                String login_personid_list = AppSPConfigModule.getInstance().fetchString("Login_Personid_list");
                if (StringUtils.isBlank(login_personid_list)) {
                    AppSPConfigModule.getInstance().putString("Login_Personid_list", personId);
                } else {
                    AppSPConfigModule.getInstance().putString("Login_Personid_list", login_personid_list + "," + personId);
                }

                String processName = getCurProcessName(this);
                LogUtil.i("EMP", "CurProcessName:" + processName);
                if (getPackageName().equals(processName)) {//主进程
                    initDB();
                }
            }
            // These two calls sit outside the personId check, so they run even when personId is
            // blank.
            Cache.cacheLastLoginUserName(personId);//缓存上次登陆信息
            Cache.cacheLast3GNo(cm.getCurCust3gNo());
        }
    }

    private String getEmailDomain(String userName) {
        if (userName == null)
            return "";
        int i = userName.indexOf("@");
        return i > 0 ? userName.substring(i + 1) : null;
    }

    /**
     * Cleans the shell app data directory, then the app files directory, then the shell
     * preferences for the current customer number. An IOException from either directory clean
     * skips the remaining steps and is only printed.
     */
    public void onEraseData() {
        try {
            ShellContextParamsModule shellContext = ShellContextParamsModule.getInstance();
            FileUtils.cleanDirectory(new File(shellContext.getAppDataDir()));// 清空应用数据目录
            FileUtils.cleanDirectory(getFilesDir());
            ShellSPConfigModule.getInstance().cleanSP(shellContext.getCurCust3gNo());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public void switchLanguage(String language){
        //    language 需要切换的语言    "en":英文  "zh":中文
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Locale locale;
        // "en" maps to English and "zh" to Simplified Chinese. Any other value, null included,
        // keeps Locale.getDefault(), which earlier calls may have changed: after
        // switchLanguage("en"), switchLanguage("fr") stays English.
        if ("en".equals(language)) {
            locale = Locale.ENGLISH;
        } else if ("zh".equals(language)) {
            locale = Locale.SIMPLIFIED_CHINESE;
        } else {
            locale = Locale.getDefault();
        }
        configuration.locale = locale;
        // The locale becomes both the JVM default and the resources configuration. The app context
        // is then registered again.
        Locale.setDefault(locale);
        resources.updateConfiguration(configuration, dm);

        AndroidUtils.regAppContext(this);
    }
}
