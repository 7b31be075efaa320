package com.melvenix.android.ui.view.emotion;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;

import com.dornemex.eas.eclite.ui.ChatActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.viewholder.AssetsEmotionItemViewHolder;
import com.melvenix.android.ui.viewholder.CharEmotionItemViewHolder;
import com.melvenix.android.ui.viewholder.CustomEmotionItemViewHolder;
import com.melvenix.android.util.GifExpressionUtil;
import com.melvenix.client.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import standin.StandInServer;
import testsupport.TestApp;

/** The chat screen's emotion panel after a login: a tab per set over the chosen set's grid. */
@RunWith(RobolectricTestRunner.class)
public class EmotionPanelTest {

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /** The holder classes of the grid's items. */
    private static Set<Class<?>> kinds(RecyclerView rv) {
        Set<Class<?>> out = new HashSet<>();
        // getChildCount counts attached children only, so the set describes the items on screen,
        // not all the adapter holds.
        for (int i = 0; i < rv.getChildCount(); i++) out.add(rv.getChildViewHolder(rv.getChildAt(i)).getClass());
        return out;
    }

    private static int tabBackground(RecyclerView tabs, int i) {
        // The cast requires every tab icon's background to be a ColorDrawable, selected or not; an
        // unselected one reads 0, as the test asserts.
        return ((ColorDrawable) tabs.getChildAt(i).findViewById(R.id.iv_icon).getBackground()).getColor();
    }

    @Test
    public void panelListsTheSetsAndShowsTheChosenSetsGrid() throws Exception {
        StandInServer server = TestApp.start();
        HomeMainFragmentActivity home = TestApp.loginToHome(HomeMainFragmentActivity.class, "zhangsan", "123456");
        // The sets load in the background after login, so the chat screen is built only once the
        // second set has both of its entries.
        TestApp.waitFor(() -> GifExpressionUtil.getEmotionDataSets().get(1).getEmotionList().size() == 2);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent(home, ChatActivity.class)).setup().get();
        RecyclerView tabs = (RecyclerView) chat.findViewById(R.id.rv_emotion_tabs);
        RecyclerView grid = (RecyclerView) chat.findViewById(R.id.rv_emotion_grid);
        int pressed = chat.getResources().getColor(R.color.list_item_pressed);

        assertEquals(3, tabs.getChildCount());
        assertEquals(pressed, tabBackground(tabs, 0));
        assertEquals(6, grid.getChildCount());
        assertEquals(Collections.singleton(CharEmotionItemViewHolder.class), kinds(grid));

        tabs.getChildAt(1).performClick();
        assertEquals(pressed, tabBackground(tabs, 1));
        // After the tap, tab 0 loses the pressed colour and reads 0.
        assertEquals(0, tabBackground(tabs, 0));
        assertEquals(2, grid.getChildCount());
        assertEquals(Collections.singleton(CustomEmotionItemViewHolder.class), kinds(grid));
        // Two custom items give two calls to the image path, one per item, made in the background.
        TestApp.waitFor(() -> server.callsTo("/emotion/image").size() == 2);

        tabs.getChildAt(2).performClick();
        assertEquals(Collections.singleton(AssetsEmotionItemViewHolder.class), kinds(grid));
        // visibleTexts walks the grid in layout order, so the labels come out in the order they
        // are shown.
        assertEquals("[haha, ok, zan]", TestApp.visibleTexts(grid).toString());
    }
}
