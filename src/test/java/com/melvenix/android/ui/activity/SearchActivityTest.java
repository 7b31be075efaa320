package com.melvenix.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.commons.store.StoreManager;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.melvenix.android.dao.SearchHistoryDaoHelper;
import com.melvenix.android.domain.KdDocInfos;
import com.melvenix.android.domain.SearchInfo;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.fragment.XTUserInfoFragmentActivity;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;
import testsupport.TestApp;

/** The search screen after login, once the poll has cached g1 (项目组: 李四, 王五) and g2 (one-to-one with 李四). */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestApp.start();
        TestApp.loginToHome(HomeMainFragmentActivity.class, "zhangsan", "123456");
        TestApp.waitTicking(() -> Cache.loadGroup("g1") != null && Cache.loadGroup("g2") != null);
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    private static SearchActivity open(Intent extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtras(extras);
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class, i).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return a;
    }

    /** A public account as the public-account refresh leaves it in its store. */
    private static void cachePublicAccount(String id, String name) {
        ContentValues v = new ContentValues();
        v.put("publicId", id);
        v.put("name", name);
        StoreManager.getInstance().getDb().insert("PublicAccountCacheItem", null, v);
    }

    private static EditText box(SearchActivity a) {
        return (EditText) a.findViewById(R.id.txtSearchedit);
    }

    private static ListView list(SearchActivity a) {
        return (ListView) a.findViewById(R.id.search_listview);
    }

    private static List<SearchInfo> results(SearchActivity a) {
        List<SearchInfo> out = new ArrayList<>();
        for (int i = 0; i < list(a).getAdapter().getCount(); i++) out.add((SearchInfo) list(a).getAdapter().getItem(i));
        return out;
    }

    private static List<String> names(SearchActivity a) {
        List<String> out = new ArrayList<>();
        for (SearchInfo r : results(a)) out.add(r.person != null && r.searchType == 0 ? r.person.name : r.group.groupName);
        return out;
    }

    private static Intent tap(SearchActivity a, int position) {
        list(a).performItemClick(null, position, position);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void typingShowsCachedPeopleAndGroupsThenPublicAccounts_aPersonOpensTheirScreen() throws Exception {
        cachePublicAccount("pa1", "安全通知");
        SearchActivity a = open(new Intent());
        box(a).setText("an"); // pinyin: zhANgsAN, wANgwu, xiANgmuzu, daibANtongzhi, ANquantongzhi
        TestApp.waitTicking(() -> results(a).size() == 5);
        assertEquals(Arrays.asList("张三", "王五", "项目组", "待办通知", "安全通知"), names(a));
        assertTrue(TestApp.visibleTexts(TestApp.layOut(a, null)).containsAll(Arrays.asList("联系人", "群组")));
        list(a).setSelection(4);
        assertTrue(TestApp.visibleTexts(TestApp.layOut(a, null)).contains("公众号"));

        Intent person = tap(a, 1);
        assertEquals(XTUserInfoFragmentActivity.class.getName(), person.getComponent().getClassName());
        assertEquals("p3", person.getStringExtra("userId"));
    }

    @Test
    public void searchKeyListsServerPeopleCappedWithTheLastFlagged_andTheSearchBecomesAHistoryTag() throws Exception {
        SearchActivity a = open(new Intent().putExtra("ifSearchAll", false).putExtra("ifSearchContact", true)
                .putExtra("limitCount", 2));
        box(a).setText("1380000");
        box(a).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestApp.waitTicking(() -> results(a).size() == 2);
        assertEquals(Arrays.asList("张三", "李四"), names(a));
        assertFalse(results(a).get(0).ifNextUpToLimit);
        assertTrue(results(a).get(1).ifNextUpToLimit);
        assertEquals("1380000", server.callsTo("searchPerson.action").get(0).param("word"));

        TestApp.waitTicking(() -> !new SearchHistoryDaoHelper().queryListByLimit(10).isEmpty());
        SearchActivity b = open(new Intent());
        ViewGroup tags = (ViewGroup) b.findViewById(R.id.search_common_flowlayout);
        TestApp.waitTicking(() -> tags.getChildCount() == 1);
        assertTrue(TestApp.visibleTexts(TestApp.layOut(b, null)).contains("1380000"));
        tags.getChildAt(0).performClick();
        assertEquals("1380000", box(b).getText().toString());
    }

    @Test
    public void chatRecordsOpenTheChatAtTheMessage_filesThePreview_publicAccountsTheirChat() throws Exception {
        SearchActivity chats = open(new Intent().putExtra("searchType", 4));
        box(chats).setText("开会");
        TestApp.waitTicking(() -> results(chats).size() == 1);
        assertTrue(TestApp.visibleTexts(TestApp.layOut(chats, null)).containsAll(Arrays.asList("聊天记录", "项目组", "今天开会")));
        Intent chat = tap(chats, 0);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("g1", chat.getStringExtra("groupId"));
        assertEquals("m2", chat.getStringExtra("msgId"));

        SearchActivity files = open(new Intent().putExtra("searchType", 5));
        box(files).setText("纪要");
        TestApp.waitTicking(() -> results(files).size() == 1);
        Intent preview = tap(files, 0);
        assertEquals(FilePreviewActivity.class.getName(), preview.getComponent().getClassName());
        KdDocInfos doc = (KdDocInfos) preview.getSerializableExtra("previewfile");
        assertEquals(Arrays.asList("开会纪要.docx", "file-1", "g1", "f1"), Arrays.asList(doc.fileName, doc.fileID, doc.groupId, doc.msgId));
        assertEquals(20480, doc.length);
        assertEquals("p2", ((PersonDetail) preview.getSerializableExtra("filefromdetail")).id);

        SearchActivity accounts = open(new Intent().putExtra("searchType", 6));
        box(accounts).setText("新闻");
        TestApp.waitTicking(() -> results(accounts).size() == 1);
        assertEquals("pa1", tap(accounts, 0).getStringExtra("publicId"));
    }

    @Test
    public void forwardingToAPersonAsksThenSendsTheMessages() throws Exception {
        SendMessageItem m = new SendMessageItem();
        m.msgType = 2;
        m.content = "转发的消息";
        SearchActivity a = open(new Intent().putExtra("forwardList", new ArrayList<>(Arrays.asList(m))));
        box(a).setText("李四");
        TestApp.waitTicking(() -> names(a).equals(Arrays.asList("李四")));
        list(a).performItemClick(null, 0, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定分享给：李四", shadowOf(dialog).getMessage().toString());
        assertTrue(server.callsTo("send.action").isEmpty());

        JSONArray msgs = server.data.getJSONArray("messages");
        int before = msgs.length();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.waitTicking(() -> msgs.length() > before);
        assertEquals("p2", server.callsTo("send.action").get(0).param("toUserId"));
        JSONObject sent = msgs.getJSONObject(msgs.length() - 1);
        assertEquals(Arrays.asList("g2", "转发的消息"), Arrays.asList(sent.getString("groupId"), sent.getString("content")));
        assertTrue(a.isFinishing());
    }

    @Test
    public void aKeywordMatchingNothingShowsTheNoResultView() {
        SearchActivity a = open(new Intent());
        box(a).setText("没有这个人");
        TestApp.waitTicking(() -> a.findViewById(R.id.search_common_noresult).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list(a).getVisibility());
        assertEquals(2, server.callsTo("searchMsg.action").size() + server.callsTo("searchFile.action").size());
    }

    @Test
    public void sectionsKeepChatsFilesThenPublicAccounts_eachCappedAtTheLimitWithItsLastFlagged() {
        cachePublicAccount("pa1", "开会通知");
        cachePublicAccount("pa2", "开会助手");
        SearchActivity a = open(new Intent().putExtra("limitCount", 1));
        box(a).setText("开会");
        TestApp.waitTicking(() -> results(a).size() == 3);
        List<SearchInfo> r = results(a);
        assertEquals(Arrays.asList(4, 5, 2), Arrays.asList(r.get(0).searchType, r.get(1).searchType, r.get(2).searchType));
        assertEquals(Arrays.asList("m2", "f1", "开会通知"), Arrays.asList(r.get(0).message.msgId, r.get(1).message.msgId, r.get(2).group.groupName));
        // one chat record matches (no more): unflagged; two files and two accounts: the one shown is flagged
        assertEquals(Arrays.asList(false, true, true), Arrays.asList(r.get(0).ifNextUpToLimit, r.get(1).ifNextUpToLimit, r.get(2).ifNextUpToLimit));
    }
}
