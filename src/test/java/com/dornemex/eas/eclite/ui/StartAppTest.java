/*
 * Drives a first launch end to end under Robolectric with native graphics. It resolves the
 * package's launch intent, builds the login activity from it, logs in through TestApp and builds
 * the home activity from the intent that the login returns. It then checks the logged-in person in
 * the Me model, DfineAction and the shell preferences, and checks the per-user database. Last, it
 * builds the login activity again from the same launch intent and expects it to go on to the home
 * screen. setUp starts the app and its StandInServer before each test, and tearDown stops the
 * server.
 */
package com.dornemex.eas.eclite.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.GridView;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.login.XTLoginActivity;
import com.dornemex.eas.eclite.ui.utils.DfineAction;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.client.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Arrays;

import standin.StandInServer;
import testsupport.TestApp;

/**
 * The app's start as a new user sees it (also the README's start command): the launcher is the
 * login screen; a seeded user logs in and the home screen opens; a second start goes straight on.
 * Writes target/start-login.png and target/start-home.png and prints the screens' texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @Before
    public void setUp() throws Exception {
        TestApp.start();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void freshInstallLogsInToHomeThenStartsStraightThere() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher entry must be the login activity; if the manifest's launcher changes, the
        // test fails here before any screen is built.
        assertEquals(XTLoginActivity.class.getName(), launch.getComponent().getClassName());
        XTLoginActivity login = Robolectric.buildActivity(XTLoginActivity.class, launch).setup().get();
        // layOut draws the screen into the given file and returns a view; that view's visible
        // texts are only printed, never asserted.
        System.out.println("Login screen: " + TestApp.visibleTexts(TestApp.layOut(login, new File("target/start-login.png"))));

        Intent next = TestApp.login(login, "zhangsan", "123456");
        HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class, next).setup().get();
        GridView tabs = (GridView) TestApp.layOut(home, new File("target/start-home.png")).findViewById(R.id.footer_grid_menu);
        System.out.println("Home screen: " + TestApp.visibleTexts(home.getWindow().getDecorView()));
        // The tab labels are compared in order, so reordering the footer menu fails this check.
        assertEquals(Arrays.asList("消息", "考勤签到", "应用", "发现", "同事"), TestApp.visibleTexts(tabs));
        assertEquals("消息", home.getTitleBar().getTopTitle());

        assertEquals("p1", Me.get().id);
        assertEquals("p1", DfineAction.currentPersonId);
        assertEquals("p1", AppSPConfigModule.getInstance().fetchString("Login_Personid_list"));
        SQLiteDatabase db = StoreManager.getInstance().getDb();
        // Counts the tables whose names end in "Item". Exactly 19 must exist after login, so
        // adding or removing a cache table means changing this number.
        try (Cursor c = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table' AND name LIKE '%Item'", null)) {
            c.moveToFirst();
            assertEquals(19, c.getInt(0));
        }
        // The database file name carries the logged-in person id, p1 here.
        assertTrue(db.getPath().endsWith("ecLite_p1.db"));

        // This second start reuses the first launch intent. With a stored login, the activity
        // starts the home screen instead of staying on the login screen.
        XTLoginActivity again = Robolectric.buildActivity(XTLoginActivity.class, launch).setup().get();
        assertEquals(HomeMainFragmentActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
