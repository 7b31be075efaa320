package com.melvenix.android.ui.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dornemex.eas.eclite.ui.NewsWebViewActivity;
import com.melvenix.android.domain.MarkInfo;
import com.melvenix.android.ui.activity.SetCalendarActivity;
import com.melvenix.android.ui.activity.TagActivity;
import com.melvenix.android.ui.activity.TagDetailsActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.client.R;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;
import testsupport.TestApp;

/** The marks screen after a login: the stand-in's marks m1..m5 of p1, three a page. */
@RunWith(RobolectricTestRunner.class)
public class TagPresenterTest {

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    private static List<String> ids(ListView list) {
        List<String> out = new ArrayList<>();
        // Reads the adapter, not the child views, so every loaded mark is counted whether laid out
        // or not.
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(((MarkInfo) list.getAdapter().getItem(i)).id);
        return out;
    }

    private static View row(ListView list, int position) {
        // Builds a fresh row with a null convertView, so a row's buttons can be clicked even when
        // the list has not been laid out.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void listPagesRemovesAndOpensMarks() throws Exception {
        StandInServer server = TestApp.start();
        HomeMainFragmentActivity home = TestApp.loginToHome(HomeMainFragmentActivity.class, "zhangsan", "123456");
        TagActivity a = Robolectric.buildActivity(TagActivity.class, TestApp.tapDrawer(home, R.string.tag_list_title)).setup().get();
        ListView list = (ListView) a.findViewById(R.id.lv_tags);
        View more = a.findViewById(R.id.tv_tag_more);
        // The first page arrives in the background; any count above 0 means it has been applied.
        TestApp.waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals("[m1, m2, m3]", ids(list).toString());
        assertEquals(View.VISIBLE, more.getVisibility());

        more.performClick();
        // Waiting for more than three items means the second page has been appended behind the
        // first.
        TestApp.waitFor(() -> list.getAdapter().getCount() > 3);
        assertEquals("[m1, m2, m3, m4, m5]", ids(list).toString());
        assertEquals(View.GONE, more.getVisibility());

        row(list, 2).findViewById(R.id.tv_tag_delete).performClick();
        assertEquals("[m1, m2, m4, m5]", ids(list).toString());
        JSONArray marks = server.data.getJSONObject("marks").getJSONArray("p1");
        TestApp.waitFor(() -> marks.length() == 4);
        assertEquals("m4", marks.getJSONObject(2).getString("id"));

        list.performItemClick(null, 0, 0);
        Intent details = shadowOf(a).getNextStartedActivity();
        assertEquals(TagDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("m1", ((MarkInfo) details.getSerializableExtra("bundle_key_markinfo")).id);

        list.performItemClick(null, 1, 1);
        Intent link = shadowOf(a).getNextStartedActivity();
        assertEquals(NewsWebViewActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18080/public/download", link.getStringExtra("webviewUrl"));

        // After the delete, position 3 holds m5.
        row(list, 3).findViewById(R.id.tv_tag_notice).performClick();
        Intent notice = shadowOf(a).getNextStartedActivity();
        assertEquals(SetCalendarActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals("m5", ((MarkInfo) notice.getSerializableExtra("bundle_key_markinfo")).id);
    }
}
