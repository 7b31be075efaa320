/*
 * Lets the user pick which group members may reply, acting as the View side of a presenter
 * contract. onCreate reads the mode flags from the intent and constructs a
 * SelectReplyContactPresenter. The presenter must register itself through setPresenter before
 * start is called. The main list and the horizontal strip of chosen people are backed directly by
 * the presenter's source, search and selected lists. Each tap, search keystroke, select-all toggle
 * or confirm goes to the presenter, which calls back into the notify and setter methods here.
 * Results leave through setResultAndFinish, startActivityAndFinish or the picker round trip in
 * onActivityResult.
 */
package com.melvenix.android.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.PersonChooseAdapter;
import com.melvenix.android.ui.adapter.SelectedPersonAdapter;
import com.melvenix.android.ui.agvoice.Agora;
import com.melvenix.android.ui.view.IndexableListView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.ParticipantCacheItem;
import com.dornemex.eas.eclite.message.AddGroupUserResponse;
import com.dornemex.eas.eclite.message.DelGroupUserRequest;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.PersonContactResultBackType;
import com.dornemex.eas.eclite.ui.PersonContactsSelectActivity;
import com.dornemex.eas.eclite.ui.async.AsynCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 这里指定哪些人可以回复
 */
public class SelectReplyContactActivity extends SwipeBackActivity implements View.OnClickListener, AdapterView.OnItemClickListener, SelectReplyContactContract.View {
    public static final String GETCONTACTLIST_TYPE_RESULT_KEY = "reply_contact_result";
    public static final String AT_ALL = "at_all";

    /**
     * Number shown in brackets on the confirm button by setBtnFinishTextAndStatue: the whole
     * source list when select-all is on, otherwise the selected count.
     */
    private int count = 0;

    GridView mGridView;

    View headerView;
    HorizontalScrollView scrollView;
    Button btnFinish;
    EditText txtSearch;
    /**
     * Select-all state; toggleSelectAll is its only writer, and the header icon always mirrors it.
     */
    private boolean mSelectAll = false;

    private LinearLayout ll_select_all;
    private IndexableListView mListView;
    private ImageView imSelectAll;
    private TextView tvSelectAll;

    /**
     * Local lists read by setBtnFinishTextAndStatue; the adapters are given the presenter's lists
     * instead.
     */
    private List<PersonDetail> selectedPersonDetails = new ArrayList<>();
    PersonChooseAdapter mAdapter;
    SelectedPersonAdapter mSelectedAdapter;
    private List<PersonDetail> searchPersonDetails = new ArrayList<>();
    private List<PersonDetail> sourcePersonDetails = new ArrayList<>();
    private RelativeLayout person_select_bottom_layout;

    /**
     * Group used by the local delete helpers below; each of them returns without work while it is
     * null.
     */
    Group group;
    private boolean isMulti = true;
    private boolean isFromChatSetting = false;
    private boolean isFromChatSetting_DeleteMember = false;
    private boolean isDeleteMember = false;
    private boolean isQuitGroup = false;
    private boolean isFromChatSetting_showGroupParticipants = false;
    private String userId;

