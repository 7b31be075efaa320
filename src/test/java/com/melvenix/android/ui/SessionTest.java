/*
 * Drives a logged-in session through Robolectric against the StandInServer that TestApp.start()
 * returns, and treats each recorded enterpriseUnCount.action call as one poll. The tests log in as
 * zhangsan and check when polls happen and which userId they send. They also check that a person
 * edited in server.data reaches Cache, and that after a logout a second login as lisi opens the
 * first 应用 row in NewsWebViewActivity. tearDown stops the server after each test, and setUp starts
 * a new one before the next.
 */
package com.melvenix.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.ui.NewsWebViewActivity;
import com.dornemex.eas.eclite.ui.login.XTLoginActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.client.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.StandInServer;
import testsupport.TestApp;

/** A session from the login on: the message poll, the address book, and a second user's login. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    /**
     * Kept from setUp so the tests can read the server's recorded calls and edit its data.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.start();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /**
     * Counts every enterpriseUnCount.action call recorded since start; most tests compare it with
     * a value read earlier, and only the first-poll test expects an exact 1.
     */
    private int polls() {
        return server.callsTo("enterpriseUnCount.action").size();
    }

    @Test
    public void theFirstPollAfterALoginReachesTheServer() {
        XTLoginActivity login = Robolectric.buildActivity(XTLoginActivity.class).setup().get();
        // Only create() runs here, so the activity goes no further than onCreate while the poll
        // count is checked.
        Robolectric.buildActivity(HomeMainFragmentActivity.class, TestApp.login(login, "zhangsan", "123456")).create();
        TestApp.waitFor(() -> polls() == 1); // the home screen starts polling before it shows
    }

    @Test
    public void aUserWithoutASavedCompanyListIsPolledForHimself() {
        TestApp.loginToHome(HomeMainFragmentActivity.class, "zhangsan", "123456");
        // Empties the saved company list after the login, so the polls that follow must be made
        // for the logged-in user alone.
        com.dornemex.emp.shell.module.AppSPConfigModule.getInstance().putString("switch_company_list", "");
        int before = polls();
        TestApp.waitTicking(() -> polls() >= before + 2); // one may have read the list before it went
        // Reads the second poll after the clear (index before + 1) and skips the one at index
        // before; its userId must be the one-element JSON array text ["p1"], not a bare id.
        assertEquals("[\"p1\"]", server.callsTo("enterpriseUnCount.action").get(before + 1).param("userId"));
    }

    @Test
    public void pollsGoOnWhileTheHomeScreenShows() throws Exception {
        TestApp.loginToHome(HomeMainFragmentActivity.class, "zhangsan", "123456");
        long end = System.currentTimeMillis() + 11000; // the poll pauses when no screen has shown for 10 s
        // Loops on wall time for 11 s, idling the main looper 100 ms per pass and sleeping 10 ms,
        // so the looper clock and real time both advance while the home screen stays resumed.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        int before = polls();
        // Any new poll after that spin passes, which shows that polling kept going.
        TestApp.waitTicking(() -> polls() > before);
    }

    @Test
    public void aPersonChangedOnTheServerReachesThePersonStoreThroughThePoll() throws Exception {
        TestApp.loginToHome(HomeMainFragmentActivity.class, "zhangsan", "123456");
        TestApp.waitFor(() -> Cache.getPersonDetail("p4") != null); // the first poll fills the address book
        // The edit holds server.data's monitor; index 3 of persons is taken as p4, the person read
        // back below.
        synchronized (server.data) {
            JSONObject p4 = server.data.getJSONArray("persons").getJSONObject(3);
            // The new name gets the current time as its updateTime; the wait passes only once
            // Cache.getPersonDetail("p4") carries 赵小六.
            p4.put("name", "赵小六").put("updateTime", System.currentTimeMillis());
        }
        TestApp.waitTicking(() -> "赵小六".equals(Cache.getPersonDetail("p4").name));
    }

    @Test
    public void aSecondUserLoggedInAfterALogoutOpensALightApp() {
        HomeMainFragmentActivity first = TestApp.loginToHome(HomeMainFragmentActivity.class, "zhangsan", "123456");
        // Taps the logout entry in the first home screen's drawer and builds the login screen from
        // the intent that tap returns.
        XTLoginActivity login = Robolectric.buildActivity(XTLoginActivity.class, TestApp.tapDrawer(first, R.string.logout)).setup().get();
        HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class, TestApp.login(login, "lisi", "123456"))
                .setup().get();
        GridView tabs = (GridView) home.findViewById(R.id.footer_grid_menu);
        // Grid position 2 is the 应用 tab, as the getFragment("应用") lookup below assumes; the
        // clicked view is passed as null.
        tabs.performItemClick(null, 2, 2);
        ListView apps = (ListView) home.getFragment("应用").getView();
        // Two app rows must be loaded before row 0 is tapped; the home screen's next started
        // activity must then be NewsWebViewActivity.
        TestApp.waitFor(() -> apps.getCount() == 2);
        apps.performItemClick(null, 0, 0);
        TestApp.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(NewsWebViewActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
