package com.melvenix.android.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.dornemex.eas.eclite.ui.CollectionContactActivity;
import com.melvenix.client.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;
import testsupport.TestApp;

/** The colleague tab after a login: the address book's people, and its entry to the person picker. */
@RunWith(RobolectricTestRunner.class)
public class XTColleagueFragmentTest {
    private HomeMainFragmentActivity home;
    private ListView list;

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /** The rows after the list's header: names, or the picker's people's ids. */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        // Starting at the header count skips the header rows, because getItemAtPosition counts
        // positions over the whole list, headers included.
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // A PersonDetail row gives its id and any other row is cast to String, so a row of a
            // third type would throw ClassCastException.
            out.add(item instanceof PersonDetail ? ((PersonDetail) item).id : (String) item);
        }
        return out;
    }

    /** The picker opened by the tab's entry, the given people ticked and confirmed; returns the screen it started. */
    private Intent pick(String... ids) {
        // Position 0 is the first row of the whole list, which is a header when one exists, the
        // same row that rows skips.
        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(home).getNextStartedActivity();
        // The picker must be opened in group-creating mode for either outcome to follow.
        assertEquals("create", open.getStringExtra("createGroup"));
        CollectionContactActivity picker = Robolectric.buildActivity(CollectionContactActivity.class, open).setup().get();
        ListView people = (ListView) picker.findViewById(R.id.collection_person_list_view);
        for (String id : ids) {
            // The rows helper counts from after the headers, so adding the header count turns the
            // index back into a list position; with one header and "p3" at index 2, position 3 is
            // clicked.
            int at = rows(people).indexOf(id) + people.getHeaderViewsCount();
            people.performItemClick(null, at, at);
        }
        picker.findViewById(R.id.confirm_btn).performClick();
        // The confirm starts its screen only after background work, so the main looper is run
        // until something is started.
        TestApp.waitFor(() -> shadowOf(picker).peekNextStartedActivity() != null);
        return shadowOf(picker).getNextStartedActivity();
    }

    @Test
    public void colleaguesAreListed_theEntryPicksOneForAChatOrTwoForANewGroup() throws Exception {
        StandInServer server = TestApp.start();
        home = TestApp.loginToHome(HomeMainFragmentActivity.class, "zhangsan", "123456");
        TestApp.tapTab(home, 4);
        list = (ListView) home.getFragment("同事").getView();
        // waitTicking moves the looper clock on, so the delayed poll that loads the address book
        // comes due.
        TestApp.waitTicking(() -> rows(list).size() == 5); // the poll fills the address book
        assertEquals(Arrays.asList("周八", "孙七", "李四", "王五", "赵六"), rows(list));

        // A single person gives a ChatActivity with that person's id and name as userId and title.
        Intent chat = pick("p3");
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(Arrays.asList("p3", "王五"), Arrays.asList(chat.getStringExtra("userId"), chat.getStringExtra("title")));

        // pick clicks the tab's entry again on home, so the same list field must still hold the
        // colleague list.
        chat = pick("p2", "p4");
        JSONArray groups = server.data.getJSONArray("groups");
        JSONObject created = groups.getJSONObject(groups.length() - 1);
        // The logged-in user p1 leads the participants, ahead of the two people picked.
        assertEquals("[\"p1\",\"p2\",\"p4\"]", created.getJSONArray("participantIds").toString());
        assertEquals(created.getString("groupId"), chat.getStringExtra("groupId"));
    }
}
