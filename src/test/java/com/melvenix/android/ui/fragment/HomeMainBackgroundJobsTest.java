package com.melvenix.android.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.login.XTLoginActivity;
import com.dornemex.eas.eclite.ui.utils.ECUtils;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.domain.Count;
import com.melvenix.android.domain.Version;
import com.melvenix.android.service.GetUnreadService;
import com.dornemex.eas.eclite.message.GroupMarkAllAsReadRequest;
import com.dornemex.eas.eclite.message.GroupMarkAllAsReadResponse;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.melvenix.android.service.UpdateBarService;
import com.melvenix.android.unlockgesture.UnlockGesturePasswordActivity;
import com.melvenix.android.unlockgesture.ZdLockService;
import com.melvenix.android.update.CheckNewVersion;
import com.melvenix.android.util.AppOperationsUtil;
import com.melvenix.client.R;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.StandInServer;
import testsupport.TestApp;

/** The home screen's background jobs, logged in from the app's start with the stand-in running. */
@RunWith(RobolectricTestRunner.class)
public class HomeMainBackgroundJobsTest {
    private StandInServer s;
    private Application app;

    @Before
    public void setUp() throws Exception {
        s = TestApp.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    private ActivityController<HomeMainFragmentActivity> home() {
        XTLoginActivity login = Robolectric.buildActivity(XTLoginActivity.class).setup().get();
        return Robolectric.buildActivity(HomeMainFragmentActivity.class, TestApp.login(login, "zhangsan", "123456")).setup();
    }

    /** The next start of the service the app asked for, null when none. */
    private Intent started(Class<?> service) {
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(service.getName())) return i;
        }
        return null;
    }

    private ServiceController<GetUnreadService> runUnreadService() {
        return Robolectric.buildService(GetUnreadService.class, started(GetUnreadService.class)).create().startCommand(0, 1);
    }

    private List<String> tabs(HomeMainFragmentActivity home) throws Exception {
        return TestApp.visibleTexts(TestApp.layOut(home, null).findViewById(R.id.footer_grid_menu));
    }

    private AlertDialog awaitDialog() {
        TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void version(String build, int updatePolicy) throws Exception {
        s.data.getJSONObject("version").put("lastestBuildNo", build).put("updatePolicy", updatePolicy);
    }

    /** The screen turns on with the task of the activity on top, or with no task left when null. */
    private void screenOn(ComponentName top) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = top;
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(top == null ? Collections.emptyList() : Collections.singletonList(task));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unreadCountsBadgeTheMessageAndDiscoveryTabsUntilRead() throws Exception {
        HomeMainFragmentActivity home = home().get();
        runUnreadService();
        TestApp.waitFor(() -> RuntimeConfig.getUnreadMessage() == 3);
        assertEquals(Arrays.asList("3", "消息", "考勤签到", "应用", "9", "发现", "同事"), tabs(home));

        for (String g : new String[] { "g1", "g2" }) {
            GroupMarkAllAsReadRequest read = new GroupMarkAllAsReadRequest();
            read.setGroupId(g);
            HttpRemoter.doRemote(read, new GroupMarkAllAsReadResponse());
        }
        s.data.getJSONObject("inbox").put("p1", new org.json.JSONArray());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        TestApp.waitFor(() -> RuntimeConfig.getUnreadMessage() == 0);
        assertEquals(Arrays.asList("消息", "考勤签到", "应用", "发现", "同事"), tabs(home));
    }

    @Test
    public void expiredTokenStopsPollingAndReLogsInThenCountsAreNormal() throws Exception {
        ActivityController<HomeMainFragmentActivity> home = home();
        s.data.put("tokenExpired", true);
        ServiceController<GetUnreadService> polling = runUnreadService();
        TestApp.waitFor(() -> !s.callsTo("/account/loginByToken").isEmpty() && !RuntimeConfig.getCount().isTokenExpired());
        assertEquals(GetUnreadService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        polling.destroy();

        Count expired = RuntimeConfig.getCount();
        home.pause().resume();
        runUnreadService();
        TestApp.waitFor(() -> RuntimeConfig.getCount() != expired);
        assertFalse(RuntimeConfig.getCount().isTokenExpired());
        assertEquals(Arrays.asList("3", "消息", "考勤签到", "应用", "9", "发现", "同事"), tabs(home.get()));
    }

    @Test
    public void forcedVersionDialogDownloadsTheFileWithAProgressNotification() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        version("2", 2);
        home();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        AlertDialog forced = awaitDialog();
        assertEquals("版本更新", shadowOf(forced).getTitle().toString());
        forced.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent download = started(UpdateBarService.class);
        UpdateBarService service = Robolectric.buildService(UpdateBarService.class, download).create().startCommand(0, 1).get();
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        TestApp.waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty() && "下载完成".equals(
                shadowOf(nm).getAllNotifications().get(0).extras.getCharSequence("android.text").toString()));
        File apk = new File(service.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "yzj.apk");
        assertEquals("stand-in package, build 2", FileUtils.readFileToString(apk, StandardCharsets.UTF_8));
    }

    @Test
    public void optionalVersionOffersTheUpgradeAlsoOnRequestAndTheSameBuildNothing() throws Exception {
        version("2", 0);
        ActivityController<HomeMainFragmentActivity> home = home();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("发现新版本", shadowOf(awaitDialog()).getTitle().toString());
        ShadowAlertDialog.reset();
        home.newIntent(new Intent().putExtra("upgrade_call_time", 1L));
        assertEquals("发现新版本", shadowOf(awaitDialog()).getTitle().toString());

        version("1", 0);
        final String[] told = new String[1];
        CheckNewVersion.check(home.get(), new CheckNewVersion.CheckNewVersionListener() {
            public void onFail() {
                told[0] = "fail";
            }

            public void noNewVersion() {
                told[0] = "none";
            }

            public void hasNewVerison(Version newVersion, Version myVersion) {
                told[0] = "new";
            }
        });
        TestApp.waitFor(() -> told[0] != null);
        assertEquals("none", told[0]);
    }

    @Test
    public void screenOnOpensTheUnlockScreenOnlyWhenLockedAndThisAppIsOnTop() throws Exception {
        AppPrefs.setIslock(true);
        AppPrefs.setUserToken("another user's token");
        home();
        assertFalse("a lock of another user is dropped", AppPrefs.islock());
        assertNull(started(ZdLockService.class));

        AppPrefs.setIslock(true);
        AppPrefs.setUserToken(null);
        HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup().get();
        Robolectric.buildService(ZdLockService.class, started(ZdLockService.class)).create().startCommand(0, 1);
        screenOn(new ComponentName("other.app", "other.app.Main"));
        assertNull(shadowOf(app).getNextStartedActivity());
        screenOn(null);
        assertNull(shadowOf(app).getNextStartedActivity());
        screenOn(home.getComponentName());
        assertEquals(UnlockGesturePasswordActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        AppPrefs.setIslock(false);
        screenOn(home.getComponentName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void logoutInTheDrawerGoesToTheLoginScreenWithTheUserDataGone() throws Exception {
        HomeMainFragmentActivity home = home().get();
        android.content.pm.PackageInfo other = new android.content.pm.PackageInfo();
        other.packageName = "other.app";
        shadowOf(app.getPackageManager()).installPackage(other);
        app.createPackageContext("other.app", 0).sendBroadcast(new Intent("com.melvenix.logout.brad"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("another app's broadcast logs nobody out", ECUtils.isLogin());

        Intent toLogin = TestApp.tapDrawer(home, R.string.logout);
        assertTrue(home.isFinishing());
        assertFalse(ECUtils.isLogin());
        assertEquals("", Me.get().id);
        assertNull(StoreManager.getInstance().getDb());
        XTLoginActivity login = Robolectric.buildActivity(XTLoginActivity.class, toLogin).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_btn).getVisibility());
    }

    @Test
    public void englishInTheDrawerRestartsTheHomeScreenInEnglish() throws Exception {
        HomeMainFragmentActivity home = home().get();
        Intent restart = TestApp.tapDrawer(home, R.string.language_en);
        assertTrue(home.isFinishing());
        HomeMainFragmentActivity again = Robolectric.buildActivity(HomeMainFragmentActivity.class, restart).setup().get();
        assertEquals(Arrays.asList("Messages", "考勤签到", "Apps", "Discover", "Colleagues"), tabs(again));
    }

    @Test
    public void homeStartPingsTheLoginAndRefreshesTheAppConfig() throws Exception {
        home();
        TestApp.waitFor(() -> "10151".equals(AppOperationsUtil.getAppConfig("groupManageAppID"))
                && !s.callsTo("/account/noteHasLogin").isEmpty());
        assertEquals("p1", s.callsTo("/account/noteHasLogin").get(0).json().getString("userId"));
        assertFalse("refreshed for the day", AppOperationsUtil.isAppConfigUpdate());
    }
}
