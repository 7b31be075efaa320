package com.melvenix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.dornemex.eas.eclite.ui.ChatSettingActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.fragment.XTUserInfoFragmentActivity;
import com.melvenix.client.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.StandInServer;
import testsupport.TestApp;

/**
 * The members picker as the chat settings open it, after a login: seeded group g1 with a fourth
 * member (p4) and a second manager (p2); the user p1 manages it.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectReplyContactActivityTest {
    private StandInServer server;
    private ChatSettingActivity settings;

    @Before
    public void setUp() throws Exception {
        server = TestApp.start();
        TestApp.loginToHome(HomeMainFragmentActivity.class, "zhangsan", "123456");
        g1().getJSONArray("participantIds").put("p4");
        g1().put("managerIds", "p1,p2");
        TestApp.cachePeopleAndG1(server);
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    private JSONObject g1() throws Exception {
        return server.data.getJSONArray("groups").getJSONObject(0);
    }

    private void openSettings(String key, String value) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ChatSettingActivity.class).putExtra(key, value)
                .putExtra("status", 2);
        settings = Robolectric.buildActivity(ChatSettingActivity.class, i).setup().get();
    }

    private List<String> grid() {
        GridView grid = (GridView) settings.findViewById(R.id.groupParticipantView);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) ids.add(((PersonDetail) grid.getAdapter().getItem(i)).id);
        return ids;
    }

    /** The picker that the settings screen started (from a tap on the view or the grid cell). */
    private SelectReplyContactActivity picker(Intent started) {
        return Robolectric.buildActivity(SelectReplyContactActivity.class, started).setup().get();
    }

    private Intent tapGrid(String id) {
        GridView grid = (GridView) settings.findViewById(R.id.groupParticipantView);
        grid.performItemClick(null, grid().indexOf(id), 0);
        return shadowOf(settings).getNextStartedActivityForResult().intent;
    }

    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.nearest_listview);
    }

    private static List<String> names(Activity a) {
        ListView l = list(a);
        List<String> names = new ArrayList<>();
        for (int i = l.getHeaderViewsCount(); i < l.getAdapter().getCount(); i++) names.add(((PersonDetail) l.getItemAtPosition(i)).name);
        return names;
    }

    private static void tap(Activity a, String name) {
        ListView l = list(a);
        l.performItemClick(null, l.getHeaderViewsCount() + names(a).indexOf(name), 0);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static List<String> participants(JSONObject g) throws Exception {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < g.getJSONArray("participantIds").length(); i++) ids.add(g.getJSONArray("participantIds").getString(i));
        return ids;
    }

    @Test
    public void removesTheTwoPickedMembers() throws Exception {
        openSettings("groupId", "g1");
        Intent started = tapGrid("-del");
        SelectReplyContactActivity s = picker(started);
        assertEquals("删除成员", s.getTitleBar().getTopTitle());
        assertEquals(Arrays.asList("李四", "王五", "赵六"), names(s));
        assertEquals(0, list(s).getDividerHeight());
        List<String> texts = TestApp.visibleTexts(TestApp.layOut(s, null));
        assertEquals(texts.indexOf("李四") + 1, texts.indexOf("管理员"));
        assertEquals(1, Collections.frequency(texts, "管理员"));

        ((TextView) s.findViewById(R.id.txtSearchedit)).setText("王");
        assertEquals(Collections.singletonList("王五"), names(s));
        ((TextView) s.findViewById(R.id.txtSearchedit)).setText("");
        s.findViewById(R.id.im_select_all).performClick();
        assertEquals("删除(3)", text(s, R.id.finish));
        s.findViewById(R.id.im_select_all).performClick();
        Button confirm = (Button) s.findViewById(R.id.finish);
        assertFalse(confirm.isEnabled());
        confirm.performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        tap(s, "王五");
        tap(s, "赵六");
        assertEquals("删除(2)", text(s, R.id.finish));
        confirm.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.waitFor(s::isFinishing);
        assertEquals(Arrays.asList("p1", "p2"), participants(g1()));
        assertEquals("[\"p3\",\"p4\"]", server.callsTo("delGroupUser.action").get(0).param("userIds"));
        assertEquals("g1", shadowOf(s).getResultIntent().getStringExtra("groupChangeId"));

        shadowOf(settings).receiveResult(started, Activity.RESULT_OK, shadowOf(s).getResultIntent());
        assertEquals(Arrays.asList("p1", "p2", "+add", "-del"), grid());
    }

    @Test
    public void listsAllMembersOpensOneAndAddsPeople() throws Exception {
        openSettings("groupId", "g1");
        Intent started = tapGrid("p3");
        SelectReplyContactActivity s = picker(started);
        assertEquals("全部成员(4)", s.getTitleBar().getTopTitle());
        assertEquals(Arrays.asList("张三", "李四", "王五", "赵六"), names(s));
        assertEquals(View.GONE, s.findViewById(R.id.bomm).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.ll_select_all).getVisibility());

        tap(s, "王五");
        Intent person = shadowOf(s).getNextStartedActivity();
        assertEquals(XTUserInfoFragmentActivity.class.getName(), person.getComponent().getClassName());
        assertEquals("p3", person.getStringExtra("userId"));

        s.getTitleBar().findViewById(R.id.titlebar_btn_right).performClick();
        Intent pick = shadowOf(s).getNextStartedActivityForResult().intent;
        assertEquals("add", pick.getStringExtra("grouplist"));
        assertFalse(pick.hasExtra("intent_extra_extfriend"));
        shadowOf(s).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("personId", new String[] {"p2", "p5"}));
        TestApp.waitFor(() -> names(s).contains("孙七"));
        assertEquals(Arrays.asList("p1", "p2", "p3", "p4", "p5"), participants(g1()));

        shadowOf(settings).receiveResult(started, Activity.RESULT_CANCELED, null);
        assertTrue(grid().contains("p5"));
    }

    @Test
    public void transfersManagementToTheOnePicked() throws Exception {
        openSettings("groupId", "g1");
        settings.findViewById(R.id.ll_change_manager).performClick();
        Intent started = shadowOf(settings).getNextStartedActivityForResult().intent;
        SelectReplyContactActivity s = picker(started);
        assertEquals("转让群管理员", s.getTitleBar().getTopTitle());
        assertEquals(View.GONE, s.findViewById(R.id.ll_select_all).getVisibility());
        tap(s, "李四");
        tap(s, "王五");
        s.findViewById(R.id.finish).performClick();
        assertTrue(s.isFinishing());

        shadowOf(settings).receiveResult(started, Activity.RESULT_OK, shadowOf(s).getResultIntent());
        TestApp.waitFor(() -> settings.findViewById(R.id.ll_change_manager).getVisibility() == View.GONE);
        assertEquals("p3", g1().getString("managerIds"));
        assertEquals("p3", Cache.loadGroup("g1").managerIds);
        assertFalse(grid().contains("-del"));
    }

    @Test
    public void oneToOneChatWithAnOutsiderCreatesAGroupWithHim() throws Exception {
        openSettings("userId", "p6");
        SelectReplyContactActivity s = picker(tapGrid("p6"));
        assertEquals(Arrays.asList("张三", "周八"), names(s));
        s.getTitleBar().findViewById(R.id.titlebar_btn_right).performClick();
        Intent pick = shadowOf(s).getNextStartedActivityForResult().intent;
        assertEquals("creates", pick.getStringExtra("grouplist"));
        assertTrue(pick.getBooleanExtra("intent_extra_extfriend", false));

        shadowOf(s).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("personId", new String[] {"p3"}));
        TestApp.waitFor(s::isFinishing);
        JSONObject created = server.data.getJSONArray("groups").getJSONObject(3);
        assertEquals(Arrays.asList("p1", "p3", "p6"), participants(created));
        Intent chat = shadowOf(s).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(created.getString("groupId"), chat.getStringExtra("groupId"));
    }
}
