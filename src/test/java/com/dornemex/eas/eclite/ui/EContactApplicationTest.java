package com.dornemex.eas.eclite.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.DfineAction;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.melvenix.android.service.GetUnreadService;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;

import testsupport.TestApp;

@RunWith(RobolectricTestRunner.class)
public class EContactApplicationTest {

    @Before
    public void setUp() throws Exception {
        TestApp.start();
        standin.StandInServer.stop();
    }

    @Test
    public void startOpensTheDatabaseOnlyForARememberedLoggedInUser() throws Exception {
        EContactApplication app = (EContactApplication) RuntimeEnvironment.getApplication();
        app.onCreate();
        // With no remembered user, onCreate leaves the database unopened.
        assertNull(StoreManager.getInstance().getDb());

        Cache.cacheLastLoginUserName("p1");
        app.onCreate();
        assertNull("remembered but logged out", StoreManager.getInstance().getDb());

        // Parsing the user and setting a token makes p1 logged in. The next onCreate then sets the
        // current open id and opens the database.
        Me.parse(app, new JSONObject().put("id", "p1").put("openId", "open-p1"));
        AppSPConfigModule.getInstance().setOpenToken("token");
        app.onCreate();
        assertEquals("open-p1", DfineAction.currentOpenId);
        try (Cursor c = StoreManager.getInstance().getDb()
                .rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table' AND name LIKE '%Item'", null)) {
            c.moveToFirst();
            // The opened database already holds 19 tables whose names end in Item.
            assertEquals(19, c.getInt(0));
        }
    }

    @Test
    public void unreadPollingStartsOnlyWhenTheAppComesBackIntoView() {
        // Resumed, resumed, paused, resumed gives two starts: one on the first resume and one
        // after the pause. A resume while already in view starts nothing.
        EContactApplication.activityResumed();
        EContactApplication.activityResumed();
        EContactApplication.activityPaused();
        EContactApplication.activityResumed();
        int starts = 0;
        // Drains every started service intent, counting only those for GetUnreadService.
        for (android.content.Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(GetUnreadService.class.getName())) starts++;
        }
        assertEquals(2, starts);
    }

    @Test
    public void eraseDataEmptiesTheDataFoldersAndTheCompanysSettings() throws Exception {
        // Started again and logged in so that the data folders and the server URL setting are
        // filled; the server is then stopped, as in setUp.
        TestApp.start();
        TestApp.loginToHome(HomeMainFragmentActivity.class, "zhangsan", "123456");
        standin.StandInServer.stop();
        EContactApplication app = (EContactApplication) RuntimeEnvironment.getApplication();
        File dataDir = new File(ShellContextParamsModule.getInstance().getAppDataDir());
        FileUtils.writeStringToFile(new File(dataDir, "voice/a.amr"), "a", StandardCharsets.UTF_8);
        FileUtils.writeStringToFile(new File(app.getFilesDir(), "b.txt"), "b", StandardCharsets.UTF_8);
        assertEquals("http://127.0.0.1:18080/emp", ShellSPConfigModule.getInstance().getServerUrl());

        // After erasing, both folders have no entries and the server URL setting reads empty.
        app.onEraseData();
        assertEquals(0, dataDir.list().length);
        assertEquals(0, app.getFilesDir().list().length);
        assertEquals("", ShellSPConfigModule.getInstance().getServerUrl());
    }
}
