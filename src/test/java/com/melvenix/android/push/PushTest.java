/*
 * Tests the push long connection after a login: the websocket's query frames and how the command
 * service handles each pushed command. home logs in to the home screen and waits for nine more
 * /push calls than before, so it can be called twice in one test. frame makes PushServer send a
 * JSON frame, finds the GetCommonMsgService start it caused, runs that service by hand and drains
 * the main looper. The tests read their results from the StandInServer's call log and editable
 * data, and from the preferences, caches and database.
 */
package com.melvenix.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.ui.login.XTLoginActivity;
import com.dornemex.eas.eclite.ui.utils.ECUtils;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.event.TodoDeleteEvent;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.fragment.XTApplicationFragment;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.BusProvider;
import com.squareup.otto.Subscribe;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.PushServer;
import standin.StandInServer;
import testsupport.TestApp;

/** The push long connection and its commands, logged in from the app's start with the stand-ins running. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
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

    /** Logged in, the home screen up and its websocket's nine query frames at the push server. */
    private HomeMainFragmentActivity home() {
        // The count is taken before login, so a second home() in one test, as in the failed-auth
        // test, waits for nine new frames rather than nine in total.
        int queries = s.callsTo("/push").size() + 9;
        HomeMainFragmentActivity home = TestApp.loginToHome(HomeMainFragmentActivity.class, "zhangsan", "123456");
        TestApp.waitFor(() -> s.callsTo("/push").size() == queries);
        return home;
    }

    /** The push server sends the frame; the command service the app starts for it runs. */
    private void frame(String json) {
        assertTrue(PushServer.send(json));
        TestApp.waitFor(() -> started() != null);
        // The intent started() found is now taken off the queue. Its MESSAGE extra must be exactly
        // the frame that was sent.
        Intent i = shadowOf(app).getNextStartedService();
        assertEquals(json, i.getStringExtra(PushStatus.MESSAGE));
        // Robolectric does not run started services by itself. So the service is built and its
        // intent handled here on the test thread, and draining the main looper then runs what it
        // posted.
        Robolectric.buildIntentService(GetCommonMsgService.class, i).create().handleIntent();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent started() {
        Intent i;
        // Drops any other service starts queued ahead of the command service. It returns null when
        // none is queued yet, which keeps waitFor polling.
        while ((i = shadowOf(app).peekNextStartedService()) != null
                && !i.getComponent().getClassName().equals(GetCommonMsgService.class.getName())) {
            shadowOf(app).getNextStartedService();
        }
        return i;
    }

    @Test
    public void theWebsocketOpensAndSendsTheNineQueriesWithTheUsersTimes() throws Exception {
        TestApp.login(Robolectric.buildActivity(XTLoginActivity.class).setup().get(),
                "zhangsan", "123456");
        // The times are stored after login but before the home screen is built, so the first
        // frames carry them.
        UserPrefs.setPublicAccoutLastUpdateTime("1700000000001");
        ShellSPConfigModule.getInstance().setTodoDeleteUpdateTime("1700000000002");
        Robolectric.buildActivity(HomeMainFragmentActivity.class).setup();
        TestApp.waitFor(() -> s.callsTo("/push").size() == 9);
        assertTrue(PushStatus.isConneted());
        List<String> cmds = new ArrayList<>();
        for (StandInServer.Call c : s.callsTo("/push")) {
            JSONObject f = c.json();
            cmds.add(f.getString("cmd") + " " + f.optString("lastUpdateTime"));
            assertEquals("query", f.getString("type"));
            assertEquals("p1", f.getString("userId"));
        }
        assertEquals("[message , messageRead , addressbook , mCloudParam , pubAcctChange 1700000000001, appSub , "
                + "exitGroup , extSystemMsg , todomessageDel 1700000000002]", cmds.toString());
    }

    @Test
    public void kickOutLogsTheUserOutToTheLoginScreen() {
        HomeMainFragmentActivity home = home();
        frame("{\"cmd\":\"kickOut\"}");
        // kickOut starts an activity by the embedded-login action, not by the login activity's
        // class.
        assertEquals("com.dornemex.xt.xtlogin.embeded", shadowOf(home).getNextStartedActivity().getAction());
        assertTrue(home.isFinishing());
        assertFalse(ECUtils.isLogin());
    }

    @Test
    public void failedAuthReturnsToLoginOrErasesTheDataAndRestarts() throws Exception {
        HomeMainFragmentActivity home = home();
        frame("{\"cmd\":\"auth\",\"success\":false,\"error\":\"会话已失效\"}");
        assertEquals("com.dornemex.xt.xtlogin.embeded", shadowOf(home).getNextStartedActivity().getAction());
        assertTrue(home.isFinishing());
        assertEquals("会话已失效", ShadowToast.getTextOfLatestToast());
        assertFalse(ECUtils.isLogin());
        // The failed auth also leaves no connect task running.
        assertFalse(PushStatus.isConnetInTask());

        home = home();
        // A file placed in the files directory shows whether erase:true deletes the app's data
        // before restarting at XTLoginActivity.
        File leftOver = new File(app.getFilesDir(), "left-over");
        assertTrue(leftOver.createNewFile());
        frame("{\"cmd\":\"auth\",\"success\":false,\"data\":{\"erase\":true}}");
        // This start is read from the application, not from the home activity.
        assertEquals(XTLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertFalse(leftOver.exists());
        assertFalse(ECUtils.isLogin());
    }

    @Test
    public void messageReadRefetchesTheConversationsAndMCloudParamStoresTheParameters() throws Exception {
        home();
        int before = s.callsTo("groupList.action").size();
        frame("{\"cmd\":\"messageRead\"}");
        TestApp.waitFor(() -> s.callsTo("groupList.action").size() > before);

        // Changes the server's data so that the mCloudParam fetch stores groupTalk 0.
        // sendSmsEnable keeps the server's value 1.
        s.data.getJSONObject("mcloudParams").put("groupTalk", "0");
        frame("{\"cmd\":\"mCloudParam\",\"lastUpdateTime\":\"1700000000003\"}");
        assertEquals("0", ShellSPConfigModule.getInstance().getGroupTalk());
        assertEquals("1", ShellSPConfigModule.getInstance().getSendSmsEnable());
        assertEquals("1700000000003", ShellSPConfigModule.getInstance().getmCloudParamLastUpdateTime());

        // An unknown command and appSub must make no requests beyond the polling that runs by
        // itself.
        long calls = callsBesidesPolling();
        frame("{\"cmd\":\"noSuchCommand\",\"lastUpdateTime\":\"1\"}");
        frame("{\"cmd\":\"appSub\"}");
        assertEquals(calls, callsBesidesPolling());
    }

    @Test
    public void changeCommandsFetchWhatChangedIntoTheStores() throws Exception {
        home();
        // Waits out the first address-book poll so the count is known. It is one now and must be
        // two after the frames below.
        TestApp.waitFor(() -> s.callsTo("addressBookUpdate.action").size() == 1); // the first poll's
        long now = System.currentTimeMillis();
        s.data.getJSONArray("todoDeletes").put(new JSONObject().put("msgId", "m9").put("deleteTime", now));
        List<TodoDeleteEvent> deleted = new ArrayList<>();
        BusProvider.register(new Object() {
            @Subscribe
            public void on(TodoDeleteEvent e) {
                deleted.add(e);
            }
        });
        frame("{\"cmd\":\"todomessageDel\",\"lastUpdateTime\":\"" + now + "\"}");
        assertEquals("m9", deleted.get(0).getTodoDeleteList().get(0).getMsgId());
        assertFalse(ShellSPConfigModule.getInstance().getTodoDeleteUpdateTime().isEmpty());

        // Renames the person at index 1 with a fresh updateTime, so the addressbook fetch returns
        // the change for p2.
        s.data.getJSONArray("persons").getJSONObject(1).put("name", "李四新").put("updateTime", now);
        frame("{\"cmd\":\"addressbook\",\"lastUpdateTime\":\"" + now + "\"}");
        assertEquals("李四新", PersonCacheItem.getPersonDetail("p2").name);
        assertEquals(ActivityIntentTools.ACTION_REFRESH_COLLEAGUE, shadowOf(app).getBroadcastIntents().get(0).getAction());
        // A repeat with the same lastUpdateTime makes no request. The count stays at two: the
        // first poll's and the first frame's.
        frame("{\"cmd\":\"addressbook\",\"lastUpdateTime\":\"" + now + "\"}");
        assertEquals(2, s.callsTo("addressBookUpdate.action").size());

        frame("{\"cmd\":\"pubAcctChange\",\"lastUpdateTime\":\"1700000000005\",\"pubAcctIds\":\"pa2\"}");
        // Only pa2 is fetched, and the table then holds exactly one row.
        assertEquals("[人事通知]", column("SELECT name FROM PublicAccountCacheItem"));
        assertEquals("1700000000005", UserPrefs.getPublicAccoutLastUpdateTime());

        // g2 is cached first so that the exitGroup fetch has a group to remove.
        Group g2 = new Group();
        g2.groupId = "g2";
        Cache.cacheGroup(g2);
        s.data.getJSONArray("exitGroups").put(new JSONObject().put("personId", "p1").put("groupId", "g2").put("exitTime", now));
        frame("{\"cmd\":\"exitGroup\",\"lastUpdateTime\":\"" + now + "\"}");
        assertNull(GroupCacheItem.loadGroup("g2", ""));

        XTApplicationFragment.isRun = false; // the app tab is not open: the default light apps are fetched here
        frame("{\"cmd\":\"lightAppUpdate\"}");
        // Two apps land in the local cache and only 80009 in the portal cache.
        assertEquals("[10001, 80009]", column("SELECT appId FROM LocalAppCacheItem ORDER BY appId"));
        assertEquals("[80009]", column("SELECT appId FROM PortalAppCacheItem"));
    }

    /** The calls to the stand-ins, leaving out the message polling that runs on its own. */
    private long callsBesidesPolling() {
        return s.calls.stream().filter(c -> !c.path.endsWith("enterpriseUnCount.action") && !c.path.endsWith("groupList.action")).count();
    }

    /**
     * Collects the first column of every row and returns the list's string form, for example
     * "[10001, 80009]". Try-with-resources closes the cursor.
     */
    private static String column(String sql) {
        List<String> out = new ArrayList<>();
        try (Cursor c = StoreManager.getInstance().getDb().rawQuery(sql, null)) {
            while (c.moveToNext()) out.add(c.getString(0));
        }
        return out.toString();
    }
}
