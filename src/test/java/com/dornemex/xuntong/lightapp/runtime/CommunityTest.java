/*
 * Opens the community light app, appid 80009, from the home screen and checks what follows.
 * openCommunity starts the app and logs in to the home screen with the given account. It then
 * builds an XtMenu pointing at the StandInServer's forum path and jumps to it with LightAppJump.
 * The opened browser activity and its WebView are kept in fields, so every test calls
 * openCommunity first. The tests cover the token exchange, the refusal for the account lisi, a
 * gallery image handed back to the page as Base64, and the logout broadcast clearing SessionStore.
 */
package com.dornemex.xuntong.lightapp.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.ui.NewsWebViewActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.norlavex.buluosdk.session.SessionStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServer;
import testsupport.TestApp;

/** The community app (80009) from the home screen: sign-in, its page, picture upload, logout. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
    /**
     * The page the WebView should end on after a successful sign-in. It carries the network id
     * bn-10109, which the access-token call also sends.
     */
    private static final String PAGE = "https://community.example/thirdapp/forum/network/bn-10109";

    private StandInServer server;
    private HomeMainFragmentActivity home;
    private NewsWebViewActivity browser;
    private WebView web;

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    private void openCommunity(String account) throws Exception {
        server = TestApp.start();
        home = TestApp.loginToHome(HomeMainFragmentActivity.class, account, "123456");
        XtMenu menu = new XtMenu();
        menu.setAppid("80009");
        menu.setName("社区");
        menu.setUrl(server.url() + "/community/forum");
        LightAppJump.getLightAppTicketAndJump(home, menu, "返回", null, 0, null, "a=1");
        browser = TestApp.openedBrowser(home);
        web = browser.webview.getWebView();
        // For lisi the sign-in is refused and this page never loads, so waiting for PAGE would
        // time out; that test waits for a toast instead.
        if (!account.equals("lisi")) {
            TestApp.waitFor(() -> PAGE.equals(shadowOf(web).getLastLoadedUrl()));
        }
    }

    @Test
    public void theUserSignsInAndTheCommunityPageOfTheNetworkOpens() throws Exception {
        openCommunity("zhangsan");
        assertEquals(1, server.callsTo("/community/oauth/request_token").size());
        StandInServer.Call login = server.callsTo("/community/oauth/access_token").get(0);
        // Both parameters are joined into one string, so a single assertion checks the user id p1
        // and the network id together.
        assertEquals("p1 bn-10109", login.param("user_id") + " " + login.param("network_id"));
        assertTrue(web.getSettings().getUserAgentString().startsWith("sendUser:p1;"));
        assertTrue(shadowOf(web).getJavascriptInterface("user_community") != null);
    }

    @Test
    public void anUnknownUserIsToldHeIsNotRegisteredAndStaysOnTheMenuPage() throws Exception {
        openCommunity("lisi");
        TestApp.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("用户还没有注册", ShadowToast.getTextOfLatestToast());
        // The WebView is still on the menu's own URL, because the refused sign-in loaded nothing
        // after it.
        assertEquals(server.url() + "/community/forum", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePagePicksAGalleryImageAndGetsItAsBase64() throws Exception {
        openCommunity("zhangsan");
        Intent gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Registers an activity that resolves the pick intent, so the bridge has a gallery to
        // start for a result.
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "gallery";
        app.activityInfo.name = "Gallery";
        shadowOf(browser.getPackageManager()).addResolveInfoForIntent(gallery, app);

        Object page = shadowOf(web).getJavascriptInterface("user_community");
        // getJavascriptInterface returns a plain Object, so pickImage is found and called by
        // reflection, the way the page's script would call it.
        page.getClass().getMethod("pickImage").invoke(page);
        ShadowActivity.IntentForResult started = shadowOf(browser).getNextStartedActivityForResult();
        assertEquals(gallery.getData(), started.intent.getData());

        File picture = new File(browser.getCacheDir(), "picked.png");
        // A 40 by 30 PNG is written to the cache directory, and its file URI is returned as the
        // pick result's data.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(browser).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        TestApp.waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));
        // The page gets the picture as one quoted argument to uploadPicture. The pattern allows
        // only Base64 letters, digits, plus, slash and trailing padding.
        assertTrue(shadowOf(web).getLastLoadedUrl().matches("javascript:uploadPicture\\('[A-Za-z0-9+/]+=*'\\)"));
    }

    @Test
    public void logoutDropsTheCommunityTokenAndUser() throws Exception {
        openCommunity("zhangsan");
        home.sendBroadcast(new Intent("com.melvenix.logout.brad"));
        // waitFor polls until the token is gone; only then is the user id checked, which must also
        // be cleared.
        TestApp.waitFor(() -> SessionStore.getToken() == null);
        assertNull(SessionStore.getUserId());
    }
}
