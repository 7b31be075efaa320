/*
 * Logs in as zhangsan and opens the second footer tab, where the one row must be 考勤签到. A tap on
 * that row must open NewsWebViewActivity on the server's /lightapp/10001/index.html with a ticket
 * query and that title.
 */
package com.melvenix.android.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.dornemex.eas.eclite.ui.NewsWebViewActivity;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.client.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;
import testsupport.TestApp;

/** The job tab after a login: the company's important app ("10001,考勤签到"), opened in the in-app browser by a tap. */
@RunWith(RobolectricTestRunner.class)
public class JobFragmentTest {

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void theJobTabOpensTheCompanysImportantApp() throws Exception {
        StandInServer server = TestApp.start();
        HomeMainFragmentActivity home = TestApp.loginToHome(HomeMainFragmentActivity.class, "zhangsan", "123456");
        // Index 1 is the job tab; its fragment is then found by the R.string.footer_menu_job text
        // rather than a literal.
        TestApp.tapTab(home, 1);
        ListView list = (ListView) home.getFragment(home.getString(R.string.footer_menu_job)).getView();
        assertEquals(1, list.getCount());
        assertEquals("考勤签到", list.getItemAtPosition(0));

        list.performItemClick(null, 0, 0);
        NewsWebViewActivity browser = TestApp.openedBrowser(home);
        String url = shadowOf(browser.webview.getWebView()).getLastLoadedUrl();
        // Only the prefix up to ticket= is compared, since the ticket value is not fixed here; the
        // url becomes the failure message.
        assertTrue(url, url.startsWith(server.url() + "/lightapp/10001/index.html?ticket="));
        TitleBar bar = TestApp.titleBar(browser);
        assertEquals("考勤签到", bar.getTopTitle());
    }
}
