package com.dornemex.eas.eclite.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.client.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.StandInServer;
import testsupport.TestApp;

/** The chat settings of the seeded group g1 (p1 = the user, its manager; p2, p3), after a login. */
@RunWith(RobolectricTestRunner.class)
public class ChatSettingActivityTest {
    /**
     * Returned by TestApp.start; its data JSON is where the tests see what the screen sent. For
     * example, g1 is the first entry of its groups array.
     */
    private StandInServer server;
    /**
     * Set by open so that a test can pause and resume the same screen it opened.
     */
    private ActivityController<ChatSettingActivity> controller;

    @Before
    public void setUp() throws Exception {
        // The login and cachePeopleAndG1 come after start: the login goes through the running
        // server, and the seeding reads the server object's data.
        server = TestApp.start();
        TestApp.loginToHome(HomeMainFragmentActivity.class, "zhangsan", "123456");
        TestApp.cachePeopleAndG1(server);
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /**
     * Read again on each call, so assertions made after the screen's requests see the server's
     * current copy of g1.
     */
    private JSONObject g1() throws Exception {
        return server.data.getJSONArray("groups").getJSONObject(0);
    }

    /**
     * Every test passes status 2 beside one key: groupId for a group chat, or userId for a
     * one-to-one chat.
     */
    private ChatSettingActivity open(String key, String value) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ChatSettingActivity.class).putExtra(key, value)
                .putExtra("status", 2);
        // setup runs the screen through create, start and resume, so the test can act on it right
        // away.
        controller = Robolectric.buildActivity(ChatSettingActivity.class, i).setup();
        return controller.get();
    }

    /**
     * Reads the grid's adapter, not its child views, so the list is complete even when nothing is
     * laid out. The first test shows that the adapter also holds +add and -del entries as
     * PersonDetail items with those ids.
     */
    private static List<String> grid(Activity a) {
        GridView grid = (GridView) a.findViewById(R.id.groupParticipantView);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) ids.add(((PersonDetail) grid.getAdapter().getItem(i)).id);
        return ids;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Resource id the ImageView's drawable was created from, read through the Robolectric shadow;
     * it is how the tests tell check_on from check_off.
     */
    private static int icon(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Clicks the grid position of the given id. indexOf gives -1 for an id that is not in the
     * grid, so callers pass only ids that are shown.
     */
    private static void tapGrid(Activity a, String id) {
        GridView grid = (GridView) a.findViewById(R.id.groupParticipantView);
        grid.performItemClick(null, grid(a).indexOf(id), 0);
    }

    /**
     * Compares against the app's string for resId, so the test does not carry the toast text
     * itself.
     */
    private static void waitForToast(int resId) {
        String text = RuntimeEnvironment.getApplication().getString(resId);
        TestApp.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static List<String> participants(JSONObject g) throws Exception {
        List<String> ids = new ArrayList<>();
        JSONArray a = g.getJSONArray("participantIds");
        for (int i = 0; i < a.length(); i++) ids.add(a.getString(i));
        return ids;
    }

    /**
     * Builds a picker result as a String array under personId. Duplicates are kept, so the
     * screen's own de-duplication is what gets tested.
     */
    private static Intent picked(String... ids) {
        return new Intent().putExtra("personId", ids);
    }

    @Test
    public void showsMembersCountNameAndSwitches() throws Exception {
        ChatSettingActivity a = open("groupId", "g1");
        // Members come first in order, then the +add and -del entries; -del is present because the
        // user p1 manages g1.
        assertEquals(Arrays.asList("p1", "p2", "p3", "+add", "-del"), grid(a));
        assertEquals("3人", text(a, R.id.tv_participant_num));
        assertEquals("项目组", text(a, R.id.group_name));
        assertEquals("群设置", a.getTitleBar().getTopTitle());
        assertEquals(R.drawable.check_on, icon(a, R.id.enable_push_icon));
        assertEquals(R.drawable.check_off, icon(a, R.id.enable_collect_icon));
        assertEquals(R.drawable.check_off, icon(a, R.id.enable_group_erweima));
        // The title bar's right button stays hidden while the QR switch is off; it appears once
        // that switch is turned on.
        assertEquals(View.GONE, a.getTitleBar().findViewById(R.id.titlebar_btn_right).getVisibility());
        assertTrue(TestApp.visibleTexts(TestApp.layOut(a, null)).containsAll(Arrays.asList("张三", "李四", "王五", "管理员")));
    }

    @Test
    public void addsTwoPickedColleagues() throws Exception {
        TestApp.waitFor(() -> Cache.getPersonDetail("XT-10000") != null); // the poll's todo account, beside the user
        ChatSettingActivity a = open("groupId", "g1");
        tapGrid(a, "+add");
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("add", pick.getStringExtra("grouplist"));
        PersonContactsSelectActivity picker = Robolectric.buildActivity(PersonContactsSelectActivity.class, pick).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.person_select_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) names.add((String) list.getItemAtPosition(i));
        assertEquals(Arrays.asList("周八", "孙七", "李四", "王五", "赵六"), names);
        for (String name : Arrays.asList("赵六", "孙七")) {
            // Rows are ticked by name because the picker's list items are name strings, not ids.
            for (int i = 0; i < list.getCount(); i++) if (name.equals(list.getItemAtPosition(i))) list.setItemChecked(i, true);
        }
        picker.getTitleBar().findViewById(R.id.titlebar_btn_right).performClick();
        // The picker's result intent is handed back by hand, so the settings screen processes it
        // as it would after a real return.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        // Seven grid entries are the five members plus +add and -del.
        TestApp.waitFor(() -> grid(a).size() == 7);
        assertEquals(Arrays.asList("p1", "p2", "p3", "p4", "p5"), participants(g1()));
        assertEquals("5人", text(a, R.id.tv_participant_num));
        // The cache keeps four participants while the server lists five ids, one fewer than the
        // server's list, which includes the user p1.
        assertEquals(4, Cache.loadGroup("g1").paticipant.size());
    }

    @Test
    public void addDropsMeAndMembersAndSendsOnlyNewPeople() throws Exception {
        ChatSettingActivity a = open("groupId", "g1");
        tapGrid(a, "+add");
        // Picking only current members, the user included, adds nobody: a repeat tip is shown and
        // no addGroupUser request is made.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, picked("p1", "p2", "p3"));
        waitForToast(R.string.repeat_addperson_tip);
        assertTrue(server.callsTo("addGroupUser.action").isEmpty());

        tapGrid(a, "+add");
        // p2 is already a member and p6 is picked twice, so the request carries p6 only once.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, picked("p2", "p6", "p6"));
        TestApp.waitFor(() -> grid(a).contains("p6"));
        assertEquals("[\"p6\"]", server.callsTo("addGroupUser.action").get(0).param("userIds"));
    }

    @Test
    public void renamesAndKeepsTheNameWhenRefused() throws Exception {
        ChatSettingActivity a = open("groupId", "g1");
        a.findViewById(R.id.rl_group_editname).performClick();
        Intent edit = shadowOf(a).getNextStartedActivityForResult().intent;
        ChatSettingGroupNameModifyActivity editor = Robolectric.buildActivity(ChatSettingGroupNameModifyActivity.class, edit).setup().get();
        assertEquals("项目组", text(editor, R.id.group_name_edit));
        ((TextView) editor.findViewById(R.id.group_name_edit)).setText("新项目组");
        editor.getTitleBar().findViewById(R.id.titlebar_btn_right).performClick();
        // Paused while the editor is in front, so the result and resume below arrive in the same
        // order as after a real return.
        controller.pause();
        shadowOf(a).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        controller.resume(); // back from the child screen: registers on the bus again

        TestApp.waitFor(() -> "新项目组".equals(text(a, R.id.group_name)));
        assertEquals("新项目组", Cache.loadGroup("g1").groupName);
        assertEquals("新项目组", g1().getString("groupName"));

        // A blank name sent as a second result is refused. A failure toast appears, and both the
        // screen and the server keep the earlier name.
        shadowOf(a).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("groupname", " "));
        waitForToast(R.string.update_failed);
        assertEquals("新项目组", text(a, R.id.group_name));
        assertEquals("新项目组", g1().getString("groupName"));
    }

    @Test
    public void switchesFlipTheirBitsOnTheServerAndInTheStore() throws Exception {
        ChatSettingActivity a = open("groupId", "g1");
        View qrButton = a.getTitleBar().findViewById(R.id.titlebar_btn_right);
        // Push goes off, collect goes on and QR goes on, each confirmed by its own toast before
        // the next click.
        a.findViewById(R.id.enable_push).performClick();
        waitForToast(R.string.push_disenable);
        a.findViewById(R.id.enable_collect).performClick();
        waitForToast(R.string.save_contact);
        a.findViewById(R.id.ll_group_erweima).performClick();
        waitForToast(R.string.qr_enable);
        assertEquals(View.VISIBLE, qrButton.getVisibility());
        // After the three flips, status reads 0x88 on the server and in the cache. Turning QR off
        // below gives 0x08, so the QR switch changes the 0x80 bit alone.
        assertEquals(0x88, g1().getInt("status"));
        assertEquals(0x88, Cache.loadGroup("g1").status);
        assertEquals(R.drawable.check_off, icon(a, R.id.enable_push_icon));
        assertEquals(R.drawable.check_on, icon(a, R.id.enable_collect_icon));

        a.findViewById(R.id.ll_group_erweima).performClick();
        waitForToast(R.string.qr_disenable);
        assertEquals(View.GONE, qrButton.getVisibility());
        assertEquals(0x08, g1().getInt("status"));
    }

    @Test
    public void transfersManagementToThePickedMember() throws Exception {
        ChatSettingActivity a = open("groupId", "g1");
        a.findViewById(R.id.ll_change_manager).performClick();
        Intent members = shadowOf(a).getNextStartedActivityForResult().intent;
        assertTrue(members.getBooleanExtra("intent_from_chatsetting", false));
        // The chosen member is handed over through the IntentExtraData singleton; the result
        // intent itself stays empty.
        IntentExtraData.getInstance().putExtra(Collections.singletonList(Cache.getPersonDetail("p2")));
        shadowOf(a).receiveResult(members, Activity.RESULT_OK, new Intent());

        // Once p2 manages the group, the user no longer sees the change-manager row or the -del
        // entry.
        TestApp.waitFor(() -> a.findViewById(R.id.ll_change_manager).getVisibility() == View.GONE);
        assertEquals("p2", g1().getString("managerIds"));
        assertEquals("p2", Cache.loadGroup("g1").managerIds);
        assertFalse(grid(a).contains("-del"));
    }

    @Test
    public void clearsHistoryThenLeavesTheGroup() throws Exception {
        ContentValues msg = new ContentValues();
        msg.put("msgId", "m1");
        msg.put("groupId", "g1");
        // A cached message row for g1 in the local MsgCacheItem table, so the clear has something
        // to delete.
        StoreManager.getInstance().getDb().insert("MsgCacheItem", null, msg);
        // A chat screen is opened first so that the test can check leaving the group also finishes
        // it.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        ChatSettingActivity a = open("groupId", "g1");

        a.findViewById(R.id.ll_clear_record).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast(R.string.clear_success);
        // Clearing empties the local table and removes every message for g1 from the server's
        // data.
        assertEquals(0, StoreManager.getInstance().getDb().rawQuery("SELECT * FROM MsgCacheItem", null).getCount());
        assertFalse(server.data.getJSONArray("messages").toString().contains("\"g1\""));

        a.findViewById(R.id.logoutGroup).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.waitFor(a::isFinishing);
        // Leaving takes p1 out of g1's participants on the server, and the screen finishes with
        // RESULT_OK and QuitGroup set.
        assertEquals(Arrays.asList("p2", "p3"), participants(g1()));
        assertTrue(chat.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("QuitGroup", false));
    }

    @Test
    public void aPartnerNotInTheStoreClosesTheScreenWithATip() {
        // p99 is not among the stored people, so the screen finishes during setup with the
        // chat_exist_tip toast.
        ChatSettingActivity a = open("userId", "p99");
        assertTrue(a.isFinishing());
        assertEquals(a.getString(R.string.chat_exist_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oneToOneChatCreatesAGroupWithThePartnerAndThePicks() throws Exception {
        ChatSettingActivity a = open("userId", "p2");
        // A one-to-one chat shows the user and the partner with +add but no -del, and it titles
        // the screen with the partner's name.
        assertEquals(Arrays.asList("p1", "p2", "+add"), grid(a));
        assertEquals("李四", text(a, R.id.group_name));
        tapGrid(a, "+add");
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        // Here the picker is asked to create a group, not to add to one.
        assertEquals("creates", pick.getStringExtra("grouplist"));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, picked("p3", "p4"));

        TestApp.waitFor(() -> grid(a).contains("p4"));
        // The new group is at index 3, after the groups already in the server's data.
        JSONObject created = server.data.getJSONArray("groups").getJSONObject(3);
        // Both lists are compared sorted, so the order in which the server or the screen keeps ids
        // does not matter.
        assertEquals(Arrays.asList("p1", "p2", "p3", "p4"), sorted(participants(created)));
        assertEquals(created.getString("groupName"), text(a, R.id.group_name));
        assertEquals(Arrays.asList("+add", "-del", "p1", "p2", "p3", "p4"), sorted(grid(a)));
    }

    /**
     * Sorts the given list in place and returns that same list.
     */
    private static List<String> sorted(List<String> l) {
        Collections.sort(l);
        return l;
    }
}
