package com.melvenix.android.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.dornemex.eas.eclite.ui.ChatMsgTodoActivity;
import com.dornemex.eas.eclite.ui.ChatSettingActivity;
import com.dornemex.eas.eclite.ui.login.XTLoginActivity;
import com.melvenix.android.domain.SearchInfo;
import com.melvenix.android.ui.activity.SearchActivity;
import com.melvenix.client.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedMessageQueue;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;
import testsupport.TestApp;

/** The message tab after a login: its conversations (g1 项目组, g2 李四, the todo conversation) and search row. */
@RunWith(RobolectricTestRunner.class)
public class NewMsgFragmentTest {
    /**
     * Kept as a controller, not an activity, so a test can call pause().resume() on this same home
     * screen.
     */
    private ActivityController<HomeMainFragmentActivity> home;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        TestApp.start();
        XTLoginActivity login = Robolectric.buildActivity(XTLoginActivity.class).setup().get();
        home = Robolectric.buildActivity(HomeMainFragmentActivity.class, TestApp.login(login, "zhangsan", "123456")).setup();
        list = (ListView) home.get().getFragment("消息").getView();
        // Every test starts only once three conversations are in the list.
        TestApp.waitTicking(() -> names().size() == 3);
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    private List<String> names() {
        List<String> out = new ArrayList<>();
        HeaderViewListAdapter a = (HeaderViewListAdapter) list.getAdapter();
        // Count and items come from the wrapped adapter, so header rows are left out and index 0
        // is the first conversation.
        for (int i = 0; i < a.getWrappedAdapter().getCount(); i++) out.add(((Group) a.getWrappedAdapter().getItem(i)).groupName);
        return out;
    }

    private Intent tap(String name) {
        // A null name clicks position 0, the search row; a named row sits at its names() index
        // plus one, so 李四 at index 1 is position 2; a name not found gives indexOf -1 and also
        // clicks position 0.
        int position = name == null ? 0 : names().indexOf(name) + 1;
        list.performItemClick(null, position, position);
        // Returns the next intent the home screen started, or null if the click started nothing.
        return shadowOf(home.get()).getNextStartedActivity();
    }

    @Test
    public void aChatOpensItsSettingsWhereLeavingTheGroupClosesBothAndDropsItFromTheList() throws Exception {
        assertEquals(Arrays.asList("项目组", "李四", "待办通知"), names());
        // Lays out the home screen so the row texts 今天开会 and 明天见 can be read next to 项目组.
        assertTrue(TestApp.visibleTexts(TestApp.layOut(home.get(), null)).containsAll(Arrays.asList("项目组", "今天开会", "明天见")));

        Intent open = tap("项目组");
        assertEquals("g1", open.getStringExtra("groupId"));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        assertEquals("项目组", chat.getTitleBar().getTopTitle());
        chat.getTitleBar().findViewById(R.id.titlebar_btn_right).performClick();
        // The chat opens its settings for a result, so the intent is read from the
        // started-for-result queue.
        Intent setting = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(ChatSettingActivity.class.getName(), setting.getComponent().getClassName());
        ChatSettingActivity s = Robolectric.buildActivity(ChatSettingActivity.class, setting).setup().get();
        assertEquals("群设置", s.getTitleBar().getTopTitle());

        s.findViewById(R.id.logoutGroup).performClick();
        // Confirms the leave dialog with its positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.waitFor(s::isFinishing);
        // Leaving the group must finish the chat as well as the settings screen.
        assertTrue(chat.isFinishing());
        // Pausing and resuming the home screen must bring the list up to date without 项目组.
        home.pause().resume();
        assertEquals(Arrays.asList("李四", "待办通知"), names());
    }

    @Test
    public void theTodoConversationOpensItsTodoList() {
        Intent todo = tap("待办通知");
        assertEquals(ChatMsgTodoActivity.class.getName(), todo.getComponent().getClassName());
        assertEquals(Arrays.asList("todo1", "XT-10000"), Arrays.asList(todo.getStringExtra("groupId"), todo.getStringExtra("userId")));
        ChatMsgTodoActivity a = Robolectric.buildActivity(ChatMsgTodoActivity.class, todo).setup().get();
        ListView rows = (ListView) a.findViewById(R.id.listview);
        // Twenty rows are counted in the wrapped adapter, so any header row is left out.
        TestApp.waitFor(() -> ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount() == 20);
    }

    @Test
    public void searchRowOpensSearch_typingThenTheSearchKeyShowsEachWebResultOnce() throws Exception {
        Intent search = tap(null);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class, search).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the local search starts
        SearchBaseFragment screen = (SearchBaseFragment) a.getSupportFragmentManager().getFragments().get(0);
        EditText box = (EditText) a.findViewById(R.id.txtSearchedit);
        Thread local = screen.mT9SearchThread; // while the test holds its lock, its answers wait
        int queued;
        // While the test holds the monitor, typing queues work on the main looper; the queue size
        // after idle() is the baseline that the next wait must exceed.
        synchronized (local) {
            box.setText("开会");
            shadowOf(Looper.getMainLooper()).idle();
            queued = queueSize();
        }
        waitQueued(queued); // the local answer: when it runs, it sends round 1's web queries
        final int round1;
        // A second hold keeps the local search's answer waiting while the search key is pressed.
        synchronized (local) {
            queued = queueSize();
            box.onEditorAction(EditorInfo.IME_ACTION_SEARCH); // the server's people search, then all searches again
            waitQueued(queued); // its answer waits behind the local one: round 1 is sent, then its results dropped
            shadowOf(Looper.getMainLooper()).idle();
            // Records the task id that is current after the search key, so the wait below can tell
            // when a newer round has started.
            round1 = screen.mSearchTextTaskId;
            long end = System.currentTimeMillis() + 2000;
            // Gives round 1's web answers up to 2 s to set listSearchWebMsgsPart, idling the
            // looper every 10 ms, and ends early once it is set.
            while (screen.listSearchWebMsgsPart == null && System.currentTimeMillis() < end) {
                Thread.sleep(10); // round 1's answers land now if they are not cancelled
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        ListView results = (ListView) a.findViewById(R.id.search_listview);
        // Waits for a task id past round1 and for both web loads to end before the results are
        // read.
        TestApp.waitTicking(() -> screen.mSearchTextTaskId != round1 && !screen.loadingWebMsg && !screen.loadingWebFile);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < results.getAdapter().getCount(); i++) ids.add(((SearchInfo) results.getAdapter().getItem(i)).message.msgId);
        // Each web result must appear once, in this order: message m2, then files f1 and f2.
        assertEquals(Arrays.asList("m2", "f1", "f2"), ids);
    }

    private static int queueSize() {
        // Reads how many messages wait in the paused main looper without running any of them.
        return ((ShadowPausedMessageQueue) shadowOf(Looper.getMainLooper().getQueue())).internalGetSize();
    }

    /** Waits, leaving the main thread's queue alone, until more than the given number of messages wait in it. */
    private static void waitQueued(int size) throws InterruptedException {
        // Fails with "timed out" after 10 s of wall time.
        long end = System.currentTimeMillis() + 10000;
        while (queueSize() <= size) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }
}
