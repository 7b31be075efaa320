package com.dornemex.eas.eclite.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.message.GroupListResponse;
import com.dornemex.eas.eclite.message.SendResponse;
import com.dornemex.eas.eclite.message.TodoMessageListResponse;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.JSChatInitData;
import com.dornemex.emp.shell.module.ShellContextParamsModule;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import testsupport.TestApp;

/** The message polling facade from the home screen: polling, the group id check, sending, listeners. */
@RunWith(RobolectricTestRunner.class)
public class EcLiteTest {
    /**
     * The running server; tests change its data between polls and read back what was sent.
     */
    private StandInServer s;

    @Before
    public void setUp() throws Exception {
        s = TestApp.start();
        // The wait after login advances time until both the group and a non-empty fetch time are
        // cached.
        TestApp.loginToHome(HomeMainFragmentActivity.class, "zhangsan", "123456");
        // EcLite.init's polling has fetched the group list and stored it.
        TestApp.waitTicking(() -> Cache.loadGroup("g1") != null
                && !Cache.getGroupLastFetchTime(ShellContextParamsModule.getInstance().getCurCust3gNo()).isEmpty());
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /**
     * Builds a listener of the given type that only records what it is told, so a test can count
     * deliveries.
     */
    private static EcLiteMessageCallback listener(final int type, final List<Response> told) {
        return new EcLiteMessageCallback() {
            public void callback(Response r) {
                told.add(r);
            }

            public int getType() {
                return type;
            }
        };
    }

    @Test
    public void pollSeesANewMessageAndTheGroupAndMessageListenersGetIt() throws Exception {
        assertEquals("项目组", Cache.loadGroup("g1").groupName);
        assertEquals(2, Cache.loadGroup("g1").paticipant.size());
        assertTrue(Cache.loadGroup("g2") != null);
        List<Response> groupLists = new ArrayList<>();
        List<Response> messageLists = new ArrayList<>();
        // With g1 as the current group and both listeners added before the message arrives, the
        // next poll hands the group listener a list holding only g1.
        EcLite.setCurrentGroupId("g1");
        EcLite.addListener(listener(2, groupLists));
        EcLite.addListener(listener(3, messageLists));

        // The update time is one millisecond past now, newer than anything the first poll fetched,
        // which the next poll must report.
        s.data.getJSONArray("messages").put(new JSONObject().put("msgId", "m3").put("groupId", "g1")
                .put("fromUserId", "p2").put("content", "新消息").put("updateTime", System.currentTimeMillis() + 1));
        TestApp.waitTicking(() -> !messageLists.isEmpty());
        GroupListResponse groups = (GroupListResponse) groupLists.get(0);
        assertEquals(1, groups.getGroups().size());
        assertEquals("g1", groups.getGroups().get(0).groupId);
        TodoMessageListResponse messages = (TodoMessageListResponse) messageLists.get(0);
        assertEquals("g1", messages.getGroupId());
        // The new message is the last of the list the message listener got.
        RecMessageItem last = messages.getMessageList().get(messages.getMessageList().size() - 1);
        assertEquals("新消息", last.content);
        // The store write is checked by polling, since it need not be done when the listener
        // fires; the row must match both message id and group id.
        TestApp.waitFor(() -> {
            try (Cursor c = StoreManager.getInstance().getDb().rawQuery(
                    "SELECT content FROM MsgCacheItem WHERE msgId=? AND groupId=?", new String[] { "m3", "g1" })) {
                return c.moveToFirst() && "新消息".equals(c.getString(0));
            }
        });
    }

    @Test
    public void jsChatInitDataFindsCachedThenServerGroupsOnly() throws Exception {
        // g3 exists only on the server, added after the first poll, so it is not in the cache.
        s.data.getJSONArray("groups").put(new JSONObject().put("groupId", "g3").put("groupName", "新群")
                .put("groupType", 2).put("participantIds", new JSONArray().put("p1").put("p4"))
                .put("updateTime", System.currentTimeMillis() + 1));
        List<Boolean> cached = new ArrayList<>();
        // A cached group answers true at once, and an empty id answers false at once.
        new JSChatInitData(cached::add, "g1").check("g1");
        assertEquals("[true]", cached.toString());
        List<Boolean> blank = new ArrayList<>();
        new JSChatInitData(blank::add, "").check("");
        assertEquals("[false]", blank.toString());

        List<Boolean> onServer = new ArrayList<>();
        // A group found only on the server gives no answer until a round trip finishes, then true;
        // an id the server does not know answers false after its round trip.
        new JSChatInitData(onServer::add, "g3").check("g3");
        assertTrue(onServer.isEmpty());
        TestApp.waitFor(() -> !onServer.isEmpty());
        assertEquals("[true]", onServer.toString());
        List<Boolean> unknown = new ArrayList<>();
        new JSChatInitData(unknown::add, "nope").check("nope");
        TestApp.waitFor(() -> !unknown.isEmpty());
        assertEquals("[false]", unknown.toString());
    }

    @Test
    public void sentMessageReachesTheServerAndItsListenerIsTold() throws Exception {
        List<Response> told = new ArrayList<>();
        EcLite.addListener(listener(6, told));
        SendMessageItem item = new SendMessageItem();
        item.groupId = "g1";
        item.msgType = 2;
        item.content = "大家好";
        // The send result reaches the type 6 listener; the server appends the message, and p1 is
        // the sender id recorded for the logged-in user.
        EcLite.sendMsg(item);
        TestApp.waitFor(() -> !told.isEmpty());
        assertTrue(told.get(0).isOk());
        JSONArray messages = s.data.getJSONArray("messages");
        JSONObject sent = messages.getJSONObject(messages.length() - 1);
        assertEquals("大家好", sent.getString("content"));
        assertEquals("p1", sent.getString("fromUserId"));
    }

    @Test
    public void removeListenerTakesOffWhatAddListenerPutOnForEveryType() throws Exception {
        // For each type the listener is added, invoked, removed and invoked again, so exactly one
        // Response must be recorded.
        for (int type : new int[] { 1, 2, 3, 7, 8, 10, 11 }) {
            List<Response> told = new ArrayList<>();
            EcLiteMessageCallback l = listener(type, told);
            EcLite.addListener(l);
            Response answer = type == 2 ? new GroupListResponse() : new SendResponse(); // the message tab listens for 2 too
            // invokeListener delivers through the main looper, so the looper is drained after each
            // call before counting.
            EcLite.getMsgService().invokeListener(type, answer);
            shadowOf(Looper.getMainLooper()).idle();
            EcLite.removeListener(l);
            EcLite.getMsgService().invokeListener(type, answer);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("type " + type, 1, told.size());
        }
        // The second part goes through a real send: a removed type 6 listener must stay silent
        // while a fresh one is told, and waiting for the fresh one gives the removed one the same
        // chance to be called.
        List<Response> removed = new ArrayList<>();
        List<Response> kept = new ArrayList<>();
        EcLiteMessageCallback l = listener(6, removed);
        EcLite.addListener(l);
        EcLite.removeListener(l);
        EcLite.addListener(listener(6, kept));
        SendMessageItem item = new SendMessageItem();
        item.groupId = "g1";
        EcLite.sendMsg(item);
        TestApp.waitFor(() -> !kept.isEmpty());
        assertTrue(removed.isEmpty());
    }
}
