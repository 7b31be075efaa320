/*
 * Runs a search screen that combines an on-device T9 search with remote lookups. The remote side
 * covers contacts through OrgSerchPersonRequest, and chat records, cloud files and public accounts
 * through SearchFromWebUtils. The trimmed text in the box becomes mCurKey, and T9 results and web
 * replies are applied on the UI thread only while their keyword still equals mCurKey. A full
 * search (ifSearchAll) merges every source into one SearchCommonAdapter in a fixed section order,
 * with public accounts kept last; a single-type search shows only its own rows, with empty and
 * invite tips. Subclasses plug in through empty hooks such as execTextChangeTask and
 * execQueryAfterLocalTask, and tapping a row either opens the item or, in multi-forward mode,
 * shares the pending payload with it.
 */
package com.melvenix.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dailog.ShareChatMsgUtil;
import com.melvenix.android.dao.SearchHistoryDaoHelper;
import com.melvenix.android.domain.KdDocInfos;
import com.melvenix.android.domain.SearchHistory;
import com.melvenix.android.domain.SearchInfo;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.adapter.SearchCommonAdapter;
import com.melvenix.android.ui.view.ContactSearchEmptyAndInviteView;
import com.melvenix.android.ui.view.FlowLayout;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.DeviceTool;
import com.melvenix.android.util.SearchFromWebUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.VerifyTools;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.message.OrgSerchPersonRequest;
import com.dornemex.eas.eclite.message.OrgSerchPersonResponse;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.t9.T9;
import com.dornemex.eas.eclite.t9.T9SearchResult;
import com.dornemex.eas.eclite.t9.T9SearchThread;
import com.dornemex.eas.eclite.ui.FilePreviewActivity;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the state every search screen built on it shares: the search bar views, a single adapter,
 * per-type web paging and task ids, and the forwarding payload the host sets through the setters
 * below.
 */
public class SearchBaseFragment extends KDBaseFragment {
    // 搜索工具栏
    protected EditText mEditInput;
    protected TextView tvSearchBtn;
    protected ImageView searchClearIcon;

    /**
     * Holds the history keyword chips built by initSearchHistory; it is hidden when the view is
     * created.
     */
    protected FlowLayout mFlowLayout;

    /**
     * Tip background shown instead of the list while a full search has no keyword; showWhichView
     * switches between the two.
     */
    protected LinearLayout mSearchTipBg;

    /**
     * One adapter serves every result type; in full search, execFromWebOK keeps the sections in
     * order by removing and re-adding slices of it.
     */
    protected SearchCommonAdapter mAdapter;

    /**
     * These three, together with mergeList, are passed to createMergeMsg when a merge forward to a
     * person is confirmed.
     */
    private String shareGroupId;// 要分享过去的群id或人id
    private String shareGroupName; // 要分享过去的群名称或人名称
    private int shareGroupType; // 要分享的功能类型

    private ArrayList<SendMessageItem> mergeList;// 要合并转发的消息
    private boolean isMergeForward = false; // 是否合并转发

    protected View mEmptyView;

    /**
     * When this list is non-empty it wins over extra_text, whether the target is a person or a
     * group.
     */
    private ArrayList<String> galleryPicDir;// 分享给指定人的图片的路径集合
    private String extra_text;// 要分享过去的文本信息

    protected View mRootView;
    protected ListView mListView;

    /**
     * Filled on a worker thread by the run step of initSearchHistory and read later in its success
     * step.
     */
    protected List<SearchHistory> mHistorys;

    // for contact
    protected ContactSearchEmptyAndInviteView mContactSearchEmptyAndInviteView;

    /**
     * The whole search bar; it is gone when ifHideSearchBox is set.
     */
    protected View searchBoxView;

    /**
     * Id handed back by the task manager for the history load.
     */
    protected int mHistoryTaskId = -1;

    /**
     * Last web query id for each type; it is passed back to SearchFromWebUtils on the next query
     * of that type and cancelled in onDestroy.
     */
    protected int mSearchTextTaskId = -1;
    protected int mSearchFileTaskId = -1;
    protected int mSearchPubAcctTaskId = -1;

    /**
     * Page sent with a web query when mSearchType selects that single type (4, 5 or 6).
     */
    protected int mCurrentTextPage = 1;
    protected int mCurrentFilePage = 1;
    protected int mCurrentPubAcctPage = 1;

    /**
     * Set when a web query of that type starts and cleared by execFromWebOK or execFromWebFailed;
     * the empty view only shows while all three are false.
     */
    protected boolean loadingWebMsg = false;
    protected boolean loadingWebFile = false;
    protected boolean loadingWebPubAcct = false;// 是否联网搜索中

    /**
     * Filled from T9 results during a full search, so the web handlers can keep these items at the
     * end of the list.
     */
    protected List<SearchInfo> listSearchLocalPubAcct = null;// 本地公共帐号搜索结果

    /**
     * Full lists from the last accepted web reply of each type, exposed through the getters below.
     */
    protected List<SearchInfo> listSearchWebMsgs = null;
    protected List<SearchInfo> listSearchWebFiles = null;
    protected List<SearchInfo> listSearchWebPubAcctMsgs = null;

    /**
     * Slices of the full lists cut to limitCount, i.e. what the adapter currently holds for each
     * web type; execFromWebOK removes and re-adds them to keep the section order.
     */
    protected List<SearchInfo> listSearchWebMsgsPart = null;
    protected List<SearchInfo> listSearchWebFilesPart = null;
    protected List<SearchInfo> listSearchWebPubAcctMsgsPart = null;

    /**
     * Null until a chat-record reply is accepted; unlike the slice shown in the list, this list is
     * not cut to the limit.
     */
    public List<SearchInfo> getListSearchWebMsgs() {
        return listSearchWebMsgs;
    }

    public List<SearchInfo> getListSearchWebFiles() {
        return listSearchWebFiles;
    }

    public List<SearchInfo> getListSearchWebPubAcctMsgs() {
        return listSearchWebPubAcctMsgs;
    }

