/*
 * Checks the home screen built from the intent that a login through XTLoginActivity returns: the
 * footer tab grid, the title bar, the left drawer and its entries. setUp logs in as zhangsan and
 * keeps that intent. home() builds, sets up and lays out a fresh activity from it each time it is
 * called. A test that logs in again and replaces homeIntent therefore gets the new user's screen
 * on its next home() call.
 */
package com.melvenix.android.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.dornemex.eas.eclite.ui.login.XTLoginActivity;
import com.melvenix.android.ui.activity.SwitchCompanyActivity;
import com.melvenix.client.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import standin.StandInServer;
import testsupport.TestApp;

/** The home screen's tabs, title bar and drawer, after a login from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class HomeMainFragmentActivityTest {
    /**
     * Set in setUp and again in the partner-user test; each home() call reads it.
     */
    private Intent homeIntent;

    @Before
    public void setUp() throws Exception {
        TestApp.start();
        XTLoginActivity login = Robolectric.buildActivity(XTLoginActivity.class).setup().get();
        homeIntent = TestApp.login(login, "zhangsan", "123456");
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    private HomeMainFragmentActivity home() throws Exception {
        HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class, homeIntent).setup().get();
        // Lays out the activity with TestApp.layOut and a null second argument before the tests
        // look up or click its child views.
        TestApp.layOut(home, null);
        return home;
    }

    private static GridView tabs(HomeMainFragmentActivity home) {
        return (GridView) home.findViewById(R.id.footer_grid_menu);
    }

    @Test
    public void tabSwitchesPageAndTitleAndDrawerOpensAndBackClosesIt() throws Exception {
        HomeMainFragmentActivity home = home();
        GridView tabs = tabs(home);
        // Clicks grid position 2 with its child view; the title must become 应用, that fragment must
        // be visible and 消息 hidden.
        tabs.performItemClick(tabs.getChildAt(2), 2, 2);
        assertEquals("应用", home.getTitleBar().getTopTitle());
        assertTrue(home.getFragment("应用").isVisible());
        assertFalse(home.getFragment("消息").isVisible());

        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        // The title bar's left button opens the drawer on the left edge.
        home.getTitleBar().getTopLeftBtn().performClick();
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        // Back with the drawer open only closes the drawer; the activity must not start finishing
        // on that press.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        assertFalse(home.isFinishing());
    }

    @Test
    public void switchCompanyInTheDrawerListsTheUsersCompanies() throws Exception {
        // The intent from tapping the switch-company drawer entry starts SwitchCompanyActivity.
        Intent open = TestApp.tapDrawer(home(), R.string.switch_company_title);
        SwitchCompanyActivity s = Robolectric.buildActivity(SwitchCompanyActivity.class, open).setup().get();
        // The list is taken as the first child of the content root, so this cast depends on that
        // screen's layout.
        ListView companies = (ListView) ((ViewGroup) s.findViewById(android.R.id.content)).getChildAt(0);
        TestApp.waitFor(() -> companies.getCount() == 2);
        // Once both companies are loaded, row 1 must be 东耀物流.
        assertEquals("东耀物流", companies.getItemAtPosition(1));
    }

    @Test
    public void jobTabTakesTheCompanysImportantAppAndThePartnerUserLosesDiscovery() throws Exception {
        HomeMainFragmentActivity home = home();
        // zhangsan sees five tabs, and the second is the 考勤签到 app.
        assertEquals(Arrays.asList("消息", "考勤签到", "应用", "发现", "同事"), TestApp.visibleTexts(tabs(home)));

        XTLoginActivity login = Robolectric.buildActivity(XTLoginActivity.class, TestApp.tapDrawer(home, R.string.logout)).setup().get();
        // Logs in as zhouba from the logout screen and replaces homeIntent, so the next home()
        // builds zhouba's screen, whose tabs lack 发现.
        homeIntent = TestApp.login(login, "zhouba", "123456");
        assertEquals(Arrays.asList("消息", "考勤签到", "应用", "同事"), TestApp.visibleTexts(tabs(home())));
    }
}
