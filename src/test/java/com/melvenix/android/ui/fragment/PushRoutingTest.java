/*
 * Tests how the home screen routes a push-shaped intent: one carrying eid, groupId, msgId m1 and
 * recieverOpenId open-p1, or one carrying a parsed BaiduPushMessage extra. setUp logs in as
 * zhangsan. Each test then builds HomeMainFragmentActivity from such an intent and follows the
 * activities it starts through opened(). With eid 20202 the path runs through
 * SwitchCompanyActivity before the chat opens. With eid 10109 the test checks the group cache, the
 * groupInfo.action call count and the notification that a mode-3 message posts.
 */
package com.melvenix.android.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.dornemex.eas.eclite.ui.login.XTLoginActivity;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.melvenix.android.domain.BaiduPushMessage;
import com.melvenix.android.ui.activity.SwitchCompanyActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;
import testsupport.TestApp;

/** A push notification's intent opening the home screen, logged in from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class PushRoutingTest {
    /**
     * Kept to count recorded groupInfo.action calls and to add groups to the server's data.
     */
    private StandInServer s;

    @Before
    public void setUp() throws Exception {
        s = TestApp.start();
        TestApp.login(Robolectric.buildActivity(XTLoginActivity.class).setup().get(), "zhangsan", "123456");
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /**
     * Builds an explicit intent for the home screen; only eid and groupId change between tests.
     */
    private static Intent push(String eid, String groupId) {
        return new Intent(RuntimeEnvironment.getApplication(), HomeMainFragmentActivity.class).putExtra("eid", eid)
                .putExtra("groupId", groupId).putExtra("msgId", "m1").putExtra("recieverOpenId", "open-p1");
    }

    /** The screen the activity opened next, skipping the home screen's other starts. */
    private static Intent opened(Activity a, Class<?> screen) {
        // Each getNextStartedActivity call removes that intent, so intents before the match are
        // dropped and a later call returns null if no further match is queued.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) {
            // Intents without a component are skipped rather than compared.
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) return i;
        }
        return null;
    }

    @Test
    public void anotherCompanysPushSwitchesToItThenOpensTheChat() throws Exception {
        HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class, push("20202", "g1")).setup().get();
        // With eid 20202 the home screen starts SwitchCompanyActivity with to_switch_company set
        // and begins finishing.
        Intent switching = opened(home, SwitchCompanyActivity.class);
        assertTrue(switching.getBooleanExtra("to_switch_company", false));
        assertTrue(home.isFinishing());

        SwitchCompanyActivity switcher = Robolectric.buildActivity(SwitchCompanyActivity.class, switching).setup().get();
        // Waits until the switcher has started an activity, then checks its list and the saved
        // current company.
        TestApp.waitFor(() -> shadowOf(switcher).peekNextStartedActivity() != null);
        assertEquals("[东耀科技 ✓, 东耀物流, 切换企业]", TestApp.visibleTexts(TestApp.layOut(switcher, null)).toString());
        // The saved value is the receiver open id followed by the eid: open-p1 plus 20202 gives
        // open-p120202.
        assertEquals("open-p120202", AppSPConfigModule.getInstance().fetchString("switch_company_current"));
        Intent back = opened(switcher, HomeMainFragmentActivity.class);

        // A home screen built from the switcher's intent must carry the push on to the g1 chat.
        HomeMainFragmentActivity switched = Robolectric.buildActivity(HomeMainFragmentActivity.class, back).setup().get();
        assertEquals("g1", opened(switched, ChatActivity.class).getStringExtra("groupId"));
    }

    @Test
    public void chatPushOpensTheChatFetchingAnUncachedGroupFirst() throws Exception {
        // g1 is cached first, so opening it needs no groupInfo.action call, which the count of 0
        // below checks.
        Group cached = new Group();
        cached.groupId = "g1";
        cached.groupName = "项目组";
        Cache.cacheGroup(cached);
        HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class, push("10109", "g1")).setup().get();
        assertEquals("g1", opened(home, ChatActivity.class).getStringExtra("groupId"));
        assertEquals(0, s.callsTo("groupInfo.action").size());

        // g9 exists only in server.data, so its push must fetch it; one groupInfo.action call
        // follows and 新群 ends up in the group cache.
        s.data.getJSONArray("groups").put(new JSONObject().put("groupId", "g9").put("groupName", "新群").put("groupType", 2)
                .put("participantIds", new org.json.JSONArray().put("p1").put("p2")));
        HomeMainFragmentActivity home2 = Robolectric.buildActivity(HomeMainFragmentActivity.class, push("10109", "g9")).setup().get();
        // opened() inside the condition also drains the queue, and the condition holds only once a
        // ChatActivity intent is found.
        TestApp.waitFor(() -> shadowOf(home2).peekNextStartedActivity() != null && opened(home2, ChatActivity.class) != null);
        assertEquals("新群", GroupCacheItem.loadGroup("g9", "").groupName);
        assertEquals(1, s.callsTo("groupInfo.action").size());

        // A mode-3 message with groupId g1 and networkId 10109 is passed as the
        // NOTIFICATION_BAIDU_PUSH_MESSAGE extra instead of the push extras.
        BaiduPushMessage talk = BaiduPushMessage.parseMessage(new JSONObject().put("content", "邀请你加入多人通话")
                .put("groupId", "g1").put("networkId", "10109").put("mode", 3).toString());
        Robolectric.buildActivity(HomeMainFragmentActivity.class, new Intent().putExtra("NOTIFICATION_BAIDU_PUSH_MESSAGE", talk)).setup();
        shadowOf(Looper.getMainLooper()).idle(); // the home screen has resumed (and cleared the lock-screen notifications)
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Notification 0's android.text extra must be the message content.
        assertEquals("邀请你加入多人通话", shadowOf(nm).getAllNotifications().get(0).extras.getString("android.text"));
    }
}
