package com.dornemex.xuntong.lightapp.runtime.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import com.almetix.iapprevision.RevisionEntity;
import com.almetix.iapprevision.iAppRevisionView;
import com.dornemex.eas.eclite.ui.NewsWebViewActivity;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.melvenix.android.ui.activity.SignActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.fragment.SignFragment;
import com.melvenix.client.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.StandInServer;
import testsupport.TestApp;

/** The page's "sign" bridge call: the signature screen, its licence gate, the signature server and the answer to the page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignOperationTest {
    /** No maxHeight: the screen's height is the limit then. */
    private static final String PARAMS = "{\"penColor\":\"#FF0000\",\"penWidth\":4,\"webWidth\":320,\"maxWidth\":100,"
            + "\"url\":\"http://127.0.0.1:18080/iWebRevision\",\"userName\":\"张三\",\"recordId\":\"doc9\",\"fieldName\":\"Consult\"}";
    private StandInServer server;
    private NewsWebViewActivity browser;

    @Before
    public void setUp() throws Exception {
        server = TestApp.start();
        // SignFragment.webRevision is static and outlives a test. Clearing it means a later read
        // sees only what this test's signing set.
        SignFragment.webRevision = null;
        HomeMainFragmentActivity home = TestApp.loginToHome(HomeMainFragmentActivity.class, "zhangsan", "123456");
        LightAppJump.openOnlyUrlInWebView(home, server.url() + "/lightapp/10001/index.html", "审批");
        browser = TestApp.openedBrowser(home);
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /** The page calls the bridge; the answer its callback got, when it got one. */
    private JSONObject call(String params) throws Exception {
        // Sends the URL a page would navigate to. The callback id cb fixes the prefix
        // "javascript:cb(" that is cut off below.
        browser.webview.getWebViewClient().shouldOverrideUrlLoading(browser.webview.getWebView(),
                "lightapp://sign?callbackId=cb&params=" + Uri.encode(params));
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(browser.webview.getWebView()).getLastLoadedUrl();
        // 14 is the length of "javascript:cb(", and the last character is the closing parenthesis.
        // A null result means the operation has not answered yet, as when it opens the signature
        // screen.
        return js.startsWith("javascript:cb(") ? new JSONObject(js.substring(14, js.length() - 1)) : null;
    }

    /**
     * Set by openSignScreen, because answer must pass this same intent back with the result.
     */
    private Intent signScreenStarted;

    private SignActivity openSignScreen() throws Exception {
        // A null answer shows that the operation is waiting for the signature screen rather than
        // failing at once.
        assertNull(call(PARAMS));
        signScreenStarted = shadowOf(browser).getNextStartedActivity();
        assertEquals(SignActivity.class.getName(), signScreenStarted.getComponent().getClassName());
        SignActivity sign = Robolectric.buildActivity(SignActivity.class, signScreenStarted).setup().get();
        // Both waits make sure the licence check has run and its dialog is up before a test
        // touches the pad.
        TestApp.waitFor(() -> server.callsTo("/licence/register").size() == 2);
        TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // Lays the screen out so its views have sizes before touch events are sent; no file is
        // given.
        TestApp.layOut(sign, null);
        return sign;
    }

    private static void stroke(View pad) {
        // One stroke: down at (40, 100), a move to (280, 140) at 30 ms, and up there at 60 ms.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 40, 100, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_MOVE, 280, 140, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, 280, 140, 0));
    }

    /** The signature screen's result goes back to the browser, which hands it to the operation. */
    private JSONObject answer(SignActivity sign) throws Exception {
        // The signature screen must have finished itself before its result can be delivered.
        assertTrue(sign.isFinishing());
        // Delivers the result code and intent that SignActivity set, as the system would on
        // returning to the browser.
        shadowOf(browser).receiveResult(signScreenStarted, shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());
        String js = shadowOf(browser.webview.getWebView()).getLastLoadedUrl();
        return new JSONObject(js.substring(14, js.length() - 1));
    }

    @Test
    public void withoutALicenceThePadTakesNoInkAndSaveAsksForASignature() throws Exception {
        SignActivity sign = openSignScreen();
        assertEquals("#FF0000", signScreenStarted.getStringExtra("extra_pen_color"));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("未获授权"));

        iAppRevisionView pad = (iAppRevisionView) sign.findViewById(R.id.revision_view);
        stroke(pad);
        // Without a licence the pad takes no ink, so the stroke leaves it empty.
        assertTrue(pad.isEmpty());
        sign.findViewById(R.id.titlebar_btn_right).performClick();
        // With an empty pad, saving shows the no_sign toast and the screen stays open.
        assertEquals(sign.getString(R.string.no_sign), ShadowToast.getTextOfLatestToast());
        assertFalse(sign.isFinishing());
    }

    @Test
    public void behindTheGateSaveStoresTheSignatureAndAnswersThePageWithTheImage() throws Exception {
        SignActivity sign = openSignScreen();
        iAppRevisionView pad = (iAppRevisionView) sign.findViewById(R.id.revision_view);
        // Turns ink on directly, past the licence gate that stays shut in these tests.
        pad.setSignEnabled(true);
        stroke(pad);
        sign.findViewById(R.id.titlebar_btn_right).performClick();
        TestApp.waitFor(sign::isFinishing);

        String url = server.url() + "/iWebRevision";
        // Reads the saved record back from the server under a different user name. The revision
        // list for the field Consult must hold the signer name sent in PARAMS.
        List<RevisionEntity> signed = SignFragment.webRevision.loadRevision(url, "doc9", "李四").get("Consult").getRevisionList();
        assertEquals("张三", signed.get(0).getUser_name());
        assertEquals("doc9", SignFragment.webRevision.getRecordEntity(SignFragment.webRevision.loadDocList(url).get(0)).recordId);

        JSONObject answer = answer(sign);
        assertTrue(answer.toString(), answer.getBoolean("success"));
        JSONObject data = answer.getJSONObject("data");
        byte[] png = Base64.decode(data.getString("bitmap"), Base64.DEFAULT);
        Bitmap image = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(image.getWidth(), data.getInt("width"));
        assertEquals(image.getHeight(), data.getInt("height"));
        int screenHeight = browser.getResources().getDisplayMetrics().heightPixels;
        // The width must be at most maxWidth 100 from PARAMS and above 50. The height must be at
        // most the screen height.
        assertTrue(data.toString(), image.getWidth() <= 100 && image.getWidth() > 50 && image.getHeight() <= screenHeight);
        // The centre pixel is made opaque by OR-ing in full alpha and must then equal pure red,
        // the pen colour #FF0000 from PARAMS.
        assertEquals(Color.RED, image.getPixel(image.getWidth() / 2, image.getHeight() / 2) | 0xFF000000);
    }

    @Test
    public void aSignatureTheServerDidNotSaveAnswersThePageWithSuccessFalse() throws Exception {
        SignActivity sign = openSignScreen();
        // Rerouting /iWebRevision after the screen opened makes the save get a plain-text reply
        // starting with error:, and the page must hear success false.
        server.route("/iWebRevision", c -> new StandInServer.Reply(200, "text/plain", "error:disk full".getBytes()));
        iAppRevisionView pad = (iAppRevisionView) sign.findViewById(R.id.revision_view);
        pad.setSignEnabled(true);
        stroke(pad);
        sign.findViewById(R.id.titlebar_btn_right).performClick();
        TestApp.waitFor(sign::isFinishing);
        assertFalse(answer(sign).getBoolean("success"));
    }

    @Test
    public void cancelAndBadParamsAnswerThePageWithSuccessFalse() throws Exception {
        SignActivity sign = openSignScreen();
        // The left title-bar button cancels the signature.
        sign.findViewById(R.id.titlebar_btn_left).performClick();
        JSONObject answer = answer(sign);
        assertFalse(answer.getBoolean("success"));
        assertEquals("用户取消操作", answer.getString("error"));

        // Params that are not JSON fail at once, so call returns the answer directly without
        // opening any screen.
        JSONObject bad = call("not json");
        assertFalse(bad.getBoolean("success"));
        assertEquals("解析参数异常", bad.getString("error"));
    }
}
