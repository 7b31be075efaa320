package testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.service.EcLite;
import com.dornemex.eas.eclite.support.net.HttpRemoter;
import com.dornemex.eas.eclite.ui.login.XTLoginActivity;
import com.dornemex.eas.eclite.ui.utils.DfineAction;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.push.PushProxy;
import com.melvenix.client.R;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Starts the stand-in and the app the way a user does; Robolectric keeps statics between tests. */
public final class TestApp {
    private TestApp() {
    }

    /** Clears what an earlier test left in static state, then starts a freshly seeded stand-in. */
    public static StandInServer start() throws Exception {
        // Robolectric keeps these statics from the previous test. Left set, a new login would
        // start with the last test's session, store and server settings.
        ShellSPConfigModule.instance = null;
        EcLite.destroy();
        StoreManager.getInstance().close();
        HttpRemoter.regOpenToken(null);
        HttpRemoter.setupEMPServerEndPoint(null);
        RuntimeConfig.activityVisible = false;
        RuntimeConfig.setCount(new com.melvenix.android.domain.Count());
        RuntimeConfig.setUnreadMessage(0);
        DfineAction.currentPersonId = "";
        DfineAction.currentOpenId = "";
        PushProxy.getInstance().close();
        // Started last, after every static is cleared.
        return StandInServer.start();
    }

    /** Runs the main looper until the condition holds (background work answers through it). */
    public static void waitFor(BooleanSupplier condition) {
        // A 10 s wall-clock deadline, checked before each round, so a condition that never holds
        // fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs what is posted to the main looper. The sleep gives background threads time to
            // post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupted wait becomes a test failure.
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper with the clock moving on, until the condition holds (delayed work, the 10 s poll, comes due). */
    public static void waitTicking(BooleanSupplier condition) {
        waitFor(() -> {
            // Each check advances the looper clock by 100 ms, so the 10 s poll comes due after
            // about 100 checks.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /** Types the account on the login screen and taps login; returns the screen it started. */
    public static Intent login(XTLoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.login_account)).setText(account);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        // Peeks so the intent stays queued until getNextStartedActivity takes it off.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /** From a fresh start: the launcher (login), then the home screen it opens for the user. */
    public static <T extends Activity> T loginToHome(Class<T> home, String account, String password) {
        XTLoginActivity login = Robolectric.buildActivity(XTLoginActivity.class).setup().get();
        // The screen login started is built as the class the caller names.
        return Robolectric.buildActivity(home, login(login, account, password)).setup().get();
    }

    /**
     * Puts the stand-in's people and its group g1 (with the participants it lists, less the user) in
     * the stores, as the address book and the group list leave them.
     */
    public static void cachePeopleAndG1(StandInServer server) throws Exception {
        org.json.JSONArray persons = server.data.getJSONArray("persons");
        for (int i = 0; i < persons.length(); i++) {
            // People go in first, because the participant lookup below reads them from the cache.
            com.dornemex.eas.eclite.cache.PersonCacheItem.insertOrUpdate(
                    com.dornemex.eas.eclite.model.PersonDetail.parse(persons.getJSONObject(i)));
        }
        org.json.JSONObject g1 = server.data.getJSONArray("groups").getJSONObject(0);
        com.dornemex.eas.eclite.model.Group g = com.dornemex.eas.eclite.model.Group.parse(g1);
        org.json.JSONArray ids = g1.getJSONArray("participantIds");
        for (int i = 0; i < ids.length(); i++) {
            // p1 is the logged-in user and is left out of the participants.
            if (!"p1".equals(ids.getString(i))) g.paticipant.add(com.dornemex.eas.eclite.cache.Cache.getPersonDetail(ids.getString(i)));
        }
        com.dornemex.eas.eclite.cache.Cache.cacheGroup(g);
    }

    /** Opens the home screen's drawer by its title button and taps the row; returns the screen it started, if any. */
    public static Intent tapDrawer(com.melvenix.android.ui.fragment.HomeMainFragmentActivity home, int row) {
        // Opens the drawer before looking up its rows.
        home.getTitleBar().getTopLeftBtn().performClick();
        android.widget.ListView rows = (android.widget.ListView) home.getFragment("drawer_content_fragment").getView();
        for (int i = 0; i < rows.getCount(); i++) {
            // Taps every row whose text matches. With no match nothing starts, and null comes
            // back.
            if (home.getString(row).equals(rows.getItemAtPosition(i))) rows.performItemClick(null, i, i);
        }
        // Lets work posted by the tap run before the started screen is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(home).getNextStartedActivity();
    }

    /** Lays the home screen out and taps its tab at the position. */
    public static void tapTab(com.melvenix.android.ui.fragment.HomeMainFragmentActivity home, int position) throws java.io.IOException {
        // Lays the window out first, because the grid has no child views to tap until then.
        android.widget.GridView tabs = (android.widget.GridView) layOut(home, null).findViewById(R.id.footer_grid_menu);
        tabs.performItemClick(tabs.getChildAt(position), position, position);
    }

    /** Waits for the in-app browser that the activity starts, and sets it up. */
    public static com.dornemex.eas.eclite.ui.NewsWebViewActivity openedBrowser(Activity from) {
        // The same peek-then-get pattern as login, so the intent is read only once it exists.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(com.dornemex.eas.eclite.ui.NewsWebViewActivity.class, shadowOf(from).getNextStartedActivity())
                .setup().get();
    }

    /** The in-app browser's title bar, the first row of its root. */
    public static com.melvenix.android.ui.view.TitleBar titleBar(com.dornemex.eas.eclite.ui.NewsWebViewActivity browser) {
        // Relies on the title bar being child 0 of lightapp_root.
        return (com.melvenix.android.ui.view.TitleBar) ((android.widget.LinearLayout) browser.findViewById(R.id.lightapp_root)).getChildAt(0);
    }

    /** Lays the window out at the screen's size and, when a file is given, writes it as a PNG. */
    public static View layOut(Activity a, java.io.File png) throws java.io.IOException {
        View decor = a.getWindow().getDecorView();
        android.util.DisplayMetrics dm = a.getResources().getDisplayMetrics();
        // Exactly the screen's size, so views measure as on the device screen.
        decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, dm.widthPixels, dm.heightPixels);
        if (png != null) {
            android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(dm.widthPixels, dm.heightPixels,
                    android.graphics.Bitmap.Config.ARGB_8888);
            decor.draw(new android.graphics.Canvas(bmp));
            // Creates the folders the PNG goes into.
            png.getParentFile().mkdirs();
            try (java.io.FileOutputStream out = new java.io.FileOutputStream(png)) {
                bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        return decor;
    }

    /** The texts of the visible text views under the view, in layout order. */
    public static List<String> visibleTexts(View v) {
        List<String> out = new ArrayList<>();
        // An invisible or gone view hides its whole subtree, and empty texts are left out. The
        // order is depth-first.
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(visibleTexts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }
}