    /**
     * Local T9 searcher created in onCreateView and started after a short delay; its results come
     * back through the listener set there.
     */
    protected T9SearchThread mT9SearchThread;
    protected SearchHistoryDaoHelper mHistoryDaoHelper;

    protected boolean isFirstNotNeedChangeListener = false;// 是否首次，而且不需要执行文本变化后的查询

    /**
     * Setting true makes the next non-empty text change skip its search once; afterTextChanged
     * then sets it back to false.
     */
    public void setIsFirstNotNeedChangeListener(boolean isFirstNotNeedChangeListener) {
        this.isFirstNotNeedChangeListener = isFirstNotNeedChangeListener;
    }

    protected List<SearchInfo> preResults = null;// 搜索框里面有值，刚进来，需要显示的预先效果

    /**
     * Shown by onActivityCreated through mAdapter.reload, so it must be set before that callback
     * runs.
     */
    public void setPreResults(List<SearchInfo> preResults) {
        this.preResults = preResults;
    }

    /**
     * 得到限制的部分搜索结果
     *
     * @param results
     * @param limitCount
     * @return
     */
    protected List<SearchInfo> getLimitPartResults(List<SearchInfo> results, int limitCount) {
        // Cuts only when the list is longer than the limit and the limit is not zero; otherwise
        // the same list comes back. Example: 8 results with limitCount 5 give the first five, and
        // if the VerifyTools check passes, the fifth is flagged ifNextUpToLimit.
        if (results != null && results.size() > limitCount && limitCount != 0) {
            if (VerifyTools.ifUpToLimitCounts(results, limitCount)) {
                // subList is a view over results, so the flag set below is on the same object the
                // caller's full list holds.
                List<SearchInfo> myResult = results.subList(0, limitCount);
                SearchInfo searchInfo = results.get(limitCount - 1);
                searchInfo.ifNextUpToLimit = true;// 是否已经到本类型最多的限制条数序号
                // Writes the same object back into the view at index limitCount - 1.
                myResult.set(limitCount - 1, searchInfo);
                results = myResult;
            } else {
                results = results.subList(0, limitCount);
            }
        }
        return results;
    }

    protected int mSearchType = -1;// 初始类型,-1全部;0,联系人;1,群组;2,公共帐号;4,聊天记录;5,云空间

    public void setMSearchType(int mSearchType) {
        this.mSearchType = mSearchType;
    }

    protected boolean ifHideSearchBox = false;// 是否隐藏搜索框

    public void setIfHideSearchBox(boolean ifHideSearchBox) {
        this.ifHideSearchBox = ifHideSearchBox;
    }

    protected String mCurKey = null;// 搜索关键字

    public void setmCurKey(String mCurKey) {
        this.mCurKey = mCurKey;
    }

    /**
     * These flags, like ifHideSearchBox and limitCount, are read in onCreateView to set up the
     * adapter tips, the T9 searcher and the empty-tip view, so they only take effect if set before
     * the view is created.
     */
    protected boolean ifSearchAll = true;// 是否全部数据的搜索
    protected boolean ifSearchContact = false;// 是否只搜索联系人
    protected boolean ifSearchGroup = false;// 是否只搜索群
    protected boolean ifSearchPublicAccount = false;// 是否只搜索服务号
    protected boolean ifSearchMyFile = false;// 是否只搜索我的云空间

    public void setIfSearchAll(boolean ifSearchAll) {
        this.ifSearchAll = ifSearchAll;
    }

    public void setIfSearchContact(boolean ifSearchContact) {
        this.ifSearchContact = ifSearchContact;
    }

    public void setIfSearchGroup(boolean ifSearchGroup) {
        this.ifSearchGroup = ifSearchGroup;
    }

    public void setIfSearchPublicAccount(boolean ifSearchPublicAccount) {
        this.ifSearchPublicAccount = ifSearchPublicAccount;
    }

    public void setIfSearchMyFile(boolean ifSearchMyFile) {
        this.ifSearchMyFile = ifSearchMyFile;
    }

    protected int limitCount = 0;// 分页搜索限制条数

    /**
     * Passed to the T9 searcher and to web queries; zero makes getLimitPartResults return the full
     * list.
     */
    public void setLimitCount(int limitCount) {
        this.limitCount = limitCount;
    }

    /**
     * 多选分享
     */
    protected boolean isMultiForward = false;

    /**
     * Sent as the payload to a person only when no merge list, pictures or text is set.
     */
    protected ArrayList<SendMessageItem> forwardList = new ArrayList<SendMessageItem>();// 分享多条消息给其他人的数据表

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Empty default, called last in onCreateView once every view field is set; subclasses override
     * it to adjust the layout.
     */
    protected void resetWithoutTitleBar() {
    }

    ;

    /**
     * Hook called in onCreateView before the adapter is set on mListView; empty here.
     */
    protected void initFooterView() {
    }

    ;

    /**
     * Hook run after each T9 result for the current key is shown, letting a subclass chain remote
     * queries; empty here.
     */
    protected void execQueryAfterLocalTask(String querystr) {
    }

    ;

    /**
     * Hook for the follow-up search of a keyword; the text watcher calls it, so do the limited
     * contact search and, in multi-forward group mode, the full contact search. Empty here.
     */
    protected void execTextChangeTask(String querystr) {
    }

    ;

    /**
     * Moves every item with searchType 2 out of searchInfos into a new list, keeps their order,
     * and returns that list; null or empty input gives null and is left untouched. Example: [A(0),
     * P1(2), B(1), P2(2)] leaves [A, B] and returns [P1, P2].
     */
    private List<SearchInfo> getListSearchLocalPubAcctThenReset(List<SearchInfo> searchInfos) {
        List<SearchInfo> listPubAcct = null;
        if (searchInfos != null && !searchInfos.isEmpty()) {
            // 公共帐号数据存放讯录本地全局变量
            listPubAcct = new ArrayList<SearchInfo>();
            // Walks backwards so that removing an item does not shift the indices still to be
            // visited; add(0, item) then restores the forward order.
            for (int i = searchInfos.size() - 1; i >= 0; i--) {
                SearchInfo item = searchInfos.get(i);
                if (item != null && item.searchType == 2) {
                    listPubAcct.add(0, item);
                    searchInfos.remove(item);
                }
            }
        }
        return listPubAcct;
    }

