/*
 * Logs in as zhangsan, opens the third footer tab and checks its two light apps. Tapping 考勤签到
 * opens NewsWebViewActivity on the server's lightapp path with that title and a #3cbaff title bar.
 * Tapping 社区 ends at a community forum url after the server records an access_token call. The test
 * then adds 报销 to server.data and posts MCloudParamLastUpdateTimeChangeEvent on BusProvider, after
 * which the list must hold three apps.
 */
package com.melvenix.android.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.webkit.WebView;
import android.widget.ListView;

import com.dornemex.eas.eclite.ui.NewsWebViewActivity;
import com.melvenix.android.event.MCloudParamLastUpdateTimeChangeEvent;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.ui.view.TitleBar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;
import testsupport.TestApp;

/** The app tab after a login: the company's light apps, each opened in the in-app browser by a tap. */
@RunWith(RobolectricTestRunner.class)
public class XTApplicationFragmentTest {

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void theAppTabListsTheCompanysAppsRefreshedWhenTheyChange_aTapOpensOneInTheBrowser() throws Exception {
        StandInServer server = TestApp.start();
        HomeMainFragmentActivity home = TestApp.loginToHome(HomeMainFragmentActivity.class, "zhangsan", "123456");
        TestApp.tapTab(home, 2);
        ListView list = (ListView) home.getFragment("应用").getView();
        List<String> names = new ArrayList<>();
        // Waits until both rows exist, then reads their names in list order.
        TestApp.waitFor(() -> list.getCount() == 2);
        for (int i = 0; i < list.getCount(); i++) names.add((String) list.getItemAtPosition(i));
        assertEquals(Arrays.asList("考勤签到", "社区"), names);

        list.performItemClick(null, 0, 0);
        NewsWebViewActivity browser = TestApp.openedBrowser(home);
        String url = shadowOf(browser.webview.getWebView()).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.url() + "/lightapp/10001/index.html?ticket="));
        TitleBar bar = TestApp.titleBar(browser);
        assertEquals("考勤签到", bar.getTopTitle());
        // The title bar's background is read as a ColorDrawable, so any other background type
        // makes this cast fail.
        assertEquals(Color.parseColor("#3cbaff"), ((ColorDrawable) bar.getBackground()).getColor());

        list.performItemClick(null, 1, 1);
        WebView community = TestApp.openedBrowser(home).webview.getWebView();
        // The community page is awaited, unlike the first app, whose url is read at once.
        TestApp.waitFor(() -> "https://community.example/thirdapp/forum/network/bn-10109".equals(shadowOf(community).getLastLoadedUrl()));
        StandInServer.Call login = server.callsTo("/community/oauth/access_token").get(0);
        // The first access_token call must carry user p1 and network bn-10109, the same id the
        // forum url ends with.
        assertEquals("p1 bn-10109", login.param("user_id") + " " + login.param("network_id"));

        // Adds app 10002 报销 with path /lightapp/10002 to the server's lightApps.
        server.data.getJSONArray("lightApps").put(new JSONObject().put("appid", "10002").put("name", "报销").put("path", "/lightapp/10002"));
        BusProvider.post(new MCloudParamLastUpdateTimeChangeEvent()); // as the push service tells the open tab
        // A third row shows the tab fetched its list again after the event.
        TestApp.waitFor(() -> list.getCount() == 3);
    }
}
