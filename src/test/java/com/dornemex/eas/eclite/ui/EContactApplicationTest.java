package com.dornemex.eas.eclite.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.utils.DfineAction;
import com.dornemex.emp.shell.module.AppSPConfigModule;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        assertNull(StoreManager.getInstance().getDB());

        Cache.cacheLastLoginUserName("p1");
        app.onCreate();
        assertNull("remembered but logged out", StoreManager.getInstance().getDB());

        Me.parse(app, new JSONObject().put("id", "p1").put("openId", "open-p1"));
        AppSPConfigModule.getInstance().setOpenToken("token");
        app.onCreate();
        assertEquals("open-p1", DfineAction.currentOpenId);
        try (Cursor c = StoreManager.getInstance().getDB()
                .rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table' AND name LIKE '%Item'", null)) {
            c.moveToFirst();
            assertEquals(19, c.getInt(0));
        }
    }
}