    /**
     * 设置显示那个View
     *
     * @param isHistory
     */
    protected void showWhichView(boolean isHistory) {
        // In a single-type search the list is visible only when the adapter has rows, and the tip
        // background never shows. In a full search, history mode shows the tips and any other case
        // shows the list.
        if (!ifSearchAll) { // 不是全部搜索
            if (mContactSearchEmptyAndInviteView != null) {
                mContactSearchEmptyAndInviteView.hideEmptyTips();
            }
            if (mAdapter == null || mAdapter.getCount() <= 0) {
                mListView.setVisibility(View.GONE);
            } else {
                mListView.setVisibility(View.VISIBLE);
            }
            mSearchTipBg.setVisibility(View.GONE);
        } else if (isHistory) {
            mListView.setVisibility(View.GONE);
            mSearchTipBg.setVisibility(View.VISIBLE);
        } else {
            mListView.setVisibility(View.VISIBLE);
            mSearchTipBg.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view below comes from this layout; mAdapter, mListView and the other fields are
        // only valid after this method has run.
        View v = inflater.inflate(R.layout.fag_search_common, container, false);

        mFlowLayout = (FlowLayout) v.findViewById(R.id.search_common_flowlayout);
        mFlowLayout.setVisibility(View.GONE);

        // DAO used on worker threads by initSearchHistory and insertSearchHistory.
        mHistoryDaoHelper = new SearchHistoryDaoHelper();

        mRootView = v.findViewById(R.id.search_common_root);

        mEmptyView = v.findViewById(R.id.search_common_noresult);
        mEmptyView.setVisibility(View.GONE);

        mListView = (ListView) v.findViewById(R.id.search_listview);
        mListView.setVisibility(View.GONE);

        // Runs before setAdapter below, so a subclass can add footers to the list first.
        initFooterView();
        /* 搜索框 */
        mEditInput = (EditText) v.findViewById(R.id.txtSearchedit);
        mAdapter = new SearchCommonAdapter(mActivity);
        // Section tips only help when several types are mixed, so a single-type search hides both
        // the header and the footer.
        mAdapter.setIfHideTipsHeader(ifSearchAll ? false : true);
        mAdapter.setIfHideTipsFooter(ifSearchAll ? false : true);
        mListView.setAdapter(mAdapter);
        searchBoxView = v.findViewById(R.id.search_common_searchbox);
        searchBoxView.setVisibility(this.ifHideSearchBox ? View.GONE : View.VISIBLE);

        if (ifHideSearchBox) {
            // With no search box there is nothing to type into, so the soft keyboard stays hidden.
            mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        tvSearchBtn = (TextView) v.findViewById(R.id.searchBtn);
        // The button beside the box acts as cancel and closes the hosting activity.
        tvSearchBtn.setText(R.string.btn_cancel);
        tvSearchBtn.setVisibility(View.VISIBLE);

        searchClearIcon = (ImageView) v.findViewById(R.id.search_header_clear);
        searchClearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the text watcher, when one is registered, which resets
                // the list.
                mEditInput.setText("");
            }
        });

        tvSearchBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });

        mT9SearchThread = new T9SearchThread(new T9SearchThread.SearchListener() {

            @Override
            public void onResult(final List<SearchInfo> searchInfos, final String keyword) {
                // Results are posted to mListView so the adapter and the views are only touched on
                // the UI thread.
                mListView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Drops results for a keyword the user has already changed.
                        if (keyword.equals(mCurKey)) {
                            mAdapter.setKeyWord(keyword);

                            if (ifSearchAll) {
                                // In a full search, public accounts are pulled out and appended,
                                // so they come after the other local rows; the same list is kept
                                // for the web handlers.
                                listSearchLocalPubAcct = getListSearchLocalPubAcctThenReset(searchInfos);
                                if (listSearchLocalPubAcct != null)
                                    searchInfos.addAll(listSearchLocalPubAcct);
                            }
                            // Rows are added to whatever the adapter already holds; clearing the
                            // text or searching with empty text resets the adapter.
                            mAdapter.addAll(searchInfos);

                            // For a single-type search with no match, a contact search shows the
                            // invite tip and other types show the plain empty view. A full search
                            // leaves the empty state to the web result handlers.
                            if (searchInfos == null || (searchInfos.isEmpty() && mAdapter.getCount() < 1)) {
                                if (!ifSearchAll) {
                                    if (mContactSearchEmptyAndInviteView != null) {
                                        if (ifSearchContact) {
                                            mContactSearchEmptyAndInviteView.showEmptyTips(keyword);
                                        } else {
                                            mEmptyView.setVisibility(View.VISIBLE);
                                            mListView.setVisibility(View.GONE);
                                        }
                                    } else {
                                        mEmptyView.setVisibility(View.VISIBLE);
                                        mListView.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                if (mContactSearchEmptyAndInviteView != null) {
                                    mContactSearchEmptyAndInviteView.hideEmptyTips();
                                }
                                mEmptyView.setVisibility(View.GONE);
                                mListView.setVisibility(View.VISIBLE);
                                // Scrolls back to the top for each new result.
                                mListView.setSelection(0);
                            }

                            // Called even when nothing local matched, so remote searches still
                            // run.
                            execQueryAfterLocalTask(keyword);
                        }
                    }
                });
            }
        });
        // Scope flags and the limit are copied into the thread now; later setter calls do not
        // reach it.
        mT9SearchThread.setIfSearchContact(ifSearchContact);
        mT9SearchThread.setIfSearchGroup(ifSearchGroup);
        mT9SearchThread.setIfSearchPublicAccount(ifSearchPublicAccount);
        mT9SearchThread.setIfSearchMyFile(ifSearchMyFile);
        mT9SearchThread.setLimitCount(limitCount);
        // 延迟启动T9
        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 250 ms after the view is built, through the list's message queue.
                mT9SearchThread.startSearcher();
            }
        }, 250);

        if (!ifSearchAll) {
            // Created only for a single-type search, which is why the code elsewhere checks it for
            // null.
            mContactSearchEmptyAndInviteView = new ContactSearchEmptyAndInviteView(mActivity, v, null, "通讯录搜索");
        }

        initListener();

        v.findViewById(R.id.search_common_content).setOnClickListener(new View.OnClickListener() { // 效果同返回键
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });

        // Looked up after initListener; the listeners only call showWhichView on later events, by
        // which time this field is set.
        mSearchTipBg = (LinearLayout) v.findViewById(R.id.img_search_tip_bg);

        mSearchTipBg.setVisibility(ifSearchAll ? View.VISIBLE : View.GONE);

        resetWithoutTitleBar();

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 显示之前搜索的文本
        if (!VerifyTools.isEmpty(mCurKey)) {
            // The preset key is written 250 ms later; if a text watcher is registered, this starts
            // its search unless isFirstNotNeedChangeListener is set.
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mEditInput.setText(mCurKey);
                }
            }, 250);
        }

        // preResults are shown at once, so the screen has content before any search for mCurKey
        // answers.
        if (preResults != null) {
            mAdapter.reload(preResults);
        }
    }

    protected void initListener() {
        // 点击键盘搜索按钮事件
        mEditInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true for every action id, so the editor's default handling never runs.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        // Trimmed, so a key of only spaces counts as empty.
                        String keyword = mEditInput.getText().toString().trim();

                        if (keyword.length() > 0) {
                            showWhichView(false);
                            // The key goes to the remote contact search, whose callback then calls
                            // execTextChangeTask for the other types.
                            searchLimitCountContact(keyword);
                            //执行查询任务
                        } else {
                            mEmptyView.setVisibility(View.GONE);
                            showWhichView(true);
                            // 清除列表
                            mAdapter.reset();
                        }

                        break;
                    default:
                        break;
                }

                return true;
            }
        });

        // The watcher is added only for a single-type search opened with a preset key; in every
        // other case, typing starts no search from this class.
        if (!ifSearchAll && !VerifyTools.isEmpty(mCurKey)) {
            mEditInput.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String strKey = mEditInput.getText().toString();
                    if (strKey != null && strKey.length() > 0) {
                        // The clear icon shows only while the box holds text.
                        searchClearIcon.setVisibility(View.VISIBLE);
                    } else {
                        searchClearIcon.setVisibility(View.GONE);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String qstr = s.toString();

                    qstr = qstr.trim();

                    // Stored before any search starts, so late T9 and web results for older text
                    // are ignored.
                    mCurKey = qstr;

                    mAdapter.setKeyWord(qstr);

                    if (qstr.length() > 0) {
                        showWhichView(false);
                        // The flag is spent on the first non-empty change, skipping exactly one
                        // search.
                        if (isFirstNotNeedChangeListener) {
                            isFirstNotNeedChangeListener = false;
                        } else {//执行查询任务
                            if (ifSearchContact) {//只查询联系人
                                // A contact-only search goes straight to the full remote contact
                                // search, with no limit.
                                searchAllContact(qstr);
                            } else {
                                execTextChangeTask(qstr);
                            }
                        }
                    } else {
                        mEmptyView.setVisibility(View.GONE);
                        showWhichView(true);
                        // Asks the shared T9 instance to stop before the list is cleared.
                        T9.get().stop();
                        // 清除列表
                        mAdapter.reset();
                    }

                    DeviceTool.setEditTextIndex(mEditInput);
                }
            });
        }

        // 点击列表事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                SearchInfo item = mAdapter.getItem(position);
                // A position with no item gives no action.
                if (item == null)
                    return;

                // In multi-forward mode a tap picks the share target instead of opening the item.
                if (isMultiForward) {
                    forwardingMsg(item);
                } else {
                    // Types 3 and 5 both open a file preview; type 5 adds a group-id fallback and
                    // the sender id.
                    switch (item.searchType) {
                        case 0: {// 联系人
                            ActivityIntentTools.gotoPersonInfoActivity(mActivity, item.person);
                        }
                        break;
                        case 1: {// 群组
                            ActivityIntentTools.gotoChatActivity(mActivity, item.group, null, null);
                        }
                        break;
                        case 2: {// 公共帐号
                            ActivityIntentTools.checkForGotoPublicAccountChatAct(mActivity, item.group, null, null);
                        }
                        break;
                        case 3: {
                            // Only the first param entry describes the file; a message with no
                            // params is ignored.
                            if (item.message == null || item.message.param == null || item.message.param.isEmpty())
                                break;
                            Intent viewfile = new Intent(mActivity, FilePreviewActivity.class);
                            KdDocInfos previewfileitem = new KdDocInfos();

                            previewfileitem.fileID = item.message.param.get(0).picUrl;
                            previewfileitem.fileExt = item.message.param.get(0).type;
                            previewfileitem.fileName = item.message.param.get(0).name;
                            // The size arrives as a string; a value Long.parseLong cannot read
                            // throws here.
                            previewfileitem.length = Long.parseLong(item.message.param.get(0).value);
                            previewfileitem.uploadDate = item.message.param.get(0).dateTime;
                            previewfileitem.groupId = item.message.groupId;
                            previewfileitem.msgId = item.message.msgId;
                            previewfileitem.encrypted = item.message.param.get(0).isEncrypted;
                            viewfile.putExtra("previewfile", previewfileitem);
                            viewfile.putExtra("filefromdetail", item.person);
                            viewfile.putExtra("fromwherekey", "fromwheremsgvalue");
                            viewfile.putExtra("fromwherekey", "fromwheremsgvalue");
                            mActivity.startActivity(viewfile);
                        }
                        break;
                        case 4: {// 聊天记录
                            // A missing group or message passes a null id to gotoChatActivity.
                            String groupId = null;
                            String msgId = null;
                            if (item.group != null)
                                groupId = item.group.groupId;
                            if (item.message != null)
                                msgId = item.message.msgId;

                            ActivityIntentTools.gotoChatActivity(mActivity, groupId, msgId);
                        }
                        break;
                        case 5: {// 云空间
                            if (item.message == null || item.message.param == null || item.message.param.isEmpty())
                                break;
                            Intent viewfile = new Intent(mActivity, FilePreviewActivity.class);
                            KdDocInfos previewfileitem = new KdDocInfos();

                            previewfileitem.fileID = item.message.param.get(0).picUrl;
                            previewfileitem.fileExt = item.message.param.get(0).type;
                            previewfileitem.fileName = item.message.param.get(0).name;
                            previewfileitem.length = Long.parseLong(item.message.param.get(0).value);

                            previewfileitem.uploadDate = item.message.param.get(0).dateTime;

                            previewfileitem.groupId = item.message.groupId;

                            // When the message has no group id, the item's own group supplies it.
                            if (previewfileitem.groupId == null && item.group != null)
                                previewfileitem.groupId = item.group.groupId;

                            previewfileitem.msgId = item.message.msgId;
                            previewfileitem.encrypted = item.message.param.get(0).isEncrypted;
                            viewfile.putExtra("previewfile", previewfileitem);
                            viewfile.putExtra("filefromdetail", item.person);
                            viewfile.putExtra("fileSendPersonId", item.message.fromUserId);
                            viewfile.putExtra("fromwherekey", "fromwheremsgvalue");
                            viewfile.putExtra("fromwherekey", "fromwheremsgvalue");

                            mActivity.startActivity(viewfile);
                        }
                        break;
                    }
                }
            }
        });
    }

    /**
     * 转发消息
     *
     * @param item
     */
    private void forwardingMsg(final SearchInfo item) {
        // No group means the target is a person, so item.person is used. With appId set, the share
        // goes through the light-app path and no dialog shows.
        if (item.group == null) {
            if (!StringUtils.isBlank(appId)) {
                ActivityIntentTools.shareFromLightApp(getActivity(), item.person.id);
                return;
            }
            // The dialog text is the localized prefix plus the person's name; nothing is sent
            // until the confirm button is tapped.
            String content = getActivity().getString(R.string.confirm_sharing_to) + item.person.name;
            ArrayList<PersonDetail> list = new ArrayList<>();
            list.add(item.person);
            DialogFactory.showMyDialogRelay(mActivity, "", list, -1, null, content, "取消", null, "确定", new MyDialogBase.onBtnClickListener() {
                @Override
                public void onBtnClick(View v) {
                    // The tap comes later than the dialog, so the activity is checked again here.
                    if (mActivity != null) {
                        // Payload order for a person: merged messages first, then pictures, then
                        // text, then the plain forward list.
                        if (isMergeForward) {
                            ActivityIntentTools.createMergeMsg(mActivity, mergeList, null, shareGroupId, item.person.id, shareGroupName, shareGroupType, false);
                        } else {
                            if (galleryPicDir != null && galleryPicDir.size() > 0) {
                                ActivityIntentTools.shareGelleryPicToPerson(getActivity(), galleryPicDir, item.person.id);
                            } else if (!TextUtils.isEmpty(extra_text)) {
                                ActivityIntentTools.shareGelleryPicToPerson(getActivity(), extra_text, item.person.id);
                            } else {
                                ActivityIntentTools.shareMsgToPerson(mActivity, forwardList, item.person.id);
                            }
                        }
                    }
                }
            });

        } else {
            // Payload order for a group: pictures, then text, then the light-app share, each
            // returning at once.
            if (galleryPicDir != null && galleryPicDir.size() > 0) {
                ActivityIntentTools.shareGelleryPicToGroup(getActivity(), galleryPicDir, item.group);
                return;
            }
            if (!TextUtils.isEmpty(extra_text)) {
                ActivityIntentTools.shareGelleryPicToGroup(getActivity(), extra_text, item.group);
                return;
            }
            if (!StringUtils.isBlank(appId)) {
                ActivityIntentTools.shareFromLightApp(getActivity(), item.group);
                return;
            }
            // The merge dialog is tried first; when it reports false, the single-message dialog
            // shows instead.
            boolean ifSuc = ShareChatMsgUtil.showMergeMsgDialog(item.group, mActivity);
            if (!ifSuc) {
                ShareChatMsgUtil.showSingleMsgDialog(item.group, mActivity);
            }
        }
    }

    /**
     * 按照限制条数查询联系人
     */
    private void searchLimitCountContact(final String keyword) {
        OrgSerchPersonRequest orgSerchPersonRequest = new OrgSerchPersonRequest();
        orgSerchPersonRequest.setWord(keyword);
        // The request always starts from the first result.
        orgSerchPersonRequest.setBegin(0);
        Log.e("searchLimitCountContact", "searchLimitCountContact");
        NetInterface.doHttpRemote(getActivity(), orgSerchPersonRequest, new OrgSerchPersonResponse(), new AsynCallback<Response>() {

            @Override
            public void callback(Response response) {
                Log.e("OrgSerchPersonResponse", "OrgSerchPersonResponse");
                OrgSerchPersonResponse orgSerchPersonResponse = (OrgSerchPersonResponse) response;
                List<Object> personDe = orgSerchPersonResponse.getPersonDetails();
                // The adapter is cleared when the reply arrives, so these contact rows replace
                // whatever was shown.
                mAdapter.reset();
                ArrayList<SearchInfo> infos = new ArrayList<SearchInfo>();
                if (personDe != null && personDe.size() > 0) {
                    for (int i = 0; i < personDe.size(); i++) {
                        SearchInfo searchInfo = new SearchInfo();
                        searchInfo.searchType = 0;
                        searchInfo.person = (PersonDetail) personDe.get(i);
                        // Each row gets the keyword, its index in the reply and an empty Integer
                        // array for its T9SearchResult.
                        searchInfo.t9SearchResult = new T9SearchResult(keyword, i, new Integer[0]);
                        // Null entries are skipped and do not count toward the limit.
                        if (searchInfo.person != null) {
                            infos.add(searchInfo);
                            //判断是否已经超出限制的数量
                            if (VerifyTools.ifUpToLimitCounts(infos, limitCount > 0 ? limitCount + 1 : limitCount)) {
                                infos.remove(infos.size() - 1);
                                SearchInfo lastShown = infos.get(infos.size() - 1);
                                lastShown.ifNextUpToLimit = true;
                                infos.set(infos.size() - 1, lastShown);
                                break;
                            }
                        }
                    }
                }

                mAdapter.setKeyWord(keyword);
                mAdapter.reload(infos);

                // mCurKey is set to this keyword before the hook runs, so web results for it pass
                // the key check in execFromWebOK.
                mCurKey = keyword;
                execTextChangeTask(keyword);
            }
        });
    }

    /**
     * 通讯录搜索联系人
     */
    private void searchAllContact(final String keyword) {
        OrgSerchPersonRequest orgSerchPersonRequest = new OrgSerchPersonRequest();
        orgSerchPersonRequest.setWord(keyword);
        orgSerchPersonRequest.setBegin(0);
        NetInterface.doHttpRemote(getActivity(), orgSerchPersonRequest, new OrgSerchPersonResponse(), new AsynCallback<Response>() {

            @Override
            public void callback(Response response) {
                // A failed reply shows nothing, and the adapter keeps its old rows.
                if (response.isOk()) {
                    OrgSerchPersonResponse orgSerchPersonResponse = (OrgSerchPersonResponse) response;
                    List<Object> personDe = orgSerchPersonResponse.getPersonDetails();
                    final ArrayList<SearchInfo> infos = new ArrayList<SearchInfo>();
                    if (personDe != null && personDe.size() > 0) {
                        for (int i = 0; i < personDe.size(); i++) {
                            SearchInfo searchInfo = new SearchInfo();
                            searchInfo.searchType = 0;
                            searchInfo.person = (PersonDetail) personDe.get(i);
                            searchInfo.t9SearchResult = new T9SearchResult(keyword, i, new Integer[0]);
                            if (searchInfo.person != null)
                                infos.add(searchInfo);
                        }
                        // The list becomes visible at once; the rows are loaded in a later pass of
                        // its queue.
                        mListView.setVisibility(View.VISIBLE);
                        mListView.post(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.setKeyWord(keyword);
                                mAdapter.reload(infos);
                            }
                        });

                    }
                }
                // Runs whether or not the reply succeeded, so group results still load in
                // multi-forward mode.
                if (isMultiForward && ifSearchGroup) {
                    execTextChangeTask(keyword);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The last text in the box is reported before teardown.
        TrackUtil.sendContactSearchType(mActivity, mEditInput.getText().toString());
        if (mT9SearchThread != null) {
            // Ends the T9 thread created in onCreateView.
            mT9SearchThread.destorySeacher();
        }

        // Cancels the three web query ids last stored by startQueryFromWeb.
        TaskManager.getInstance().getConcurrentEngineManager().cancelById(mSearchTextTaskId, true);
        TaskManager.getInstance().getConcurrentEngineManager().cancelById(mSearchFileTaskId, true);
        TaskManager.getInstance().getConcurrentEngineManager().cancelById(mSearchPubAcctTaskId, true);
    }

    /**
     * 显示搜索历史
     */
    protected void initSearchHistory() {
        // run loads at most 10 history rows on a worker, and success then rebuilds the chips from
        // mHistorys. With no history, showWhichView(false) is called instead, and failures are
        // ignored.
        mHistoryTaskId = TaskManager.runInConcurrentTaskManager(null,
                new TaskManager.TaskRunnable<String>() {
                    @Override
                    public void success(String data) {
                        if (mHistorys != null && !mHistorys.isEmpty()) {
                            LayoutInflater mInflater = LayoutInflater.from(mActivity);
                            // Old chips are removed first, so repeated calls do not stack
                            // duplicates.
                            mFlowLayout.removeAllViews();
                            for (int i = 0; i < mHistorys.size(); i++) {
                                TextView itemView = (TextView) mInflater.inflate(R.layout.fag_search_common_history_item, mFlowLayout, false);
                                final String keyWord = mHistorys.get(i).keyWord;
                                itemView.setText(keyWord);
                                itemView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Setting the text starts a search through the text
                                        // watcher when one is registered.
                                        mEditInput.setText(keyWord);
                                        DeviceTool.setEditTextIndex(mEditInput);
                                    }
                                });
                                mFlowLayout.addView(itemView);
                            }
                        } else {
                            showWhichView(false);
                        }
                    }

                    @Override
                    public void run(String data) throws AbsException {
                        mHistorys = mHistoryDaoHelper.queryListByLimit(10);
                    }

                    @Override
                    public void fail(String data, AbsException e) {
                    }
                });
    }

    /**
     * 添加历史纪录
     */
    protected void insertSearchHistory(String keyWord) {
        // Empty or null keywords are not saved.
        if (!TextUtils.isEmpty(keyWord)) {
            TaskManager.runInConcurrentTaskManager(keyWord,
                    new TaskManager.TaskRunnable<String>() {
                        @Override
                        public void success(String keyWord) {
                        }

                        @Override
                        public void run(String keyWord) throws AbsException {
                            // Runs on a worker thread; success and failure are both ignored.
                            mHistoryDaoHelper.insertOrUpdate(keyWord);
                        }

                        @Override
                        public void fail(String keyWord, AbsException e) {
                        }
                    });
        }
    }

    /**
     * 异步联网查询搜索结果
     */
    protected void startQueryFromWeb(String keyword) {
        // These defaults are used when mSearchType matches no case, which includes -1.
        int page = 1;
        int taskId = -1;
        // Each single type reads its own page and last task id; types 4 and 5 also mark their
        // query as loading.
        switch (mSearchType) {
            case 4://聊天记录
                page = mCurrentTextPage;
                taskId = mSearchTextTaskId;
                loadingWebMsg = true;
                break;
            case 5://云空间
                page = mCurrentFilePage;
                taskId = mSearchFileTaskId;
                loadingWebFile = true;
                break;
            case 6://公共帐号web查询
                page = mCurrentPubAcctPage;
                taskId = mSearchPubAcctTaskId;
            default:
                break;
        }
        // mSearchType -1 is the full search: chat records (4) and cloud files (5) are queried at
        // the same time, each with page 1, each cancelling the query of its type still running, and
        // each result comes back through its own type.
        if (mSearchType != -1) {
            // The listener reports results under the type held in mSearchType at the moment it
            // fires.
            taskId = SearchFromWebUtils.startQueryFromWeb(taskId, keyword, page, mSearchType, limitCount, new SearchFromWebUtils.SearchFromWebListener() {
                @Override
                public void onSuccess(String keyword, List<SearchInfo> searchInfos, boolean isFilterPubAcct) {
                    execFromWebOK(keyword, mSearchType, searchInfos, isFilterPubAcct);
                }

                @Override
                public void onFailed(String errMsg) {
                    execFromWebFailed(mSearchType, errMsg);
                }

            });
            // The type's next query cancels this one, so only the current keyword's answer is shown.
            if (mSearchType == 4) {
                mSearchTextTaskId = taskId;
            } else if (mSearchType == 5) {
                mSearchFileTaskId = taskId;
            } else if (mSearchType == 6) {
                mSearchPubAcctTaskId = taskId;
            }
        } else {
            // Both flags are set before the queries start, so the empty view stays hidden until
            // both have answered.
            loadingWebMsg = true;
            loadingWebFile = true;
            //聊天记录、云空间一起查询
            mSearchTextTaskId = SearchFromWebUtils.startQueryFromWeb(mSearchTextTaskId, keyword, page, 4, limitCount, new SearchFromWebUtils.SearchFromWebListener() {
                @Override
                public void onSuccess(String keyword, List<SearchInfo> searchInfos, boolean isFilterPubAcct) {
                    execFromWebOK(keyword, 4, searchInfos, isFilterPubAcct);
                }

                @Override
                public void onFailed(String errMsg) {
                    execFromWebFailed(4, errMsg);
                }

            });
            mSearchFileTaskId = SearchFromWebUtils.startQueryFromWeb(mSearchFileTaskId, keyword, page, 5, limitCount, new SearchFromWebUtils.SearchFromWebListener() {
                @Override
                public void onSuccess(String keyword, List<SearchInfo> searchInfos, boolean isFilterPubAcct) {
                    execFromWebOK(keyword, 5, searchInfos, isFilterPubAcct);
                }

                @Override
                public void onFailed(String errMsg) {
                    execFromWebFailed(5, errMsg);
                }
            });
        }
    }

    /**
     * 联网查询搜索结果失败处理
     */
    protected void execFromWebFailed(int searchType, String errMsg) {
        // Only the failed type's loading flag is cleared; the list keeps its rows.
        switch (searchType) {
            case 4://聊天记录
                loadingWebMsg = false;

                break;
            case 5://云空间
                loadingWebFile = false;

            default:
                break;
        }

        // The empty view shows only when nothing is listed and no web query is pending. Example:
        // if chat records fail while files are still loading, nothing changes until files answer.
        if (mAdapter.getCount() <= 0 && !loadingWebMsg && !loadingWebFile && !loadingWebPubAcct) {
            mEmptyView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        }
    }

    /**
     * 执行联网查询搜索结果
     */
    protected void execFromWebOK(final String keyword, int searchType, List<SearchInfo> searchInfos, boolean isFilterPubAcct) {
        // The loading flag is cleared before the key check below.
        switch (searchType) {
            case 4://聊天记录
                loadingWebMsg = false;
                break;
            case 5://云空间
                loadingWebFile = false;
                break;
            default:
                break;
        }
        // Replies for a key other than mCurKey, or arriving with no adapter, are dropped.
        if (mCurKey == null || !mCurKey.equals(keyword) || mAdapter == null) {
            return;
        }

        if (searchInfos != null) {
            // The adapter's section order is local results, chat records, files, web public
            // accounts, then local public accounts. A new slice is placed by removing the sections
            // that must follow it, adding it, and re-adding them. Example: if the adapter holds
            // [local, files, local pub], a chat reply removes local pub and files, then adds
            // chats, files and local pub.
            switch (searchType) {
                case 4://聊天记录
                    // The full reply is kept for the getters; only the limitCount slice goes into
                    // the list.
                    listSearchWebMsgs = searchInfos;
                    listSearchWebMsgsPart = getLimitPartResults(searchInfos, limitCount);
                    if (listSearchLocalPubAcct != null && !listSearchLocalPubAcct.isEmpty()) {
                        mAdapter.removeAll(listSearchLocalPubAcct);
                        if (listSearchWebPubAcctMsgsPart != null && !listSearchWebPubAcctMsgsPart.isEmpty()) {
                            mAdapter.removeAll(listSearchWebPubAcctMsgsPart);
                            if (listSearchWebFilesPart != null && !listSearchWebFilesPart.isEmpty()) {
                                mAdapter.removeAll(listSearchWebFilesPart);
                                mAdapter.addAll(listSearchWebMsgsPart);
                                mAdapter.addAll(listSearchWebFilesPart);
                            } else {
                                mAdapter.addAll(listSearchWebMsgsPart);
                            }
                            mAdapter.addAll(listSearchWebPubAcctMsgsPart);
                        } else {
                            if (listSearchWebFilesPart != null && !listSearchWebFilesPart.isEmpty()) {
                                mAdapter.removeAll(listSearchWebFilesPart);
                                mAdapter.addAll(listSearchWebMsgsPart);
                                mAdapter.addAll(listSearchWebFilesPart);
                            } else {
                                mAdapter.addAll(listSearchWebMsgsPart);
                            }
                        }
                        mAdapter.addAll(listSearchLocalPubAcct);
                    } else {
                        if (listSearchWebPubAcctMsgsPart != null && !listSearchWebPubAcctMsgsPart.isEmpty()) {
                            mAdapter.removeAll(listSearchWebPubAcctMsgsPart);
                            if (listSearchWebFilesPart != null && !listSearchWebFilesPart.isEmpty()) {
                                mAdapter.removeAll(listSearchWebFilesPart);
                                mAdapter.addAll(listSearchWebMsgsPart);
                                mAdapter.addAll(listSearchWebFilesPart);
                            } else {
                                mAdapter.addAll(listSearchWebMsgsPart);
                            }
                            mAdapter.addAll(listSearchWebPubAcctMsgsPart);
                        } else {
                            if (listSearchWebFilesPart != null && !listSearchWebFilesPart.isEmpty()) {
                                mAdapter.removeAll(listSearchWebFilesPart);
                                mAdapter.addAll(listSearchWebMsgsPart);
                                mAdapter.addAll(listSearchWebFilesPart);
                            } else {
                                mAdapter.addAll(listSearchWebMsgsPart);
                            }
                        }
                    }
                    break;
                case 5://云空间
                    // Files come after chat records, which stay in place, so only the later
                    // public-account sections are pulled and re-added.
                    listSearchWebFiles = searchInfos;
                    listSearchWebFilesPart = getLimitPartResults(searchInfos, limitCount);
                    if (listSearchLocalPubAcct != null && !listSearchLocalPubAcct.isEmpty()) {
                        mAdapter.removeAll(listSearchLocalPubAcct);
                        if (listSearchWebPubAcctMsgsPart != null && !listSearchWebPubAcctMsgsPart.isEmpty()) {
                            mAdapter.removeAll(listSearchWebPubAcctMsgsPart);
                            mAdapter.addAll(listSearchWebFilesPart);
                            mAdapter.addAll(listSearchWebPubAcctMsgsPart);
                        } else {
                            mAdapter.addAll(listSearchWebFilesPart);
                        }
                        mAdapter.addAll(listSearchLocalPubAcct);
                    } else {
                        if (listSearchWebPubAcctMsgsPart != null && !listSearchWebPubAcctMsgsPart.isEmpty()) {
                            mAdapter.removeAll(listSearchWebPubAcctMsgsPart);
                            mAdapter.addAll(listSearchWebFilesPart);
                            mAdapter.addAll(listSearchWebPubAcctMsgsPart);
                        } else {
                            mAdapter.addAll(listSearchWebFilesPart);
                        }
                    }
                    break;
                case 6://公共帐号web查询
                    // Web public accounts go just before the local ones.
                    listSearchWebPubAcctMsgs = searchInfos;
                    listSearchWebPubAcctMsgsPart = getLimitPartResults(searchInfos, limitCount);
                    if (listSearchLocalPubAcct != null && !listSearchLocalPubAcct.isEmpty()) {
                        mAdapter.removeAll(listSearchLocalPubAcct);
                        mAdapter.addAll(listSearchWebPubAcctMsgsPart);
                        mAdapter.addAll(listSearchLocalPubAcct);
                    } else {
                        mAdapter.addAll(listSearchWebPubAcctMsgsPart);
                    }
                    break;
                default:
                    break;
            }
        }
        //for 空布局提示
        if (mAdapter.getCount() <= 0 && !loadingWebMsg && !loadingWebFile && !loadingWebPubAcct) {
            // With nothing listed and nothing pending, the empty view shows; otherwise the list
            // does.
            mEmptyView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 是否多选分享
     *
     * @param isMultiForward
     */
    public void setIsMultiForward(boolean isMultiForward) {
        // Read on each row tap, so it can change while the screen is open.
        this.isMultiForward = isMultiForward;
    }

    /**
     * 分享多条消息时的消息
     *
     * @param forwardList
     */
    public void setForwardList(ArrayList<SendMessageItem> forwardList) {
        // Replaces the default empty list; it is used only for a confirmed share to a person when
        // no other payload is set.
        this.forwardList = forwardList;
    }

    public void setIsMergeForward(boolean isMergeForward) {
        // When true, a confirmed share to a person sends mergeList through createMergeMsg instead
        // of any other payload.
        this.isMergeForward = isMergeForward;
    }

    public ArrayList<SendMessageItem> getMergeList() {
        return mergeList;
    }

    public void setMergeList(ArrayList<SendMessageItem> mergeList) {
        this.mergeList = mergeList;
    }

    public int getShareGroupType() {
        return shareGroupType;
    }

    public void setShareGroupType(int shareGroupType) {
        this.shareGroupType = shareGroupType;
    }

    public String getShareGroupName() {
        return shareGroupName;
    }

    public void setShareGroupName(String shareGroupName) {
        this.shareGroupName = shareGroupName;
    }

    public String getShareGroupId() {
        return shareGroupId;
    }

    public void setShareGroupId(String shareGroupId) {
        this.shareGroupId = shareGroupId;
    }

    /**
     * 分享H5推送消息给指定好友的appId
     */
    private String appId;

    /**
     * 仅限于H5推送消息的分享
     */
    public void setAppId(String appId) {
        // A non-blank appId sends the share to a person through the light-app path. For a group
        // this happens only after pictures and text have been checked.
        this.appId = appId;
    }

    /**
     * 选择图片后跳转时赋值 分享给指定人的图片的路径集合
     */
    public void setGalleryPicDir(ArrayList<String> galleryPicDir) {
        this.galleryPicDir = galleryPicDir;
    }

    /**
     * 外链赋值
     */
    public void setExtra_text(String extra_text) {
        // Used when no pictures are set; for a person, the text goes through the same call used
        // for pictures.
        this.extra_text = extra_text;
    }
}