    private ProgressDialog loadingDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_contact_timeline);

        initFindViews();
        // The flags are read before the presenter starts because loadDatas and onItemClick branch
        // on them. A missing extra leaves the flag false.
        isFromChatSetting_showGroupParticipants = getIntent().getBooleanExtra(INTENT_FROM_CHATSETTING_SHOWGROUPPARTICIPANT, false);
        isNotShowManagers = getIntent().getBooleanExtra(INTENT_NOT_SHOW_MANAGERS, false);
        isFromChatSetting = getIntent().getBooleanExtra(INTENT_FROM_CHATSETTING, false);
        isFromChatSetting_DeleteMember = getIntent().getBooleanExtra(INTENT_FROM_CHATSETTING_DELETE_MEMBER, false);
        // The new presenter is not stored here. mPresenter is assigned only in setPresenter, so
        // without that call the next line throws NullPointerException.
        new SelectReplyContactPresenter(this, getIntent());
        mPresenter.start();
    }

    /**
     * The search box and the select-all row live in a header inflated into the list, so they are
     * found on headerView, not on the activity's layout.
     */
    public void initFindViews() {
        // The scroll view id comes from the library's R class, not the app's.
        scrollView = (HorizontalScrollView) findViewById(com.melvenix.lib.R.id.scrollView);
        btnFinish = (Button) findViewById(R.id.finish);
        mGridView = (GridView) findViewById(R.id.gridView_header);
        mListView = (IndexableListView) findViewById(R.id.nearest_listview);
        mListView.setFastScrollEnabled(true);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and added as the list's header, so it occupies list position 0
        // and shifts every person row by getHeaderViewsCount.
        headerView = inflater.inflate(R.layout.select_reply_header, null);
        mListView.addHeaderView(headerView);

        txtSearch = (EditText) headerView.findViewById(R.id.txtSearchedit);
        txtSearch.setHint(getResources().getString(R.string.search));

        ll_select_all = (LinearLayout) headerView.findViewById(R.id.ll_select_all);
        imSelectAll = (ImageView) headerView.findViewById(R.id.im_select_all);
        tvSelectAll = (TextView) headerView.findViewById(R.id.txt_local);
        person_select_bottom_layout = (RelativeLayout) findViewById(R.id.bomm);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(getResources().getString(R.string.choose_reply_peoples));
        // The add button starts hidden; the presenter reveals it through setRightBtnStatus.
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setRightBtnText(getResources().getString(R.string.add));
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Group type 2 opens the picker with request code REQ_ADDPERSON (11, mode "add");
                // any other type uses REQ_CREATEGROUP (12, mode "creates").
                if (mPresenter.getGroup().groupType == 2) {
                    gotoPersonSearchActivity(REQ_ADDPERSON);
                } else {
                    gotoPersonSearchActivity(REQ_CREATEGROUP);
                }
            }
        });
    }

    private SelectReplyContactContract.Presenter mPresenter;


    @Override
    public void showLoadingDialog(String message) {
        // The dialog is built only when none is open, so a repeated call before closeLoadingDialog
        // reuses it and keeps the first message.
        if (loadingDialog == null) {
            loadingDialog = DialogFactory.getProgressDlg(this, message);
        }
        loadingDialog.show();
    }

    @Override
    public void closeLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Clearing the field lets the next showLoadingDialog build a fresh dialog with its own
            // message.
            loadingDialog = null;
        }
    }

    @Override
    public void setRightBtnStatus(int visible) {
        // The title bar may not exist yet when the presenter calls this early.
        if (mTitleBar != null) {
            mTitleBar.setRightBtnStatus(visible);
        }
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void setLlSelectAllStatus(int visible) {
        ll_select_all.setVisibility(visible);
    }

    @Override
    public void setTopTitle(String topTitleStr) {
        mTitleBar.setTopTitle(topTitleStr);
    }

    @Override
    public void setConfirmBtnText(String str) {
        btnFinish.setText(str);
    }

    @Override
    public void setPersonSelectBottomLayoutStatus(int visible) {
        person_select_bottom_layout.setVisibility(visible);
    }

    private boolean isNotShowManagers = false;

    /**
     * The presenter's lists must already be filled, because loadDatas hands them to the adapters
     * by reference.
     */
    @Override
    public void initViewsEvent() {
        btnFinish.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        mGridView.setOnItemClickListener(this);
        imSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag flips first so the branch sees the new state. Turning it on replaces
                // the selection with every source person; turning it off empties it. Both lists,
                // the strip width and the button label are then refreshed.
                toggleSelectAll(!mSelectAll);
                if (mSelectAll) {
                    mPresenter.clearSelectedPersonDetails();
                    mPresenter.addPersonDetailsFromSourcePersonDetails();
                } else {
                    mPresenter.clearSelectedPersonDetails();
                }
                mAdapter.notifyDataSetChanged();
                notifyChoosePersonDataSetChanged();
                mPresenter.setBtnFinishTextAndStatue();
            }
        });

        txtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke rebuilds the search results from scratch. With text, only matches
                // are shown and select-all is hidden. With an empty box, the full source list
                // returns and select-all reappears, except in the view-participants mode.
                mPresenter.clearSearchPersonDetails();
                if (s.length() > 0) {
                    mPresenter.searchPersonDetailsFilter(s);
                    imSelectAll.setVisibility(View.INVISIBLE);
                    tvSelectAll.setVisibility(View.INVISIBLE);
                    ll_select_all.setVisibility(View.GONE);
                    mAdapter.setOriginalDatas(mPresenter.getSearchPersonDetails());
                } else {
                    if (!isFromChatSetting_showGroupParticipants) {
                        ll_select_all.setVisibility(View.VISIBLE);
                        imSelectAll.setVisibility(View.VISIBLE);
                        tvSelectAll.setVisibility(View.VISIBLE);
                    }
                    mAdapter.setOriginalDatas(mPresenter.getSourcePersonDetails());
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Adapters are built after the listeners are attached.
        loadDatas();
    }

    @Override
    public boolean isSelectAll() {
        return mSelectAll;
    }

    @Override
    public void setConfirmBtnEnabled(boolean enabled) {
        // Styling and enabled state change together, so a disabled button also looks greyed.
        if (enabled) {
            btnFinish.setBackgroundResource(R.drawable.login_bg_select);
            btnFinish.setTextColor(0xFFFFFFFF);
        } else {
            btnFinish.setBackgroundResource(R.drawable.bg_btn_roundcorner_unclickable);
            btnFinish.setTextColor(getResources().getColor(R.color.btn_unclickable));
        }
        btnFinish.setEnabled(enabled);
    }

    private void loadDatas() {
        // The adapter shares the presenter's source and selected lists, so presenter changes
        // appear after notifyDataSetChanged. getGroup must not return null here.
        mAdapter = new PersonChooseAdapter(this, mPresenter.getSourcePersonDetails(), mPresenter.getSelectedPersonDetails(), mPresenter.getGroup().groupId);
        mListView.setAdapter(mAdapter);
        // The chat-settings and managers modes use divider rows drawn by the adapter, so the
        // list's own dividers are turned off.
        if (isFromChatSetting || isFromChatSetting_showGroupParticipants || isFromChatSetting_DeleteMember || isNotShowManagers) {
            mAdapter.setIsDividerListView(true);
            mListView.setDivider(null);
            mListView.setDividerHeight(0);
        }
        if (isFromChatSetting_showGroupParticipants) {
            // Viewing participants is read-only, so the adapter's left button is hidden; every
            // other mode shows it.
            mAdapter.setIsHideLeftBtn(true);
        } else {
            mAdapter.setIsHideLeftBtn(false);
        }
        //添加头选择UI
        loadPrivateUserHeaderView();
    }

    private void loadPrivateUserHeaderView() {
        // Shares the presenter's selected list, so the strip stays in step with the ticks in the
        // main list.
        mSelectedAdapter = new SelectedPersonAdapter(this, mPresenter.getSelectedPersonDetails());
        mGridView.setAdapter(mSelectedAdapter);
    }

    @Override
    public void toggleSelectAll(boolean selectAll) {
        // Only the flag and icon change here; callers update the selection and adapters
        // themselves.
        mSelectAll = selectAll;
        if (selectAll) {
            imSelectAll.setImageResource(R.drawable.common_select_check);
        } else {
            imSelectAll.setImageResource(R.drawable.common_select_uncheck);
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showMessage(this, msg);
    }

    @Override
    public void showToast(String msg, int duration) {
        Toast.makeText(this, msg, duration).show();
    }

    @Override
    public void setResultAndFinish(Intent data) {
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void showMyDialog2Btn(String title, String mess) {
        // Only the confirm button has a listener, and it asks the presenter to delete the group
        // users; cancel is given none.
        DialogFactory.showMyDialog2Btn(this,
                title,
                mess,
                getResources().getString(R.string.cancel),
                null,
                getResources().getString(R.string.sure),
                new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                        mPresenter.remoteDelGroupUser();
                    }
                }
        );
    }

    @Override
    public boolean isActivityFinishing() {
        return ActivityUtils.isActivityFinishing(this);
    }

    @Override
    public void startActivityAndFinish(Intent intent) {
        startActivity(intent);
        finish();
    }

    @Override
    public void adapterNotify() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void SelectedAdapterNotify() {
        // The strip is resized as well, because its width depends on how many people are selected.
        if (mSelectedAdapter != null) {
            mSelectedAdapter.notifyDataSetChanged();
            notifyChoosePersonDataSetChanged();
        }
    }

    /**
     * Sizes the grid to one column per selected person so it stays a single row inside the
     * horizontal scroll view. The width is n × 51dp + 10dp, so 3 people give 163dp, with 47dp
     * columns and 3dp spacing. With nobody selected it gets 0 columns and a 10dp width.
     */
    public void notifyChoosePersonDataSetChanged() {
        ViewGroup.LayoutParams param = mGridView.getLayoutParams();
        param.width = mPresenter.getSelectedPersonDetails().size() * AndroidUtils.Screen.dp2pix(51) + AndroidUtils.Screen.dp2pix(10);
        mGridView.setLayoutParams(param);
        mGridView.setNumColumns(mPresenter.getSelectedPersonDetails().size());
        mGridView.setColumnWidth(AndroidUtils.Screen.dp2pix(47));
        mGridView.setHorizontalSpacing(AndroidUtils.Screen.dp2pix(3));
        mGridView.setStretchMode(GridView.NO_STRETCH);
        // The scroll is posted 50 ms later so that it runs after the grid has been laid out at its
        // new width.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.arrowScroll(View.FOCUS_RIGHT);
            }
        }, 50);
        mSelectedAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Confirm is delegated entirely to the presenter, which decides between returning a
            // result, deleting members and other actions.
            case R.id.finish:
                mPresenter.confirmBtnClick();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
        switch (adapterView.getId()) {
            case R.id.nearest_listview:
                // The search header is itself a list row, so taps on it are ignored. For other
                // rows the header count is passed so the presenter can map the list position to a
                // person.
                if (view != headerView) {
                    int headerCount = mListView.getHeaderViewsCount();
                    PersonDetail personDetail = mPresenter.getSearchPersonDetailsItem(index, headerCount);
                    // Rows whose hasOpened is -1 cannot be tapped. Otherwise, view-participants
                    // mode opens the profile. Managers mode removes an already chosen person
                    // through selectPerson and adds a new one through managersSelectPerson. Every
                    // other mode toggles through selectPerson.
                    if (personDetail != null && personDetail.hasOpened != -1) {
                        if (isFromChatSetting_showGroupParticipants) {
                            ActivityIntentTools.gotoPersonInfoActivity(this, personDetail);
                        } else if (isNotShowManagers) {
                            if (mPresenter.isPersonIdInSelectPersonDetails(personDetail.id)) {//已在选中列表
                                mPresenter.selectPerson(personDetail);
                            } else {//不在选中列表
                                mPresenter.managersSelectPerson(personDetail);
                            }
                        } else {
                            mPresenter.selectPerson(personDetail);
                        }
                    }
                }
                break;
            case R.id.gridView_header:
                // A tap on a face in the strip goes through the same selectPerson call as the
                // list, which deselects that person there.
                PersonDetail person = mPresenter.getSelectedPersonDetailsItem(index);
                if (person != null) {
                    mPresenter.selectPerson(person);
                }
                break;
        }
    }

    /**
     * For example, in delete mode with 2 selected the label is the delete text followed by "(2)".
     * Chat-settings mode shows only the confirm text. The button is enabled only when the count is
     * above zero.
     */
    private void setBtnFinishTextAndStatue() {
        if (mSelectAll) {
            count = sourcePersonDetails.size();
        } else {
            if (selectedPersonDetails == null || selectedPersonDetails.size() == 0) {
                count = 0;
            } else {
                count = selectedPersonDetails.size();
            }
        }

        if (isFromChatSetting) {
            btnFinish.setText(getResources().getString(R.string.sure));
        } else if (isFromChatSetting_DeleteMember) {
            btnFinish.setText(getResources().getString(R.string.delete) + "(" + count + ")");
        } else {
            btnFinish.setText(getResources().getString(R.string.start) + "(" + count + ")");
        }

        if (count > 0) {
            btnFinish.setEnabled(true);
        } else {
            btnFinish.setEnabled(false);
        }
    }

    /**
     * 删除群成员
     */
    private void remoteDelGroupUser(final List<PersonDetail> persons, final boolean isDelGroup) {
        // Nothing is sent while the group is unknown.
        if (group == null || (persons != null && persons.size() < 0)) {
            return;
        }
        // Only ids go to the server; the same ids are kept for the local clean-up after success.
        final List<String> delUserIds = new ArrayList<String>();
        for (PersonDetail person : persons) {
            delUserIds.add(person.id);
        }
        DelGroupUserRequest request = new DelGroupUserRequest();
        request.setGroupId(group.groupId);
        request.userIds.addAll(delUserIds);
        // On success, either the whole group is left (isDelGroup) or the users are removed
        // locally. Both paths return RESULT_OK with a boolean extra and finish. On failure only a
        // toast is shown and the screen stays open.
        NetInterface.doHttpRemote(this, request, new AddGroupUserResponse(), new AsynCallback<Response>() {
            @Override
            public void callback(Response r) {
                if (r.isSuccess()) {
                    isDeleteMember = true;
                    Toast.makeText(SelectReplyContactActivity.this, getResources().getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
                    TrackUtil.traceEvent(SelectReplyContactActivity.this,"session_settings_cutdownuser");
                    // When the group itself is left, its locally stored messages are deleted and
                    // the caller receives isQuitGroup.
                    if (isDelGroup) {
                        Agora.logout(group.groupId);
                        delGroupInDb(group.groupId);
                        isQuitGroup = true;
                        Intent intent = new Intent();
                        intent.putExtra("isQuitGroup", true);
                        setResult(RESULT_OK, intent);
                        finish();
                        TrackUtil.traceEvent(SelectReplyContactActivity.this,"session_settings_quit");
                    } else {
                        // Each removed id is dropped from group.paticipant and written to the
                        // participant cache before the final cache update.
                        for (String userId : delUserIds) {
                            delGroupUserInDb(userId);
                        }
                        ParticipantCacheItem.updateGroupParticipant(group.groupId, group.paticipant);
                        Intent intent = new Intent();
                        intent.putExtra("isDeleteMember", true);
                        setResult(RESULT_OK, intent);
                        finish();
                        TrackUtil.traceEvent(SelectReplyContactActivity.this,"session_settings_cutdownuser");
                    }
                } else {
                    Toast.makeText(SelectReplyContactActivity.this, getResources().getString(R.string.delete_fail), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 从群组的群成员和群成员缓存中删除该成员
     */
    private void delGroupUserInDb(String userId) {
        if (group != null) {
            // Removal inside the for-each is followed at once by break, so the iteration never
            // continues after modifying the list, which would throw
            // ConcurrentModificationException. Only the first entry with a matching id is removed.
            for (PersonDetail person : group.paticipant) {
                if (userId.equals(person.id)) {
                    group.paticipant.remove(person);
                    break;
                }
            }
            ParticipantCacheItem.updateGroupParticipant(group.groupId, group.paticipant);
        } else {
            return;
        }
    }

    /**
     * 删除该群的本地消息数据
     */
    private void delGroupInDb(String groupId) {
        // Runs deleteByGroupId on two helpers that differ only in their second constructor
        // argument; a null id skips both.
        if (groupId != null) {
            new XTMessageDataHelper(this, 0, null).deleteByGroupId(groupId);
            new XTMessageDataHelper(this, 4, null).deleteByGroupId(groupId);
        }
    }

    /**
     * Intent extra keys for the mode flags read in onCreate.
     */
    public static final String INTENT_FROM_CHATSETTING = "intent_from_chatsetting";
    public static final String INTENT_FROM_CHATSETTING_DELETE_MEMBER = "intent_from_chatsetting_delete_member";
    public static final String INTENT_FROM_CHATSETTING_USERID = "intent_from_chatsetting_userid";
    public static final String INTENT_FROM_CHATSETTING_SHOWGROUPPARTICIPANT = "intent_from_chatsetting_showgroupparticitpan";

    public static final String INTETN_MANAGERS_NUMBERS = "intent_managers_numbers";

    public static final String INTENT_ADD_MANAGER_RESULT = "intent_add_manager_result";
    public static final String INTENT_NOT_SHOW_MANAGERS = "intent_not_show_managers";


    @Override
    public void setPresenter(SelectReplyContactContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Request codes that gotoPersonSearchActivity sends and onActivityResult matches.
     */
    private int REQ_ADDPERSON = 11;
    private int REQ_CREATEGROUP = 12;
    public static final String INTENT_FROM_SELECTREPLYCONTACT_ADDGROUPUSER = "intent_from_selectReplyContact_addGroupUsers";

    /**
     * 去人员搜索界面
     */
    public void gotoPersonSearchActivity(int reqType) {
        // The external flag comes from the group id when there is one, and from the group object
        // otherwise.
        if (mPresenter.getGroup() == null)
            return;
        Intent intent = new Intent();
        intent.setClass(SelectReplyContactActivity.this, PersonContactsSelectActivity.class);
        if (mPresenter.getGroup().groupId != null) {
            if (Group.isExtGroupByGroupId(mPresenter.getGroup().groupId))//外部群
            {
                intent.putExtra("intent_extra_extfriend", true);
            }
        } else if (mPresenter.getGroup().isExtGroup())
        {
            intent.putExtra("intent_extra_extfriend", true);
        }
        intent.putExtra("intent_extra_groupid", mPresenter.getGroup().groupId);
        intent.putExtra("intent_extra_from_chatting", true);
        intent.putExtra("grouplist", reqType == REQ_ADDPERSON ? "add" : "creates");
        Bundle bundle = new Bundle();
        PersonContactResultBackType backType = new PersonContactResultBackType();
        // Asks the picker to return the ids of the people chosen.
        backType.setNeedSelectPersonId(true);
        bundle.putSerializable("personcontactselect_needresult_type", backType);
        intent.putExtras(bundle);
        startActivityForResult(intent, reqType);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this screen's two request codes with RESULT_OK reach the presenter; a cancelled
        // picker is ignored.
        if ((requestCode == REQ_ADDPERSON || requestCode == REQ_CREATEGROUP)
                && RESULT_OK == resultCode) {
            mPresenter.reqAddPersonAndCreateGroup(requestCode, resultCode, data);
        }
    }
}
