package com.dornemex.xuntong.lightapp.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.webkit.WebView;

import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.ui.NewsWebViewActivity;
import com.dornemex.xuntong.lightapp.runtime.androidwk.WkWebViewClient;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.view.TitleBar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Pattern;

import standin.StandInServer;
import testsupport.TestApp;

/** Light apps from the home screen: the ticket request, the in-app browser and its JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class LightAppJumpTest {
    private StandInServer server;
    private HomeMainFragmentActivity home;

    @Before
    public void setUp() throws Exception {
        server = TestApp.start();
        home = TestApp.loginToHome(HomeMainFragmentActivity.class, "zhangsan", "123456");
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /**
     * Builds the menu entry that the jump reads. A null url is passed in both calls of the ticket
     * test.
     */
    private static XtMenu menu(String appid, String name, String url) {
        XtMenu m = new XtMenu();
        m.setAppid(appid);
        m.setName(name);
        m.setUrl(url);
        return m;
    }

    @Test
    public void ticketOpensTheSignedUrlTitledAndColouredInWkWebViewAndARefusalOpensNothing() throws Exception {
        LightAppJump.getLightAppTicketAndJump(home, menu("99999", "无此应用", null), "返回", null, 0, null, null);
        // A refusal must start nothing, and an absence can't be waited for. So the test waits for
        // the ticket call, then sleeps and drains the main looper to give any late start its
        // chance before checking that none came.
        TestApp.waitFor(() -> server.callsTo("lightapp/url.action").size() == 1);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(home).peekNextStartedActivity());

        LightAppJump.getLightAppTicketAndJump(home, menu("10001", "考勤签到", null), "返回", null, 0, null, "from=todo");
        NewsWebViewActivity browser = TestApp.openedBrowser(home);
        // Index 1 is the second ticket request, the one for 10001 after the refused one; it
        // carries mid 10109.
        assertEquals("10109", server.callsTo("lightapp/url.action").get(1).param("mid"));
        WebView web = browser.webview.getWebView();
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.matches(Pattern.quote(server.url() + "/lightapp/10001/index.html?ticket=") + "[-0-9a-f]+&from=todo"));
        TitleBar bar = TestApp.titleBar(browser);
        assertEquals("考勤签到", bar.getTopTitle());
        assertEquals(Color.parseColor("#3cbaff"), ((ColorDrawable) bar.getBackground()).getColor());

        String ua = web.getSettings().getUserAgentString();
        // The expected prefix is built from the device's build fields and the server's /emp
        // address. The assertion also requires more text after the prefix.
        String own = "Qing/0.9.6;Android " + Build.VERSION.RELEASE + ";" + Build.BRAND + ";projectCode:dongyao;xtUrl:"
                + server.url() + "/emp;" + Build.MODEL + ";";
        assertTrue(ua, ua.startsWith(own) && ua.length() > own.length());
        assertTrue(web.getSettings().getUseWideViewPort());
        // The same WebView the browser loaded must see the setting switched off.
        browser.webview.disableUseWideViewPort();
        assertFalse(web.getSettings().getUseWideViewPort());
    }

    @Test
    public void bridgeAnswersAnOperationItCannotRunWithSuccessFalseAndLetsOtherUrlsLoad() throws Exception {
        LightAppJump.openOnlyUrlInWebView(home, server.url() + "/lightapp/10001/index.html", "考勤签到");
        NewsWebViewActivity browser = TestApp.openedBrowser(home);
        WebView web = browser.webview.getWebView();
        WkWebViewClient client = browser.webview.getWebViewClient();
        // false means the WebView loads this page URL itself.
        assertFalse(client.shouldOverrideUrlLoading(web, server.url() + "/lightapp/10001/next.html"));

        // true means the bridge took the lightapp URL. Its params are URI-encoded JSON, and cb7
        // names the callback that gets the answer.
        assertTrue(client.shouldOverrideUrlLoading(web, "lightapp://nosuch?callbackId=cb7&params=" + Uri.encode("{\"a\":1}")));
        String js = shadowOf(web).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:cb7(") && js.endsWith(")"));
        // Cuts off the "javascript:cb7(" prefix and the closing parenthesis to leave the JSON
        // answer.
        JSONObject answer = new JSONObject(js.substring("javascript:cb7(".length(), js.length() - 1));
        assertFalse(answer.getBoolean("success"));
        assertEquals(-1, answer.getInt("errorCode"));
    }
}
