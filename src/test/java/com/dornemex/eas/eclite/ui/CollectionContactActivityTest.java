package com.dornemex.eas.eclite.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.message.NetworkOrgTreeInfoResponse;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;
import testsupport.TestApp;

/**
 * The person picker after a login (p1 = the user), its candidates a department handed on as the
 * server's JSON: the seeded people (p6 external), p4 as its head, and p9 whose account is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionContactActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.start();
        TestApp.loginToHome(HomeMainFragmentActivity.class, "zhangsan", "123456");
        IntentExtraData.getInstance().clear(); // no earlier picker's selection handed on
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /**
     * Every seeded person goes into person except p4, which goes into headPerson. p9, with
     * hasOpened -1, is appended last. The screen lists heads after the others, which is why p4
     * comes last in the first test.
     */
    private String department() throws Exception {
        JSONArray persons = server.data.getJSONArray("persons");
        JSONArray person = new JSONArray();
        JSONArray head = new JSONArray();
        for (int i = 0; i < persons.length(); i++) {
            JSONObject p = persons.getJSONObject(i);
            ("p4".equals(p.getString("id")) ? head : person).put(p);
        }
        person.put(new JSONObject().put("id", "p9").put("name", "钱九").put("hasOpened", -1));
        return new JSONObject().put("success", true)
                .put("data", new JSONObject().put("person", person).put("headPerson", head)).toString();
    }

    /**
     * PersonDetail_Json names the class used to parse intent_original_datas. The test's extras are
     * put last so they replace these keys, as the 401-people test does for both of them.
     */
    private CollectionContactActivity open(Intent extras) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CollectionContactActivity.class)
                .putExtra("PersonDetail_Json", NetworkOrgTreeInfoResponse.class.getName())
                .putExtra("intent_original_datas", department())
                .putExtra(CollectionContactActivity.INTENT_IS_FROM_WHAT,
                        RuntimeEnvironment.getApplication().getString(R.string.person_select_choose_item))
                .putExtras(extras);
        // Not laid out: the rows are the adapter's; the picks are read from the screen's views.
        return Robolectric.buildActivity(CollectionContactActivity.class, i).setup().get();
    }

    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.collection_person_list_view);
    }

    /**
     * Ids come from the adapter's PersonDetail items, so the order matches the positions tap
     * clicks.
     */
    private static List<String> ids(Activity a) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list(a).getAdapter().getCount(); i++) ids.add(((PersonDetail) list(a).getAdapter().getItem(i)).id);
        return ids;
    }

    private static void tap(Activity a, String id) {
        list(a).performItemClick(null, ids(a).indexOf(id), 0);
    }

    private static Button confirm(Activity a) {
        return (Button) a.findViewById(R.id.confirm_btn);
    }

    private static LinearLayout strip(Activity a) {
        return (LinearLayout) a.findViewById(R.id.add_person_layout);
    }

    /**
     * Clicking the department header selects every row at once.
     */
    private static void selectAll(Activity a) {
        a.findViewById(R.id.department_header_layout).performClick();
    }

    @Test
    public void listsCandidatesTicksAndSelectsAll() throws Exception {
        CollectionContactActivity a = open(new Intent());
        // Others appear in data order, then the appended p9, then the head p4.
        assertEquals(Arrays.asList("p2", "p3", "p5", "p6", "p9", "p4"), ids(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.person_select_bottom_layout).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.department_header_layout).getVisibility());
        assertEquals("开始", confirm(a).getText().toString());
        // Confirm starts disabled because nothing is picked.
        assertFalse(confirm(a).isEnabled());

        // Tapping p9, whose hasOpened is -1, puts nothing in the strip.
        tap(a, "p9");
        assertEquals(0, strip(a).getChildCount());
        tap(a, "p2");
        assertEquals("开始(1)", confirm(a).getText().toString());
        assertTrue(confirm(a).isEnabled());
        // Tapping a picked person's photo in the strip unpicks them and disables confirm again.
        strip(a).getChildAt(0).findViewById(R.id.photo).performClick();
        assertEquals(0, strip(a).getChildCount());
        assertFalse(confirm(a).isEnabled());

        selectAll(a);
        // Select all puts six people in the strip, as many as the list has rows.
        assertEquals(6, strip(a).getChildCount());
        assertEquals("开始(6)", confirm(a).getText().toString());
        ImageView tick = (ImageView) a.findViewById(R.id.choose_tick);
        assertEquals(R.drawable.file_img_tick_down, shadowOf(tick.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void confirmReturnsThePickedIds() throws Exception {
        CollectionContactActivity a = open(new Intent());
        tap(a, "p3");
        tap(a, "p5");
        confirm(a).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(Arrays.asList("p3", "p5"), shadowOf(a).getResultIntent().getStringArrayListExtra("intent_selected_from"));
    }

    @Test
    public void moreThan400CannotStart() throws Exception {
        // 401 people is one over the limit. Select all shows the limit toast and leaves confirm
        // disabled. Tapping u0 then unpicks one, leaving 400, which enables confirm.
        JSONArray people = new JSONArray();
        for (int i = 0; i < 401; i++) people.put(new JSONObject().put("id", "u" + i).put("name", "员工" + i).put("hasOpened", 1));
        Intent i = new Intent().putExtra("PersonDetail_Json", "noassigned_personnel").putExtra("intent_original_datas",
                new JSONObject().put("success", true).put("data", new JSONObject().put("unallotPersons", people)).toString());
        CollectionContactActivity a = open(i);
        selectAll(a);
        assertFalse(confirm(a).isEnabled());
        assertEquals(a.getString(R.string.person_limite), ShadowToast.getTextOfLatestToast());
        tap(a, "u0");
        assertEquals("开始(400)", confirm(a).getText().toString());
        assertTrue(confirm(a).isEnabled());
    }

    @Test
    public void oneCreatedPersonOpensTheirChatFetchedWhenNotStored() throws Exception {
        CollectionContactActivity a = open(new Intent().putExtra("createGroup", "create"));
        tap(a, "p2");
        // With the store closed, p2's details cannot come from the local database. The chat intent
        // must still carry p2's id, phone and name.
        StoreManager.getInstance().close();
        confirm(a).performClick();
        TestApp.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("p2", chat.getStringExtra("userId"));
        assertEquals("13800000002", chat.getStringExtra("defaultPhone"));
        assertEquals("李四", Robolectric.buildActivity(ChatActivity.class, chat).setup().get().getTitle().toString());
    }

    @Test
    public void threeCreatedPeopleGetANewGroupChat() throws Exception {
        CollectionContactActivity a = open(new Intent().putExtra("createGroup", "create"));
        for (String id : Arrays.asList("p2", "p3", "p4")) tap(a, id);
        confirm(a).performClick();
        TestApp.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent chat = shadowOf(a).getNextStartedActivity();
        JSONArray groups = server.data.getJSONArray("groups");
        // The new group is the last entry in the server's groups.
        JSONObject g = groups.getJSONObject(groups.length() - 1);
        assertEquals(g.getString("groupId"), chat.getStringExtra("groupId"));
        // The user p1 comes first, then the three picks in the order they were tapped.
        assertEquals("[\"p1\",\"p2\",\"p3\",\"p4\"]", g.getJSONArray("participantIds").toString());
        // The title joins the members' names in that same order, with 、 between them.
        assertEquals("张三、李四、王五、赵六", chat.getStringExtra("title"));
        assertTrue(chat.getBooleanExtra("isCreate", false));
    }

    @Test
    public void shareAsksWithTheNamesThenReturns() throws Exception {
        CollectionContactActivity a = open(new Intent().putExtra("intent_is_confirm_to_share", true));
        tap(a, "p2");
        tap(a, "p4");
        confirm(a).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The share dialog lists the picked names joined with 、. Confirming it returns their ids.
        assertEquals("李四、赵六", shadowOf(dialog).getMessage().toString());
        assertEquals(a.getString(R.string.share_dialog_title), shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.waitFor(a::isFinishing);
        assertEquals(Arrays.asList("p2", "p4"), shadowOf(a).getResultIntent().getStringArrayListExtra("intent_selected_from"));
    }

    @Test
    public void pTypeLeavesOutExternalOrInternalPeople() throws Exception {
        // With a pType the whole department is offered (the user too), without its heads.
        CollectionContactActivity a = open(new Intent().putExtra("pType", "2"));
        // With pType 2 the user p1 is listed and the head p4 is not. External p6 cannot be picked,
        // so select all takes five of the six rows.
        assertEquals(Arrays.asList("p1", "p2", "p3", "p5", "p6", "p9"), ids(a));
        tap(a, "p6");
        assertEquals(0, strip(a).getChildCount());
        selectAll(a);
        assertEquals("开始(5)", confirm(a).getText().toString());

        // pType 3 works the other way: internal p2 cannot be picked, and select all takes only
        // external p6.
        CollectionContactActivity b = open(new Intent().putExtra("pType", "3"));
        tap(b, "p2");
        assertEquals(0, strip(b).getChildCount());
        selectAll(b);
        assertEquals(1, strip(b).getChildCount());
        assertEquals("p6", ((PersonDetail) strip(b).getChildAt(0).findViewById(R.id.photo).getTag()).id);
    }
}
