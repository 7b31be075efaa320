package com.norlavex.buluosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;

import com.norlavex.buluosdk.exception.AbsException;
import com.norlavex.buluosdk.session.SessionStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BuLuoTest {
    /**
     * The request-token path, both read in call checks and rerouted in the error test.
     */
    private static final String REQUEST_TOKEN = "/community/oauth/request_token";

    private StandInServer server;
    private Activity activity;
    private WebView webView;
    /**
     * Set by the access listener; open resets it so a failure from an earlier call cannot end the
     * next wait.
     */
    private AbsException failure;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // init must run before openCommunity, which is why it sits in setUp.
        BuLuo.init(activity.getApplication());
        webView = new WebView(activity);
        activity.setContentView(webView);
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    private void open(String userId) throws Exception {
        OpenUser user = new OpenUser();
        user.setId(userId);
        user.setNetworkId("net7");
        failure = null;
        BuLuo.openCommunity(activity, webView, user, e -> failure = e, null);
        // The wait ends on either outcome, so each caller asserts which one happened.
        await(() -> failure != null || shadowOf(webView).getLastLoadedUrl() != null);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 250 rounds of 20 ms, about 5 s: sleeping lets background threads answer, and
        // idle runs what they posted to the main looper.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if neither outcome came in time.
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void signsInAndOpensCommunityPage() throws Exception {
        open("p1");
        assertNull(failure);
        assertEquals("buluo-app-key", server.callsTo(REQUEST_TOKEN).get(0).param("oauth_consumer_key"));
        StandInServer.Call login = server.callsTo("/community/oauth/access_token").get(0);
        assertEquals("p1", login.param("user_id"));
        assertEquals("net7", login.param("network_id"));
        assertEquals("https://community.example/thirdapp/forum/network/net7", shadowOf(webView).getLastLoadedUrl());
        // The user agent is prefixed with the signed-in user's id.
        assertTrue(webView.getSettings().getUserAgentString().startsWith("sendUser:p1;"));
        assertTrue(shadowOf(webView).getJavascriptInterface("user_community") instanceof CommunityManager);
    }

    @Test
    public void signInErrorsReachAccessListener() throws Exception {
        open("99999");
        assertEquals("用户还没有注册 40401", failure.message + " " + failure.code);
        // A reply carrying a token and a secret only is reported as code -3.
        server.route(REQUEST_TOKEN, c -> form("oauth_token=stale&oauth_token_secret=s"));
        open("p1");
        assertEquals("授权已过期 -3", failure.message + " " + failure.code);
        // A present but empty confirmation and a verifier without a value are also reported as -3.
        server.route(REQUEST_TOKEN, c -> form("oauth_token=stale&oauth_callback_confirmed=&oauth_verifier"));
        open("p1");
        assertEquals("授权已过期 -3", failure.message + " " + failure.code);
        // An empty body is reported as -2, and an HTTP 500 as -1.
        server.route(REQUEST_TOKEN, c -> form(""));
        open("p1");
        assertEquals("服务器异常 -2", failure.message + " " + failure.code);
        server.route(REQUEST_TOKEN, c -> new StandInServer.Reply(500, "text/plain", new byte[0]));
        open("p1");
        assertEquals("授权失败 -1", failure.message + " " + failure.code);
        // None of the failures loads a page.
        assertNull(shadowOf(webView).getLastLoadedUrl());
    }

    private static StandInServer.Reply form(String body) {
        // A 200 reply with a form-encoded body, the shape the request-token path is rerouted to.
        return new StandInServer.Reply(200, "application/x-www-form-urlencoded", body.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Native graphics mode makes the Bitmap encode and decode below work on real pixels.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedImageIsUploadedAsBase64Script() throws Exception {
        open("p1");
        Intent gallery = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ResolveInfo galleryApp = new ResolveInfo();
        galleryApp.activityInfo = new android.content.pm.ActivityInfo();
        galleryApp.activityInfo.packageName = "gallery";
        galleryApp.activityInfo.name = "Gallery";
        // Registering a gallery for the pick intent lets it resolve, so pickImage can start it for
        // a result.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(gallery, galleryApp);

        ((CommunityManager) shadowOf(webView).getJavascriptInterface("user_community")).pickImage();
        // The request code from this start is handed back to uploadImage, as onActivityResult
        // would.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, started.intent.getAction());

        File picture = new File(activity.getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // A 400x300 opaque picture is written as a PNG to the cache directory and returned as the
        // picked file.
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BuLuo.uploadImage(started.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        await(() -> shadowOf(webView).getLastLoadedUrl().startsWith("javascript:"));
        String script = shadowOf(webView).getLastLoadedUrl();
        assertTrue(script.startsWith("javascript:uploadPicture('") && script.endsWith("')"));
        // Cuts the prefix and the two closing characters "')" to leave the base64 text.
        String base64 = script.substring("javascript:uploadPicture('".length(), script.length() - 2);
        // A line break inside the quoted argument would split the script, so the encoding must be
        // a single line.
        assertFalse(base64.contains("\n"));
        byte[] jpeg = Base64.decode(base64, Base64.DEFAULT);
        // Decoding the bytes back and reading a width of 400 shows the image survived the round
        // trip at full width.
        assertEquals(400, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
    }

    @Test
    public void logoutClearsTokenAndUser() throws Exception {
        open("p1");
        // Sign-in leaves a token in the session store, so logout has something to clear.
        assertNotNull(SessionStore.getToken());
        BuLuo.userLogout(activity);
        assertNull(SessionStore.getToken());
        assertNull(SessionStore.getUserId());
    }
}
