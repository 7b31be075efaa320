package com.dornemex.eas.eclite.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.MD5;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.melvenix.android.ui.activity.ForwardingSelectActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.client.R;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import standin.StandInServer;
import testsupport.TestApp;

/** The QR code of the seeded group g1 (the user p1 with p2 and p3), opened as the chat settings open it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupQRCodeActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.start();
        TestApp.loginToHome(HomeMainFragmentActivity.class, "zhangsan", "123456");
        // g1 and its people as the group list and the address book leave them in the stores.
        Group g = Group.parse(server.data.getJSONArray("groups").getJSONObject(0));
        JSONArray persons = server.data.getJSONArray("persons");
        // Index 0, the user, is skipped; entries 1 and 2 are stored as people and added to g1's
        // participants.
        for (int i = 1; i < 3; i++) {
            PersonDetail p = PersonDetail.parse(persons.getJSONObject(i));
            PersonCacheItem.insertOrUpdate(p);
            g.paticipant.add(p);
        }
        Cache.cacheGroup(g);
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    private static GroupQRCodeActivity open(Intent extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GroupQRCodeActivity.class).putExtras(extras);
        return Robolectric.buildActivity(GroupQRCodeActivity.class, i).setup().get();
    }

    /** The screen once the QR image is in, laid out. */
    private static GroupQRCodeActivity openLoaded() throws Exception {
        // Waiting for the operate row makes sure the image has loaded before the screen is laid
        // out.
        GroupQRCodeActivity a = open(new Intent().putExtra("intent_groupId", "g1"));
        TestApp.waitFor(() -> a.findViewById(R.id.ll_qrcode_operate).getVisibility() == View.VISIBLE);
        TestApp.layOut(a, new File("target/screens/group-qrcode.png"));
        return a;
    }

    private String url() {
        return server.url() + "/qrcode/joinGroup?groupId=g1";
    }

    private File album() {
        // The file name is the MD5 of the URL, so the test finds the card without the screen
        // reporting a path.
        return new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + MD5.toMD5(url()) + ".jpg");
    }

    private static void tap(GroupQRCodeActivity a, int id, String toast) {
        a.findViewById(id).performClick();
        // Moves the main looper 300 ms ahead so work the click posted with a delay runs before any
        // toast is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        if (toast != null) TestApp.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Copies the bitmap's pixels into an int array for RGBLuminanceSource. The reader throws if it
     * finds no QR code, which fails the test.
     */
    private static String decode(Bitmap b) throws Exception {
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }

    @Test
    public void showsGroupDescribeTextAndQrCodeOfTheUrl() throws Exception {
        GroupQRCodeActivity a = openLoaded();
        assertEquals("群二维码", a.getTitleBar().getTopTitle());
        // Seven days of 86400000 ms from now, formatted as month and day, is the date the
        // description must state.
        String until = new SimpleDateFormat("M月d日", Locale.CHINA).format(new Date(System.currentTimeMillis() + 7 * 86400000L));
        String desc = "该二维码7天内(" + until + "前)有效，重新进入将更新";
        assertEquals(Arrays.asList("项目组(3)", desc, "保存图片", "分享"), TestApp.visibleTexts(a.findViewById(R.id.ll_qrcode_root)));
        Spanned shown = (Spanned) ((TextView) a.findViewById(R.id.tv_show_invalid_time)).getText();
        List<String> highlighted = new ArrayList<>();
        for (ForegroundColorSpan s : shown.getSpans(0, shown.length(), ForegroundColorSpan.class)) {
            assertEquals(a.getResources().getColor(R.color.accent_fc5), s.getForegroundColor());
            highlighted.add(shown.subSequence(shown.getSpanStart(s), shown.getSpanEnd(s)).toString());
        }
        // Only the span for 7 days and the date are colored, both in accent_fc5.
        assertEquals(Arrays.asList("7天", until), highlighted);
        ImageView qr = (ImageView) a.findViewById(R.id.im_qrcode_preview);
        assertEquals(url(), decode(((BitmapDrawable) qr.getDrawable()).getBitmap()));
    }

    @Test
    public void savesTheCardToTheAlbumOnce() throws Exception {
        GroupQRCodeActivity a = openLoaded();
        // The first save writes a file that decodes to the URL. A second save finds the file and
        // leaves its lastModified unchanged.
        tap(a, R.id.tv_qrcode_saveimage, "保存成功");
        assertEquals(url(), decode(BitmapFactory.decodeFile(album().getPath())));
        long saved = album().lastModified();
        tap(a, R.id.tv_qrcode_saveimage, "图片已存在");
        assertEquals(saved, album().lastModified());
    }

    @Test
    public void sharesTheSavedCardToTheForwardingScreen() throws Exception {
        GroupQRCodeActivity a = openLoaded();
        tap(a, R.id.tv_qrcode_share, null);
        TestApp.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals(ForwardingSelectActivity.class.getName(), sent.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("intent_type_form_share_qrcode", sent.getType());
        assertEquals(Uri.fromFile(album()), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(album().exists() && sent.getBooleanExtra("forward_group_qrcode", false));
        // Read with a default of true, so the assertion fails unless the extra is set to false.
        assertEquals(false, sent.getBooleanExtra("intent_extra_extfriend", true));
        ViewGroup forwarding = Robolectric.buildActivity(ForwardingSelectActivity.class, sent).setup().get()
                .findViewById(android.R.id.content);
        // The forwarding screen shows the card as the first child of its content view, and it must
        // decode to the same URL.
        assertEquals(url(), decode(((BitmapDrawable) ((ImageView) forwarding.getChildAt(0)).getDrawable()).getBitmap()));
    }

    @Test
    public void aCardTheAlbumCannotTakeIsNotShared() throws Exception {
        GroupQRCodeActivity a = openLoaded();
        // A plain file named DCIM takes the folder's place, so the share shows its failure toast
        // and starts no activity.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DCIM").createNewFile()); // no Camera folder can be made
        tap(a, R.id.tv_qrcode_share, "分享二维码失败");
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void refusedQrCodeOffersNoSaveOrShare() {
        // Opened from an invite, for a group the account server does not know.
        GroupQRCodeActivity a = open(new Intent().putExtra("intent_groupId", "g9")
                .putExtra("intent_is_from_invite_qrcode", true));
        // The invite flag changes the title; with g9 unknown to the server, a failure toast
        // follows and no save or share row appears.
        assertEquals("企业邀请二维码", a.getTitleBar().getTopTitle());
        TestApp.waitFor(() -> "获取失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, a.findViewById(R.id.ll_qrcode_operate).getVisibility());
    }
}
