package com.dornemex.eas.eclite.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.TodoMsgStatusCacheItem;
import com.dornemex.eas.eclite.message.TodoDeleteResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.melvenix.android.data.TaskCategory;
import com.melvenix.android.event.TodoDeleteEvent;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.util.BusProvider;
import com.melvenix.client.R;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.StandInServer;
import testsupport.TestApp;

/**
 * The seeded todo conversation todo1 (t01..t45 an hour apart; t01, t04, .. to do, t02, t05, .. done,
 * the rest notices; t40 and t43 unread; t30 and t44 mention 张三), opened after a login.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatMsgTodoActivityTest {
    /**
     * Kept to change seeded data, read recorded calls and stop the server in the offline test.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.start();
        TestApp.loginToHome(HomeMainFragmentActivity.class, "zhangsan", "123456");
        TestApp.waitFor(() -> Cache.loadGroup("todo1") != null); // the first poll's conversations: no change comes later
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /** As the message list opens it: the conversation, the todo account and the tab. */
    private static ActivityController<ChatMsgTodoActivity> open(String taskType) {
        // An empty tab opens the list of all items, and "done" or "undo" open the done and to-do
        // tabs, as the tests below show.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ChatMsgTodoActivity.class).putExtra("groupId", "todo1")
                .putExtra("userId", "XT-10000").putExtra("title", "待办通知").putExtra(ChatMsgTodoActivity.TASK_TYPE, taskType);
        return Robolectric.buildActivity(ChatMsgTodoActivity.class, i).setup();
    }

    private static ListView list(ChatMsgTodoActivity a) {
        return (ListView) a.findViewById(R.id.listview);
    }

    /** The laid-out row of the item at the position. */
    private static View row(ChatMsgTodoActivity a, int position) throws Exception {
        ListView list = list(a);
        list.setSelection(position);
        TestApp.layOut(a, null);
        // The child index is relative to the first visible row, which setSelection and the layout
        // pass fixed.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static XTMessageAdapter adapter(ChatMsgTodoActivity a) {
        // The list carries header or footer views, so getAdapter returns the header wrapper and
        // the messages sit in the adapter it wraps.
        return (XTMessageAdapter) ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter();
    }

    private static List<String> ids(ChatMsgTodoActivity a) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < adapter(a).getCount(); i++) ids.add(adapter(a).getItem(i).msgId);
        return ids;
    }

    /** t(from), t(from - step), ... down to t(to). */
    private static List<String> range(int from, int to, int step) {
        List<String> ids = new ArrayList<>();
        // For example range(43, 1, 3) yields t43, t40, .. t01, fifteen ids, with the number padded
        // to two digits.
        for (int i = from; i >= to; i -= step) ids.add(String.format("t%02d", i));
        return ids;
    }

    private static List<String> titles(List<RecMessageItem> items) {
        List<String> titles = new ArrayList<>();
        // The first parameter's title names the source an item came from.
        for (RecMessageItem m : items) titles.add(m.param.get(0).title);
        return titles;
    }

    private static void scrollToEnd(ChatMsgTodoActivity a) {
        ListView list = list(a);
        AbsListView.OnScrollListener l = shadowOf(list).getOnScrollListener();
        // Telling the list's own scroll listener that every item is visible and scrolling has
        // stopped is what asks for the next page.
        l.onScroll(list, 0, list.getCount(), list.getCount());
        l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Lets the footer and animations finish: time passes while the window is drawn. */
    private static void settle(ChatMsgTodoActivity a) throws Exception {
        View decor = TestApp.layOut(a, null);
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        // Forty steps of 100 ms give four seconds of looper time, with a draw after each step.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            decor.draw(canvas);
        }
    }

    private static View titleButton(ChatMsgTodoActivity a) {
        // The right title button toggles the filter grid, and its label changes with it.
        return a.getTitleBar().findViewById(R.id.titlebar_btn_right);
    }

    @Test
    public void tabsListTheirItemsNewestFirstTwentyAtATime() throws Exception {
        ChatMsgTodoActivity a = open("").get();
        TestApp.waitFor(() -> adapter(a).getCount() == 20);
        // Pages hold 20: t45..t26 first, then t45..t06 after one scroll.
        assertEquals(range(45, 26, 1), ids(a));
        scrollToEnd(a);
        TestApp.waitFor(() -> adapter(a).getCount() == 40);
        assertEquals(range(45, 6, 1), ids(a));
        // Settling before the second scroll lets the footer finish; the last page then brings the
        // total to all 45.
        settle(a);
        scrollToEnd(a);
        TestApp.waitFor(() -> adapter(a).getCount() == 45);

        a.findViewById(R.id.layout_task_daiban).performClick();
        TestApp.waitFor(() -> adapter(a).getCount() == 15);
        // The to-do tab shows its 15 items t43..t01, the done tab its 15 items t44..t02, and the
        // empty-list layout stays hidden.
        assertEquals(range(43, 1, 3), ids(a));
        a.findViewById(R.id.layout_task_yiban).performClick();
        TestApp.waitFor(() -> ids(a).equals(range(44, 2, 3)));
        assertEquals(View.GONE, a.findViewById(R.id.notask_layout).getVisibility());

        // back later: the red dots tell of unread messages to do (t40, t43), none among the notices
        ChatMsgTodoActivity again = open("done").get();
        // Reopened on the done tab, the to-do tab's red dot shows and the all tab's dot stays
        // hidden.
        TestApp.waitFor(() -> again.findViewById(R.id.task_daiban_has_unread).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, again.findViewById(R.id.task_all_has_unread).getVisibility());
    }

    @Test
    public void tabAndFilterQueriesOfTheStore() throws Exception {
        ChatMsgTodoActivity a = open("").get();
        TestApp.waitFor(() -> adapter(a).getCount() == 20);
        // The done items t38, t35, t32 and t29 are what the store returns for this filter
        // argument.
        assertEquals(range(38, 29, 3), ids(Cache.loadTodoMsgFromCache("todo1", TaskCategory.TASKYIBAN, "2,4")));
        assertEquals(Arrays.asList("会议通知", "费用报销", "OA审批"), titles(TodoMsgStatusCacheItem.loadPubaccMsgs(TaskCategory.TASKDAIBAN)));
        assertEquals("待办", titles(TodoMsgStatusCacheItem.loadPubaccMsgs(TaskCategory.TASKALL)).get(0));
        // t30 and t44 mention the user, but only t44 is a done item (44 is 2 more than a multiple
        // of 3), so the done tab's mention query returns just t44.
        assertEquals(Arrays.asList("t44"), ids(TodoMsgStatusCacheItem.loadTodoAtMsgs(TaskCategory.TASKYIBAN, "20")));
        // Both t40 and t31 are to-do items, one more than a multiple of 3, from the chosen source.
        assertEquals(Arrays.asList("t40", "t31"), ids(TodoMsgStatusCacheItem.loadMsgByTitle("todo1", TaskCategory.TASKDAIBAN,
                Collections.singleton("费用报销"), "20")));
        // The undo status query returns six to-do ids, t43 down to t28.
        assertEquals(range(43, 28, 3), ids(TodoMsgStatusCacheItem.loadMsgByTodoStatus("todo1", Collections.singleton("undo"))));
    }

    /**
     * Same ids as the adapter helper, for lists read straight from the store.
     */
    private static List<String> ids(List<RecMessageItem> items) {
        List<String> ids = new ArrayList<>();
        for (RecMessageItem m : items) ids.add(m.msgId);
        return ids;
    }

    @Test
    public void filterGridListsSourcesWithMentionFirstAndNarrows() throws Exception {
        ChatMsgTodoActivity a = open("").get();
        TestApp.waitFor(() -> adapter(a).getCount() == 20);
        titleButton(a).performClick();
        settle(a);
        assertEquals("取消", ((TextView) titleButton(a)).getText().toString());
        // Grid entries are the sources, the mention entry first.
        GridView grid = (GridView) a.findViewById(R.id.user_main_gridview);
        List<String> sources = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) sources.add(((RecMessageItem) grid.getAdapter().getItem(i)).param.get(0).title);
        assertEquals(Arrays.asList("@提及", "待办", "OA审批", "会议通知", "费用报销"), sources);

        // Position 4 is the fifth source; picking it narrows the list to its six items and closes
        // the filter.
        grid.getAdapter().getView(4, null, grid).findViewById(R.id.iv_app_layout).performClick();
        TestApp.waitFor(() -> adapter(a).getCount() == 6);
        assertEquals(Arrays.asList("t41", "t40", "t39", "t32", "t31", "t30"), ids(a));
        settle(a);
        assertEquals(View.GONE, a.findViewById(R.id.ll_filter).getVisibility());

        titleButton(a).performClick();
        settle(a);
        // The mention entry at position 0 leaves only the two items that mention the user.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_app_layout).performClick();
        TestApp.waitFor(() -> ids(a).equals(Arrays.asList("t44", "t30")));

        // cancel closes the grid and leaves the list; the tab brings back all its items
        titleButton(a).performClick();
        settle(a);
        // The first click reopened the grid closed by the pick, and this second one cancels it,
        // restoring the label.
        titleButton(a).performClick();
        settle(a);
        assertEquals("筛选", ((TextView) titleButton(a)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.ll_filter).getVisibility());
        assertEquals(Arrays.asList("t44", "t30"), ids(a));
        // Switching to the all tab clears the filter and loads the first page again.
        a.findViewById(R.id.layout_task_all).performClick();
        TestApp.waitFor(() -> adapter(a).getCount() == 20);
    }

    @Test
    public void deleteRemovesFromListStoreAndServer() throws Exception {
        ChatMsgTodoActivity a = open("").get();
        TestApp.waitFor(() -> adapter(a).getCount() == 20);
        // A long click on the first row, t45, opens a popup whose content is a grid of actions,
        // delete first.
        row(a, 0).performLongClick();
        GridView actions = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("删除", actions.getAdapter().getItem(0));
        actions.performItemClick(null, 0, 0);

        // The list and the store lose t45 at once, leaving t44..t26; the server call and the
        // server's data change are awaited.
        assertEquals(range(44, 26, 1), ids(a));
        assertNull(TodoMsgStatusCacheItem.findById("t45"));
        TestApp.waitFor(() -> !server.callsTo("delMessage.action").isEmpty());
        TestApp.waitFor(() -> {
            // The server thread changes its data, so it is read while holding the data object's
            // lock.
            synchronized (server.data) {
                return !server.data.optJSONArray("todoMessages").toString().contains("\"t45\"");
            }
        });
    }

    @Test
    public void messageLinkOpensTheBrowserWithThePageToken() throws Exception {
        ChatMsgTodoActivity a = open("").get();
        TestApp.waitFor(() -> adapter(a).getCount() == 20);
        // Clicking the first row starts NewsWebViewActivity with the page address in the
        // webviewUrl extra.
        row(a, 0).performClick();
        TestApp.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(NewsWebViewActivity.class.getName(), web.getComponent().getClassName());
        Uri url = Uri.parse(web.getStringExtra("webviewUrl"));
        assertEquals("/todo/oa", url.getPath());
        assertTrue(url.getQueryParameter("opentoken").startsWith("pub-"));
        assertTrue(url.getQueryParameter("nonce").length() > 0);
        assertTrue(url.getQueryParameter("timestamp").length() > 0);
        // openid and eid come from the current Me, and pubaccid is the userId extra the screen was
        // opened with.
        assertEquals(Me.get().oId, url.getQueryParameter("openid"));
        assertEquals(Me.get().open_eid, url.getQueryParameter("eid"));
        assertEquals("XT-10000", url.getQueryParameter("pubaccid"));
    }

    @Test
    public void doneBroadcastAndDeleteEventUpdateTheList() throws Exception {
        ChatMsgTodoActivity a = open("undo").get();
        TestApp.waitFor(() -> adapter(a).getCount() == 15);
        // Marking t43 done by broadcast takes it off the to-do tab, leaving t40..t01, and the
        // store records it as done.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("todo_do_status").putExtra("msgId", "t43"));
        TestApp.waitFor(() -> ids(a).equals(range(40, 1, 3)));
        assertEquals("done", TodoMsgStatusCacheItem.findById("t43").mTodoStatusItem.todoStatus);

        BusProvider.post(new TodoDeleteEvent(Arrays.asList(new TodoDeleteResponse.DeleteTodo("t37"),
                new TodoDeleteResponse.DeleteTodo("t34"))));
        // The delete event is handled with no wait: dropping t37 and t34 makes the list start t40,
        // t31, t28.
        assertEquals(Arrays.asList("t40", "t31", "t28"), ids(a).subList(0, 3));
    }

    @Test
    public void theCloseBroadcastClosesOnlyTheScreenOfItsConversation() {
        ChatMsgTodoActivity todo = open("").get();
        Intent gone = new Intent(RuntimeEnvironment.getApplication(), ChatMsgTodoActivity.class).putExtra("groupId", "gone");
        ChatMsgTodoActivity noGroup = Robolectric.buildActivity(ChatMsgTodoActivity.class, gone).setup().get();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.dornemex.xt.chatactivity_close").putExtra("groupId", "todo1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(todo.isFinishing());
        assertFalse(noGroup.isFinishing());
    }

    @Test
    public void offlineShowsTheBarAndTheLocalItems() throws Exception {
        // Opening and finishing first puts the first page in the store before the server stops and
        // the network reads as disconnected.
        open("").get().finish();
        TestApp.waitFor(() -> Cache.queryAllMsg("todo1").size() == 20);
        StandInServer.stop();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));

        ChatMsgTodoActivity a = open("").get();
        // The network failure bar shows as soon as the screen opens, and the list fills from the
        // 20 stored items.
        assertEquals(View.VISIBLE, a.findViewById(R.id.quick_network_failed).getVisibility());
        TestApp.waitFor(() -> adapter(a).getCount() == 20);
        assertEquals(range(45, 26, 1), ids(a));
    }

    @Test
    public void failedListRequestIsRetriedForTheSameConversation() throws Exception {
        server.data.put("todoFailures", 2);
        ChatMsgTodoActivity a = open("").get();
        TestApp.waitFor(() -> adapter(a).getCount() == 20);
        List<StandInServer.Call> calls = server.callsTo("todoMsgList.action");
        assertEquals(3, calls.size());
        for (StandInServer.Call c : calls) assertEquals("todo1", c.param("groupId"));
    }
}
