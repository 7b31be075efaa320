/*
 * Shows and edits the settings of one chat, either a multi-person group (groupType 2) or a
 * one-to-one chat. onCreate reads the group id and user id from the launching intent. It loads the
 * Group from Cache, or builds a local one-to-one Group from the partner's cached PersonDetail,
 * then initUI wires the views and fills the member grid through ParticipantAdapter and
 * subParticipant. Each setting change sends a request through NetInterface, and only its success
 * callback flips a status bit or edits the participants, writes the group back to the cache and
 * redraws. The `group` field is shared by every handler and may be replaced by create-group
 * responses, the group-list listener, bus events or child-screen results. finish() hands the
 * collected flags back to the caller.
 */
package com.dornemex.eas.eclite.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.GroupChangeEvent;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.SelectReplyContactActivity;
import com.melvenix.android.ui.agvoice.Agora;
import com.melvenix.android.ui.fragment.XTUserInfoFragmentActivity;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.cache.ParticipantCacheItem;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.message.AddGroupUserRequest;
import com.dornemex.eas.eclite.message.AddGroupUserResponse;
import com.dornemex.eas.eclite.message.CreateGroupRequest;
import com.dornemex.eas.eclite.message.CreateGroupResponse;
import com.dornemex.eas.eclite.message.DelGroupRecordRequest;
import com.dornemex.eas.eclite.message.DelGroupRecordResponse;
import com.dornemex.eas.eclite.message.DelGroupUserRequest;
import com.dornemex.eas.eclite.message.DelGroupUserResponse;
import com.dornemex.eas.eclite.message.GroupListResponse;
import com.dornemex.eas.eclite.message.GroupMarkAllAsReadRequest;
import com.dornemex.eas.eclite.message.GroupMarkAllAsReadResponse;
import com.dornemex.eas.eclite.message.ToggleCollectRequest;
import com.dornemex.eas.eclite.message.ToggleCollectResponse;
import com.dornemex.eas.eclite.message.TogglePushRequest;
import com.dornemex.eas.eclite.message.TogglePushResponse;
import com.dornemex.eas.eclite.message.ToggleQrCodefRequest;
import com.dornemex.eas.eclite.message.ToggleQrCodefResponse;
import com.dornemex.eas.eclite.message.TransferManagerRequest;
import com.dornemex.eas.eclite.message.TransferManagerResponse;
import com.dornemex.eas.eclite.message.UpdateGroupNameRequest;
import com.dornemex.eas.eclite.message.UpdateGroupNameResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.service.EcLite;
import com.dornemex.eas.eclite.service.EcLiteMessageCallback;
import com.dornemex.eas.eclite.service.EcLiteMessageWhat;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.LogUtil;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class ChatSettingActivity extends SwipeBackActivity {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult.
     * REQ_ADDPERSON and REQ_CREATEGROUP also pick the "grouplist" extra in
     * gotoPersonSearchActivity, and REQ_CHATFILES is the code gotoChatFilesActivity uses.
     */
    public static final int REQ_CREATEGROUP = 1;
    public static final int REQ_ADDPERSON = 2;
    public static final int REQ_EDIT_GROUP_NAME = 3;
    public static final int REQ_CHATFILES = 4;
    /**
     * Sentinel ids for placeholder PersonDetail entries appended to the grid. getView draws them
     * as plus and minus icons instead of avatars. participantListViewOnItemClick matches them by
     * id to open the add or remove flow instead of the member list.
     */
    private final static String ADD = "+add";
    private final static String DEL = "-del";

    GridView participantView;
    ParticipantAdapter participantAdapter;
    TextView tv_participant_num;
    /**
     * The chat being edited. It stays null only when onCreate can neither load nor build one, and
     * in that case the screen closes at once. Most handlers dereference it without a check, so
     * they rely on that early exit.
     */
    Group group;
    private String groupId;
    /**
     * Status bits from the launching intent. They are only used to seed the locally built
     * one-to-one Group in onCreate.
     */
    private int status;
    private TextView mGroupName;
    private ImageView mEidtGroupName;
    private View groupEditName;
    private View groupErweima;
    private ImageView ivErweima;
    private ImageView enableGroupErweima;
    private ImageView groupIcon;
    /**
     * Request codes for the three SelectReplyContactActivity flows: transfer manager, delete
     * members and show all members. They are instance fields, but onActivityResult compares
     * against them just like the REQ_ constants.
     */
    public int GOTO_CHANGE_MANAGER_REQUEST_CODE = 111;
    public int GOTO_DELETE_GROUP_PARTICIPANT = 112;
    public int GOTO_SHOW_ALL_GROUP_PARTICIPANT = 113;

    /**
     * Handles the delete button drawn on a member cell in edit mode. getView stores the member id
     * as the button tag and resets it to null on cells that cannot be deleted, so a non-String tag
     * does nothing here. Confirming removes that member remotely with isDelGroup false, so the
     * screen stays open unless the id is the current user's.
     */
    private View.OnClickListener deleteBtnOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            Object userid = v.getTag();
            if (userid instanceof String) {
                // Only members with a cached PersonDetail get the confirmation dialog, because the
                // dialog text needs the name. An id missing from Cache is ignored silently.
                PersonDetail person = Cache.getPersonDetail((String) userid);
                if (person != null) {
                    DialogFactory.showAlert(ChatSettingActivity.this, getResources().getString(R.string.dialog_message, person.name),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    remoteDelGroupUser((String) userid, false);
                                }
                            },
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                }
            }
        }
    };

    /**
     * userId is the one-to-one partner's id from the launching intent. It is forwarded to the
     * member-list screens, and it is added to a new group's members when no group was loaded.
     */
    LinearLayout ll_change_manager, ll_groupAllParticipants;
    String userId = "";
    /**
     * Outcome flags set by successful remote calls and reported to the caller by finish().
     */
    boolean isMarkAllAsRead = false;
    boolean isDeleteAll = false;
    /**
     * True when the screen was opened only to rename the group. onCreate then opens the name
     * editor immediately, and the screen closes after the rename call returns or the editor is
     * cancelled.
     */
    private boolean isSetName = false;
    private View.OnClickListener groupNameContainerOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            gotoGroupNameModifyActivity();
        }
    };

    /**
     * Routes grid taps by the tapped entry's id. The plus cell opens the contact picker, with
     * REQ_ADDPERSON for a group (type 2) and REQ_CREATEGROUP otherwise, which turns a one-to-one
     * chat into a new group. The minus cell opens the selector in delete mode. Any real member
     * cell opens the full member list, not that person's profile.
     */
    private AdapterView.OnItemClickListener participantListViewOnItemClick = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            PersonDetail person = (PersonDetail) participantAdapter.getItem(position);
            if (person != null) {
                if (ADD.equals(person.id)) {
                    // groupType 2 means members are added to the existing group; any other type
                    // makes a new group from the picked people plus the current participants.
                    if (group.groupType == 2) {
                        gotoPersonSearchActivity(REQ_ADDPERSON);
                    } else {
                        gotoPersonSearchActivity(REQ_CREATEGROUP);
                    }
                } else if (DEL.equals(person.id)) {
                    Intent intent = new Intent();
                    intent.setClass(ChatSettingActivity.this, SelectReplyContactActivity.class);
                    intent.putExtra("intent_from_chatsetting_delete_member", true);
                    intent.putExtra("groupId", group.groupId);
                    intent.putExtra("intent_from_chatsetting_userid", userId);
                    startActivityForResult(intent, GOTO_DELETE_GROUP_PARTICIPANT);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(ChatSettingActivity.this, SelectReplyContactActivity.class);
                    intent.putExtra("intent_from_chatsetting_showgroupparticitpan", true);
                    intent.putExtra("groupId", group.groupId);
                    intent.putExtra("intent_from_chatsetting_userid", userId);
                    startActivityForResult(intent, GOTO_SHOW_ALL_GROUP_PARTICIPANT);
                }
            }
        }
    };
    /**
     * Shared by the chatSettingLR and chatSettingLS views. It leaves edit mode by rebuilding the
     * trimmed preview list and re-appending the control cells. Outside edit mode a tap has no
     * effect.
     */
    private View.OnClickListener chatSettingLR = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (participantAdapter.isDelete()) {
                participantAdapter.setDelete(false);
                // init clears the adapter's list, including the add and del cells, so
                // addControlBtn must follow it.
                participantAdapter.init(subParticipant(group, group.paticipant));
                addControlBtn();
            }
        }
    };

    /**
     * Appends the add cell every time and the del cell only when the current user manages the
     * group, keeping minus after plus. Any caller that re-inits the adapter outside edit mode must
     * call this again, because init drops both cells.
     */
    private void addControlBtn() {
        PersonDetail add = new PersonDetail();
        add.name = "";
        add.id = ADD;
        // add btn
        participantAdapter.addItem(add);
        if (group.isGroupManagerIsMe()) {
            PersonDetail delete = new PersonDetail();
            delete.name = "";
            delete.id = DEL;
            // del btn
            participantAdapter.addItem(delete);
        }
    }

    /**
     * Adds only the plus cell. initUI uses it for non-group chats, where there is no member
     * removal and therefore no minus cell.
     */
    private void addBtn() {
        PersonDetail add = new PersonDetail();
        add.name = "";
        add.id = ADD;
        participantAdapter.addItem(add);// add btn
    }

    private View.OnClickListener logoutGroup = new View.OnClickListener() {
        public void onClick(View v) {
            DialogFactory.showAlert(ChatSettingActivity.this, getResources().getString(R.string.quite_chat),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            remoteDelGroupUser(Me.get().id, true);

                        }
                    },
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
    };

    private View.OnClickListener groupMaskAsReaded = new View.OnClickListener() {
        public void onClick(View v) {
            remoteMarkAllAsRead();
        }
    };

    private View.OnClickListener togglePush = new View.OnClickListener() {
        public void onClick(View v) {
            remoteTogglePush();
        }
    };

    private View.OnClickListener createGroup = new View.OnClickListener() {
        public void onClick(View v) {
            gotoPersonSearchActivity(REQ_CREATEGROUP);
        }
    };

    /**
     * Applies a successful add locally. Each picked id with a cached PersonDetail is appended to
     * group.paticipant, and ids missing from Cache are skipped. The list is then persisted, the
     * grid rebuilt and the member count updated.
     */
    private void addGroupUserInDb(String[] personId) {
        for (int i = 0; i < personId.length; i++) {
            PersonDetail person = Cache.getPersonDetail(personId[i]);
            if (person != null) {
                group.paticipant.add(person);
            }
        }
        // Writes the new member list to the participant cache before redrawing, so a later
        // Cache.loadGroup (for example in refreshUIWhenGroupChange) sees the added people.
        ParticipantCacheItem.updateGroupParticipant(group.groupId, group.paticipant);
        if (participantAdapter != null) {
            participantAdapter.init(subParticipant(group, group.paticipant));
            // In edit mode the control cells stay off, matching the state the user is in.
            if (!participantAdapter.isDelete())// 非编辑状态
                addControlBtn();
        }
        // The count always includes the current user. Three participants without me show 4; three
        // with me among them show 3.
        boolean isContainMe = false;
        for (int i = 0; i < group.paticipant.size(); i++) {
            if (group.paticipant.get(i).id.equals(Me.get().id)) {
                isContainMe = true;
                break;
            }
        }
        if (isContainMe) {
            tv_participant_num.setText(group.paticipant.size() + AndroidUtils.s(R.string.person));
        } else {
            tv_participant_num.setText((group.paticipant.size() + 1) + AndroidUtils.s(R.string.person));
        }
    }

    /**
     * Removes every locally stored message of the group. It is used both when the group no longer
     * exists locally and after the user leaves it.
     */
    private void delGroupInDb(String groupId) {
        // delete group msgs
        new XTMessageDataHelper(this, 0, null).deleteByGroupId(groupId);
    }

    /**
     * Removes the first participant with a matching id, persists the list and redraws the grid.
     * Does nothing when group is null.
     */
    private void delGroupUserInDb(String userId) {
        if (group != null) {
            for (PersonDetail person : group.paticipant) {
                if (userId.equals(person.id)) {
                    // The break right after remove is needed: continuing a for-each over a
                    // standard java.util list after removing from it throws
                    // ConcurrentModificationException.
                    group.paticipant.remove(person);
                    break;
                }
            }
            ParticipantCacheItem.updateGroupParticipant(group.groupId, group.paticipant);
            if (participantAdapter != null) {
                // The full participant list goes to the grid here, not the subParticipant preview
                // used by addGroupUserInDb.
                participantAdapter.init(group.paticipant);
                if (!participantAdapter.isDelete())// 非编辑状态
                    addControlBtn();
            }
        }
    }

    /**
     * Every call attaches the outcome flags and the search type under RESULT_OK, whether the user
     * pressed back or a flow ended. The caller therefore learns what happened from the extras, not
     * from the result code. groupId is left out when no group exists.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        if (group != null) {
            intent.putExtra("groupId", group.groupId);
        }
        intent.putExtra("MarkAllAsRead", isMarkAllAsRead);
        intent.putExtra("DeleteAll", isDeleteAll);
        intent.putExtra("QuitGroup", isQuitGroup);
        intent.putExtra("SearchType", mSearchType);
        setResult(RESULT_OK, intent);
        super.finish();
        // Reverse slide, matching the in_from_right / out_to_left transition used when this screen
        // opens children.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    /**
     * 编辑群组名称
     */
    public void gotoGroupNameModifyActivity() {
        // Sends the current name into the editor. The new name comes back to onActivityResult
        // under REQ_EDIT_GROUP_NAME as the "groupname" extra.
        Intent intent = new Intent();
        intent.putExtra("groupname", group.groupName);
        intent.setClass(this, ChatSettingGroupNameModifyActivity.class);
        startActivityForResult(intent, REQ_EDIT_GROUP_NAME);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Opens a person's profile only for a non-blank id with a header. Ids starting with "XT-" or
     * "EXT_", and PersonDetail headers with hasOpened below zero, return without navigating.
     */
    private void gotoPersonInfoActivity(String id, HeaderController.Header header) {
        if (StringUtils.isBlank(id) || header == null) {
            return;
        }
        if (id.startsWith("XT-") || id.startsWith("EXT_")) {
            return;
        }
        if (header instanceof PersonDetail) {
            if (((PersonDetail) header).hasOpened < 0) {
                return;
            }
        }
        Intent intent = new Intent();
        intent.setClass(this, XTUserInfoFragmentActivity.class);
        intent.putExtra("userId", id);
        intent.putExtra("header", header);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        // Both events are traced on every successful navigation.
        TrackUtil.traceEvent(this, "contact_personinfo");
        TrackUtil.traceEvent(this, "contact_total");

    }

    /**
     * 显示添加成员及创建群组列表
     */
    public void gotoPersonSearchActivity(int reqCode) {
        // Only REQ_ADDPERSON sends "add"; any other request code sends "creates". The picked ids
        // come back under the same request code as the "personId" extra.
        Intent intent = new Intent();
        intent.setClass(this, PersonContactsSelectActivity.class);
        intent.putExtra("grouplist", reqCode == REQ_ADDPERSON ? "add" : "creates");
        startActivityForResult(intent, reqCode);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * The push icon mirrors group.isEnablePush(). It is called from initUI and again after each
     * successful toggle, which has already flipped the bit.
     */
    private void initPushText() {
        if (group.isEnablePush()) {
            ((ImageView) findViewById(R.id.enable_push_icon)).setImageResource(R.drawable.check_on);
        } else {
            ((ImageView) findViewById(R.id.enable_push_icon)).setImageResource(R.drawable.check_off);
        }
    }

    /**
     * Besides the switch icon, the QR state shows and enables, or hides and disables, the title
     * bar's right QR button. reInitTitleBarUI applies a stricter rule to the same button.
     */
    private void initQrText() {
        if (group.isEnableQr()) {
            enableGroupErweima.setImageResource(R.drawable.check_on);
            mTitleBar.setRightBtnStatus(View.VISIBLE);
            mTitleBar.setRightBtnIcon(R.drawable.qrcode);
            mTitleBar.setRightBtnEnable(true);
        } else {
            enableGroupErweima.setImageResource(R.drawable.check_off);
            mTitleBar.setRightBtnEnable(false);
            mTitleBar.setRightBtnStatus(View.GONE);
        }
    }

    private void initCollectText(boolean _collect) {
        if (_collect)
            ((ImageView) findViewById(R.id.enable_collect_icon)).setImageResource(R.drawable.check_on);

        else
            ((ImageView) findViewById(R.id.enable_collect_icon)).setImageResource(R.drawable.check_off);

    }

    /**
     * Builds the whole screen from `group`. It creates a new adapter and attaches listeners each
     * time, and remoteCreateGroup calls it again after a new group replaces the one-to-one chat.
     * Group type and manager status decide which rows are visible.
     */
    private void initUI() {
        findViewById(R.id.groupParticipantView).setVisibility(View.VISIBLE);

        participantView = (GridView) findViewById(R.id.groupParticipantView);
        // The constructor puts a "me" entry first when the list lacks one and trims the rest
        // through subParticipant. subParticipant reads the `group` field, so group must be set
        // before this line.
        participantAdapter = new ParticipantAdapter(group.paticipant);
        participantView.setAdapter(participantAdapter);
        participantView.setOnItemClickListener(participantListViewOnItemClick);
        findViewById(R.id.chatSettingLR).setOnClickListener(chatSettingLR);
        findViewById(R.id.chatSettingLS).setOnClickListener(chatSettingLR);
        ll_change_manager = (LinearLayout) findViewById(R.id.ll_change_manager);
        ll_change_manager.setOnClickListener(onItemSearchClick);

        ll_groupAllParticipants = (LinearLayout) findViewById(R.id.ll_groupAllParticipants);
        ll_groupAllParticipants.setOnClickListener(onItemSearchClick);

        tv_participant_num = (TextView) findViewById(R.id.tv_participant_num);
        groupIcon = (ImageView) findViewById(R.id.group_icon);
        mGroupName = (TextView) findViewById(R.id.group_name);

        mEidtGroupName = (ImageView) findViewById(R.id.edit_group_name);
        groupEditName = findViewById(R.id.rl_group_editname);
        groupErweima = findViewById(R.id.ll_group_erweima);
        ivErweima = (ImageView) findViewById(R.id.enable_group_erweima);
        // ivErweima and enableGroupErweima are looked up from the same view id. initQrText updates
        // the icon through enableGroupErweima.
        enableGroupErweima = (ImageView) findViewById(R.id.enable_group_erweima);
        groupErweima.setOnClickListener(onItemSearchClick);

        if (!StringUtils.isBlank(group.groupName)) {
            mGroupName.setText(group.groupName);
        }

        // Non-group chats get only the plus cell, with no rename, leave or QR rows.
        if (group == null || group.groupType != 2) {
            addBtn(); // create group button
            mEidtGroupName.setVisibility(View.GONE);
            findViewById(R.id.logoutGroup).setVisibility(View.GONE);
            groupErweima.setVisibility(View.GONE);

        } else {
            // partnerType 1 adds a marker drawable to the left of the name and other values clear
            // it. remoteUpdateName repeats this rule, and getView applies it to member names.
            if (group.partnerType == 1) {
                ActivityUtils.setTextViewDrawableLeft(mGroupName, R.drawable.message_tip_shang);
            } else {
                ActivityUtils.cleanTextViewDrawable(mGroupName);
            }
            addControlBtn();
            findViewById(R.id.logoutGroup).setOnClickListener(logoutGroup);
            groupEditName.setOnClickListener(groupNameContainerOnClickListener);
        }
        // Rows that need a server-side group id (mark as read, clear history, push, QR, collect,
        // file and content search) are wired only when the group has an id. Otherwise the
        // mark-read and collect rows are hidden.
        if (group != null && group.groupId != null) {
            View view = findViewById(R.id.groupMaskAsReaded);
            // Hidden by default but still given its listener, so making the row visible is enough
            // to enable mark-all-as-read.
            view.setVisibility(View.GONE);//默认隐藏
            view.setOnClickListener(groupMaskAsReaded);

            view = findViewById(R.id.ll_clear_record);
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(delAllRecord);
            initPushText();
            initQrText();
            findViewById(R.id.enable_push).setOnClickListener(togglePush);
            // Only the manager sees the transfer-manager and QR rows.
            if (group.isGroupManagerIsMe()) {
                ll_change_manager.setVisibility(View.VISIBLE);
                groupErweima.setVisibility(View.VISIBLE);
            } else {
                ll_change_manager.setVisibility(View.GONE);
                groupErweima.setVisibility(View.GONE);
            }

            // Collecting is offered only for multi-person groups.
            if (group.groupType == 2) {
                findViewById(R.id.enable_collect).setVisibility(View.VISIBLE);
                initCollectText(group.isCollected());
                findViewById(R.id.enable_collect).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        remoteToggleCollect();
                    }
                });
            } else {
                findViewById(R.id.enable_collect).setVisibility(View.GONE);
            }
            findViewById(R.id.chat_search_pic).setVisibility(View.VISIBLE);
            findViewById(R.id.chat_search_file).setVisibility(View.VISIBLE);
            findViewById(R.id.chat_search_file).setOnClickListener(onItemSearchClick);
            findViewById(R.id.chat_search_pic).setOnClickListener(onItemSearchClick);

            findViewById(R.id.chat_search_content).setVisibility(View.VISIBLE);
            findViewById(R.id.chat_search_content).setOnClickListener(onItemSearchClick);
        } else {
            findViewById(R.id.groupMaskAsReaded).setVisibility(View.GONE);
            findViewById(R.id.enable_collect).setVisibility(View.GONE);
        }
  
        // The count shown counts the current user. One participant who is me gives "1". One
        // participant who is someone else gives "2". Any larger list adds one to its size. An
        // empty or null list gives "1".
        if (group != null) {
            if (group.paticipant != null && group.paticipant.size() > 0) {
                ll_groupAllParticipants.setVisibility(View.VISIBLE);
                if (group.paticipant.size() == 1) {
                    if (group.paticipant.get(0).id.equals(Me.get().id)) {
                        tv_participant_num.setText((group.paticipant.size()) + AndroidUtils.s(R.string.person));
                    } else {
                        tv_participant_num.setText((group.paticipant.size() + 1) + AndroidUtils.s(R.string.person));
                    }
                } else {
                    tv_participant_num.setText((group.paticipant.size() + 1) + AndroidUtils.s(R.string.person));
                }
            } else {
                ll_groupAllParticipants.setVisibility(View.VISIBLE);
                tv_participant_num.setText("1" + AndroidUtils.s(R.string.person));
            }

            //添加群聊icon
            if (StringUtils.isBlank(group.headerUrl) && group.groupType == 1 &&
                    group.paticipant != null && group.paticipant.size() > 0) {
                group.headerUrl = group.paticipant.get(0).photoUrl;
            }
            // Requests a 180 px resized copy of the header image, with common_img_people as the
            // placeholder.
            String url = ImageLoaderUtils.getResizeUrl(group.headerUrl, 180);
            ImageLoaderUtils.displayImage(this, url, groupIcon, R.drawable.common_img_people, false, 90);
        }
    }

    /**
     * 跳到搜索界面
     *
     * @param i 1为文件，2为图片
     */
    private void gotoChatFilesActivity(int i) {
        // tab_position selects the opening tab of ChatFilesActivity: 1 for files, 2 for pictures,
        // as the two calls below show. The result comes back as REQ_CHATFILES.
        Bundle b = new Bundle();
        b.putString("extra_groupid", group.groupId);
        b.putInt("tab_position", i);

        ActivityIntentTools.gotoActivityForResultWithBundle(ChatSettingActivity.this,
                ChatFilesActivity.class, b, REQ_CHATFILES);
    }

    private View.OnClickListener onItemSearchClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves every row wired with onItemSearchClick in initUI, and the view
            // id picks the action.
            switch (v.getId()) {
                case R.id.ll_groupAllParticipants:
                    Intent intent = new Intent();
                    intent.setClass(ChatSettingActivity.this, SelectReplyContactActivity.class);
                    intent.putExtra("intent_from_chatsetting_showgroupparticitpan", true);
                    intent.putExtra("groupId", group.groupId);
                    intent.putExtra("intent_from_chatsetting_userid", userId);
                    startActivityForResult(intent, GOTO_SHOW_ALL_GROUP_PARTICIPANT);
                    break;
                case R.id.ll_group_erweima:
                    final ToggleQrCodefRequest qrRequest = new ToggleQrCodefRequest();
                    // currentStatus is the state being requested: 1 to enable when QR is currently
                    // off, 0 to disable when it is on. Capturing it as final lets the callback
                    // pick the toast for the state that was asked for, even after group.status
                    // changes.
                    final int currentStatus = group.isEnableQr() ? 0 : 1;
                    qrRequest.initParams(ShellSPConfigModule.getInstance().getCust3gNo(), Me.get().userId, group.groupId, currentStatus);
                    NetInterface.doHttpRemote(ChatSettingActivity.this, qrRequest, new ToggleQrCodefResponse(),
                            new AsynCallback<Response>() {
                                @Override
                                public void callback(Response _r) {
                                    if (_r.isSuccess()) {
                                        if (currentStatus == 1) {
                                            Toast.makeText(ChatSettingActivity.this, R.string.qr_enable, Toast.LENGTH_SHORT).show();
                                            TrackUtil.traceEvent(ChatSettingActivity.this, "session_settings_alert", "已开启");

                                        } else {
                                            Toast.makeText(ChatSettingActivity.this, R.string.qr_disenable, Toast.LENGTH_SHORT).show();
                                            TrackUtil.traceEvent(ChatSettingActivity.this, "session_settings_alert", "已关闭");

                                        }
                                        // XOR flips only the STATUS_QR bit, leaving the push and
                                        // collect bits alone. It runs only after server success,
                                        // so the local bit changes only once the server has
                                        // accepted the new state. The cached group is then updated
                                        // and the icon and title button redrawn.
                                        group.status ^= Group.STATUS_QR;
                                        Cache.cacheGroup(group);
                                        initQrText();
                                    } else
                                        Toast.makeText(ChatSettingActivity.this, R.string.action_failed, Toast.LENGTH_SHORT).show();
                                }
                            });
                    break;
                // The chosen new manager does not come back in the result Intent. onActivityResult
                // reads it from IntentExtraData.
                case R.id.ll_change_manager:
                    Intent changeManagerIntent = new Intent();
                    changeManagerIntent.setClass(ChatSettingActivity.this, SelectReplyContactActivity.class);
                    changeManagerIntent.putExtra("intent_from_chatsetting", true);
                    changeManagerIntent.putExtra("groupId", group.groupId);
                    changeManagerIntent.putExtra("intent_from_chatsetting_userid", userId);
                    startActivityForResult(changeManagerIntent, GOTO_CHANGE_MANAGER_REQUEST_CODE);
                    break;
                case R.id.chat_search_pic:
                    gotoChatFilesActivity(2);
                    break;
                case R.id.chat_search_file:
                    gotoChatFilesActivity(1);
                    break;
                case R.id.chat_search_content:
                    // The only place mSearchType leaves its default -1. finish() returns 3 in the
                    // "SearchType" extra.
                    mSearchType = 3;
                    finish();
                    break;
            }
        }
    };


    /**
     * Asks for confirmation before clearing the history; cancel only dismisses the dialog.
     */
    private View.OnClickListener delAllRecord = new View.OnClickListener() {
        public void onClick(View v) {
            DialogFactory.showAlert(ChatSettingActivity.this, getResources().getString(R.string.clear_chat_msg),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            remoteDelRecord();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
        }
    };

    /**
     * Set only when the chat-files screen returns RESULT_OK, then sent back as "hasChatFiles".
     */
    private boolean isHasChatFiles = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled rename normally does nothing. When the screen was opened only to rename,
        // cancelling closes it.
        if (requestCode == ChatSettingActivity.REQ_EDIT_GROUP_NAME) {
            if (RESULT_OK != resultCode) {
                if (isSetName) {
                    finish();
                }
                return;
            }
            // The rename is applied only after the server accepts it, in remoteUpdateName's
            // callback.
            if (data.hasExtra("groupname")) {
                String groupName = data.getStringExtra("groupname");
                remoteUpdateName(groupName);
            }
        } else if (requestCode == ChatSettingActivity.REQ_ADDPERSON || requestCode == ChatSettingActivity.REQ_CREATEGROUP) {
            if (RESULT_OK == resultCode) {
                // personId starts empty, so a result without "personId" has length 0 and later
                // skips the duplicate-pick toast.
                String[] personId = new String[0];
                // Filters the picked ids by dropping my own id and anyone already in
                // group.paticipant. Using a Set also collapses ids picked twice.
                Set<String> ids = new HashSet<String>();
                if (data.hasExtra("personId")) {
                    personId = data.getStringArrayExtra("personId");

                    for (int i = 0; i < personId.length; i++) {
                        if (!Me.get().id.equals(personId[i])) {
                            boolean isAddFlag = true;
                            if (group != null && group.paticipant != null) {
                                for (PersonDetail person : group.paticipant) {
                                    if (personId[i].equals(person.id)) {
                                        isAddFlag = false;
                                        break;
                                    }
                                }
                            }

                            if (isAddFlag) {
                                ids.add(personId[i]);
                            }

                        }
                    }

                }
                // The toast appears only when people were picked but all were filtered out. For
                // example, picking two existing members gives ids size 0 with length 2, so the
                // toast shows. Picking nobody does nothing silently.
                if (ids.size() == 0 && personId.length > 0) {
                    Toast.makeText(ChatSettingActivity.this, R.string.repeat_addperson_tip, Toast.LENGTH_SHORT).show();

                } else {
                    if (ids.size() > 0) {
                        if (requestCode == ChatSettingActivity.REQ_ADDPERSON) {
                            remoteAddGroupUser(ids.toArray(new String[ids.size()]));
                        } else if (requestCode == ChatSettingActivity.REQ_CREATEGROUP) {
                            // A new group gets the picked ids plus every current participant, or
                            // just the partner id when no group exists. For example, a one-to-one
                            // chat with B plus picks C and D sends C, D and B; the Set drops any
                            // repeat.
                            if (group != null) {
                                for (PersonDetail person : group.paticipant) {
                                    ids.add(person.id);
                                }
                            } else if (!StringUtils.isBlank(userId)) {
                                ids.add(userId);
                            }
                            remoteCreateGroup(ids.toArray(new String[ids.size()]));
                        }
                    }
                }

            }
        } else if (requestCode == ChatSettingActivity.REQ_CHATFILES) {
            // Closes straight away, passing the child's data plus "hasChatFiles" back to the
            // caller. It calls super.finish() so the overriding finish() does not call setResult
            // again and replace this data with the flag extras.
            if (RESULT_OK == resultCode) {
                isHasChatFiles = true;
                data.putExtra("hasChatFiles", isHasChatFiles);
                setResult(RESULT_OK, data);
                super.finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        } else if (requestCode == GOTO_CHANGE_MANAGER_REQUEST_CODE) {
            if (resultCode == RESULT_OK && data != null) {
                // Only the first selected person becomes the new manager. An empty or missing list
                // does nothing.
                List<PersonDetail> users = (List<PersonDetail>) IntentExtraData.getInstance().getExtra();
                if (users != null && users.size() > 0) {
                    // 转让群
                    remoteChangeGroupManager(group.groupId, users.get(0).id);
                }
            }
        } else if (requestCode == GOTO_DELETE_GROUP_PARTICIPANT) {
            if (resultCode == RESULT_OK && data != null) {
                // The child screen reports one of two outcomes: the current user left the group,
                // or members were removed.
                boolean QuitGroup = data.getBooleanExtra("isQuitGroup", false);
                boolean isDeleteMember = data.getBooleanExtra("isDeleteMember", false);

                if (QuitGroup) {// 退出群
                    // Set before finish() so "QuitGroup" is true in the returned result.
                    isQuitGroup = true;
                    finish();
                } else if (isDeleteMember) {
                    if (participantAdapter != null) {
                        String groupid = data.getStringExtra("groupChangeId");
                        // Reloads the group named by the child's "groupChangeId" from the cache,
                        // keeping the current object if nothing is cached under that id. Then
                        // redraws.
                        Group groupLocal = Cache.loadGroup(groupid);
                        if (groupLocal != null) {
                            group = groupLocal;
                        }
                        refreshUIWhenGroupChange(null);
                    }
                }
            }
        } else if (requestCode == GOTO_SHOW_ALL_GROUP_PARTICIPANT) {
            // The member list can change membership, so the grid and count are refreshed whatever
            // the result code.
            refreshUIWhenGroupChange(null);
        }
    }

    /**
     * Sets the title and makes the right button open the group's QR screen for the current group
     * id. initQrText and reInitTitleBarUI decide afterwards whether that button is visible and
     * enabled.
     */
    @Override
    protected void initTitleBar() {
        super.initTitleBar();

        mTitleBar.setTopTitle(getResources().getString(R.string.group_setting));

        mTitleBar.setRightBtnStatus(View.VISIBLE);
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("intent_groupId", group.groupId);
                intent.setClass(ChatSettingActivity.this, GroupQRCodeActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_xtchat_setting);

        // Launch parameters: IsSetName (rename-only mode), groupId (an existing group), userId
        // (the one-to-one partner) and status (bits for a locally built chat).
        Bundle data = getIntent().getExtras();
        isSetName = data.getBoolean("IsSetName", false);
        groupId = data.getString("groupId");
        userId = data.getString("userId");
        status = data.getInt("status");
        // A blank groupId skips the cache lookup, so the code falls through to building a
        // one-to-one chat.
        if (!StringUtils.isBlank(groupId)) {
            group = Cache.loadGroup(groupId);
        }

        // With no cached group, a local one-to-one Group (type 1) is built from the partner's
        // cached PersonDetail and named after the partner. If the partner is not cached either,
        // group stays null.
        if (group == null) {
            try {
                List<PersonDetail> personDetails = new ArrayList<PersonDetail>();
                PersonDetail personDetail = Cache.getPersonDetail(userId);
                if (personDetail != null) {
                    personDetails.add(personDetail);
                    group = new Group();
                    group.groupType = 1;
                    group.status = status;
                    if (personDetails != null && personDetails.size() > 0) {
                        group.paticipant = personDetails;
                    }
                    group.groupName = personDetail.name;
                }
            } catch (Exception e) {
                // On an exception the error is logged. A group created before the failure is kept,
                // but its name is blanked.
                LogUtil.e("chatsetting", "" + e.getMessage());
                if (group != null) {
                    group.groupName = "";
                }
            }

        }

        // No group means it vanished locally, or the one-to-one partner is not cached.
        if (group == null) {
            // group no longer exists locally: drop its messages and leave
            if (groupId != null) {
                // Deletes local messages only when a groupId was given, because a missing partner
                // leaves nothing stored under a group id.
                delGroupInDb(groupId);
            }
            ToastUtils.showMessage(this, getResources().getString(R.string.chat_exist_tip));
            // Closing here still runs the overriding finish(), which returns the default flags
            // without a groupId.
            finish();
        } else {
            // initUI runs before reInitTitleBarUI so the title bar rule that also requires
            // managerIds overrides the QR-only rule applied in initQrText.
            initUI();
            reInitTitleBarUI();
            // Opens the name editor straight away in rename-only mode. Its result closes the
            // screen through onActivityResult or remoteUpdateName.
            if (isSetName) {
                gotoGroupNameModifyActivity();
            }
            if (!TextUtils.isEmpty(groupId)) {
                // The listener is registered only when a groupId was given, and onDestroy removes
                // it under the same check so the add and remove stay paired.
                EcLite.addListener(getGroupListListener);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!TextUtils.isEmpty(groupId)) {
            EcLite.removeListener(getGroupListListener);
        }
    }


    /**
     * In edit mode Back leaves edit mode instead of closing the screen. It refills the grid with
     * the full participant list and the control cells. Any other key, or Back outside edit mode,
     * goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (participantAdapter != null && participantAdapter.isDelete()) {
                participantAdapter.setDelete(false);
                participantAdapter.init(group.paticipant);
                addControlBtn();
                result = true;
            }
        }
        if (!result) {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The bus is registered only while the screen is resumed, so refreshUIWhenGroupChange
        // events arrive only while it is visible. onResume reverses this.
        EContactApplication.activityPaused();
        BusProvider.unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EContactApplication.activityResumed();
        BusProvider.register(this);
    }

    /**
     * Backs the member grid. The list holds a synthetic "me" entry when the members lack one, then
     * the members, then any control cells appended by addControlBtn. isDelete marks edit mode, in
     * which getView shows delete buttons.
     */
    class ParticipantAdapter extends BaseAdapter {

        /**
         * A LinkedList serves as the adapter's own storage, separate from group.paticipant. init
         * and addItem change only this list.
         */
        List<PersonDetail> persons = new LinkedList<PersonDetail>();
        boolean isDelete = false;

        /**
         * Checks whether "me" is present in the untrimmed list, then appends the subParticipant
         * preview of that list. subParticipant reads the outer `group` field.
         */
        ParticipantAdapter(List<PersonDetail> persons) {
            if (!isContainMe(persons)) {
                this.persons.add(getMe());
            }
            if (persons != null && persons.size() > 0) {
                this.persons.addAll(subParticipant(group, persons));
            }
            isDelete = false;
        }

        /**
         * Appends one entry, typically a plus or minus control cell, and redraws the grid.
         */
        public void addItem(PersonDetail person) {
            if (persons == null) {
                persons = new LinkedList<PersonDetail>();
            }
            persons.add(person);
            notifyDataSetChanged();
        }

        public int getCount() {
            return persons.size();
        }

        public Object getItem(int position) {
            return persons.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds a grid entry for the current user from Me. hasOpened is 1 so getView shows no
         * status badge on it, and partnerType comes from the shell config so the partner marker
         * matches the user's own account.
         */
        private PersonDetail getMe() {
            Me meItem = Me.get();
            PersonDetail person = new PersonDetail();
            person.id = meItem.id;
            person.name = meItem.name;
            person.photoId = meItem.photoId;
            person.photoUrl = meItem.photoUrl;
            person.hasOpened = 1;
            person.logoBitmap = meItem.logoBitmap;
            person.partnerType = ShellSPConfigModule.getInstance().getPartnerType();
            return person;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Standard holder pattern: a new cell inflates the layout and caches its child views
            // in a tag, while a recycled cell reuses the cached views.
            ParticipantAdapter.ViewHolder viewHolder = null;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.fag_xtchat_setting_participant, null);
                viewHolder.photo = (ImageView) convertView.findViewById(R.id.photo);
                viewHolder.available = (ImageView) convertView.findViewById(R.id.person_available);
                viewHolder.personName = (TextView) convertView.findViewById(R.id.personName);
                viewHolder.tv_manager_tip = (TextView) convertView.findViewById(R.id.tv_manager_tip);
                viewHolder.deleteBtn = (Button) convertView.findViewById(R.id.deleteBtn);
                viewHolder.personDelete = convertView.findViewById(R.id.person_deleted);
                // One BadgeView is attached to the photo when the cell is created; later binds set
                // its text or hide it.
                viewHolder.statusView = new BadgeView(parent.getContext(), viewHolder.photo);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ParticipantAdapter.ViewHolder) convertView.getTag();
            }
            PersonDetail person = persons.get(position);
            if (person != null) {
                viewHolder.personName.setText(person.name);
                viewHolder.photo.setTag(person.id);
                if (person.partnerType == 1) {
                    ActivityUtils.setTextViewDrawableLeft(viewHolder.personName, R.drawable.message_tip_shang_small);
                } else {
                    ActivityUtils.cleanTextViewDrawable(viewHolder.personName);
                }
                // In edit mode every entry except the current user gets a delete button tagged
                // with its id. Otherwise the tag is cleared, so a recycled cell cannot leave an
                // old id behind for deleteBtnOnClickListener.
                if (isDelete() && !Me.get().id.equals(person.id)) {
                    viewHolder.deleteBtn.setVisibility(View.VISIBLE);
                    viewHolder.deleteBtn.setTag(person.id);
                    viewHolder.deleteBtn.setOnClickListener(deleteBtnOnClickListener);
                } else {
                    viewHolder.deleteBtn.setTag(null);
                    viewHolder.deleteBtn.setVisibility(View.GONE);
                }
                // Control cells load an empty URL with a plus or minus drawable, so the loader
                // shows that drawable.
                if (ADD.equals(person.id)) {
                    ImageLoaderUtils.displayImage(parent.getContext(), "", viewHolder.photo,
                            R.drawable.detail_icon_more);
                    viewHolder.available.setVisibility(View.GONE);
                } else if (DEL.equals(person.id)) {
                    ImageLoaderUtils.displayImage(parent.getContext(), "", viewHolder.photo,
                            R.drawable.detail_icon_minus);
                    viewHolder.available.setVisibility(View.GONE);
                } else {
                    // Real members get a 180 px resized avatar with the default user picture as
                    // placeholder.
                    String url = ImageLoaderUtils.getResizeUrl(person.photoUrl, 180);
                    ImageLoaderUtils.displayImage(parent.getContext(), url, viewHolder.photo,
                            R.drawable.common_img_userpic_normal, false, 90);
                    // hasOpened -1 is checked first and shows the "canceled" badge. Otherwise
                    // hasOpened() false shows the "unactivated" badge. Any other member hides the
                    // badge, which also clears one left on a recycled cell.
                    if (person.hasOpened == -1) {
                        viewHolder.statusView.setText(getResources().getString(R.string.canceled));
                        viewHolder.statusView.showAvatarTips1((int) parent.getContext().getResources().getDimension(R.dimen.app_main_item_head_height),
                                (int) parent.getContext().getResources().getDimension(R.dimen.app_main_item_head_height));
                    } else if (!person.hasOpened()) {
                        viewHolder.statusView.setText(getResources().getString(R.string.unactivated));
                        viewHolder.statusView.showAvatarTips1((int) parent.getContext().getResources().getDimension(R.dimen.app_main_item_head_height),
                                (int) parent.getContext().getResources().getDimension(R.dimen.app_main_item_head_height));
                    } else if (viewHolder.statusView != null) {
                        viewHolder.statusView.hide();
                    }

                }
                if (StringUtils.isStickBlank(group.managerIds)) {// 是否为空
                    viewHolder.personName.setTextColor(getResources().getColor(R.color.primary_fc1));
                    viewHolder.tv_manager_tip.setVisibility(View.GONE);
                } else {// 不为空
                    if (group.isManager(person.id)) {// 群管理员
                        viewHolder.personName.setTextColor(getResources().getColor(R.color.accent_fc5));
                        viewHolder.tv_manager_tip.setVisibility(View.VISIBLE);
                    } else if (person.id.equals(Me.get().id) && group.isGroupManagerIsMe()) {// 群主是我
                        viewHolder.personName.setTextColor(getResources().getColor(R.color.accent_fc5));
                        viewHolder.tv_manager_tip.setVisibility(View.VISIBLE);
                    } else {// 过滤其它人
                        viewHolder.personName.setTextColor(getResources().getColor(R.color.primary_fc1));
                        viewHolder.tv_manager_tip.setVisibility(View.GONE);
                    }
                }
            }
            return convertView;
        }

        /**
         * Replaces the list contents and redraws. A null argument is treated as empty, and "me" is
         * put first when missing. It adds no control cells; trimming and control cells are left to
         * the caller.
         */
        public void init(List<PersonDetail> persons_) {
            if (persons_ == null) {
                persons_ = new ArrayList<PersonDetail>();
            }
            persons.clear();
            if (!isContainMe(persons_)) {
                persons.add(getMe());
            }
            persons.addAll(persons_);
            notifyDataSetChanged();
        }

        /**
         * Compares ids with the current user's id, skipping null entries and null ids. A null list
         * counts as not containing me.
         */
        private boolean isContainMe(List<PersonDetail> persons) {
            boolean result = false;
            if (persons != null) {

                for (PersonDetail person : persons) {
                    if (person != null && person.id != null && person.id.equals(Me.get().id)) {
                        result = true;
                        break;
                    }
                }
            }
            return result;
        }

        /**
         * 是否为编辑状态
         *
         * @return true为编辑状态，false为非编辑状态。
         */
        public boolean isDelete() {
            return isDelete;
        }

        /**
         * 设置编辑状态，当为true时为编辑状态，否则位非编辑状态。
         *
         * @param isDelete
         */
        public void setDelete(boolean isDelete) {
            this.isDelete = isDelete;
        }

        class ViewHolder {
            ImageView photo;
            ImageView available;
            TextView personName;
            TextView tv_manager_tip;
            Button deleteBtn;
            View personDelete;
            BadgeView statusView;

        }
    }


    /**
     * isQuitGroup and mSearchType are returned by finish(); -1 means no search was requested.
     */
    private boolean isQuitGroup = false;
    private int mSearchType = -1;

    /**
     * 清空聊天记录
     */
    private void remoteDelRecord() {
        // Clears history on the server. On success it sets isDeleteAll for the caller and removes
        // the group's cached messages. Nothing is sent when group is null.
        if (group != null) {
            DelGroupRecordRequest request = new DelGroupRecordRequest();
            request.setGroupId(group.groupId);
            NetInterface.doHttpRemote(this, request, new DelGroupRecordResponse(),
                    new AsynCallback<Response>() {
                        public void callback(Response _r) {
                            if (_r.isSuccess()) {
                                Toast.makeText(ChatSettingActivity.this, R.string.clear_success, Toast.LENGTH_SHORT).show();
                                TrackUtil.traceEvent(ChatSettingActivity.this, "session_settings_clear");
                                isDeleteAll = true;
                                MsgCacheItem.delMessage(group.groupId);
                            } else
                                Toast.makeText(ChatSettingActivity.this, R.string.clear_failed, Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * 全部标记已读
     */
    private void remoteMarkAllAsRead() {
        // Marks every message read on the server. On success it sets isMarkAllAsRead for the
        // caller and marks the cached messages read.
        if (group != null) {
            GroupMarkAllAsReadRequest request = new GroupMarkAllAsReadRequest();
            request.setGroupId(group.groupId);
            NetInterface.doHttpRemote(this, request, new GroupMarkAllAsReadResponse(),
                    new AsynCallback<Response>() {
                        public void callback(Response _r) {
                            if (_r.isSuccess()) {
                                Toast.makeText(ChatSettingActivity.this, R.string.marked_as_read, Toast.LENGTH_SHORT).show();
                                isMarkAllAsRead = true;
                                MsgCacheItem.markAllAsRead(group.groupId);
                                TrackUtil.traceEvent(ChatSettingActivity.this, "session_settings_markread");
                            } else
                                Toast.makeText(ChatSettingActivity.this, R.string.marked_failed, Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * 开启、关闭弹出新消息提示
     */
    private void remoteTogglePush() {
        if (group != null) {
            TogglePushRequest request = new TogglePushRequest();
            request.setGroupId(group.groupId);

            // Same convention as the QR toggle: 1 asks to turn push on when it is off, 0 asks to
            // turn it off.
            final int status = group.isEnablePush() ? 0 : 1;
            request.setStatus(status);
            NetInterface.doHttpRemote(this, request, new TogglePushResponse(),
                    new AsynCallback<Response>() {
                        public void callback(Response _r) {
                            if (_r.isSuccess()) {
                                if (status == 1) {
                                    Toast.makeText(ChatSettingActivity.this, R.string.push_enable, Toast.LENGTH_SHORT).show();
                                    TrackUtil.traceEvent(ChatSettingActivity.this, "session_settings_alert", "已开启");
                                } else {
                                    Toast.makeText(ChatSettingActivity.this, R.string.push_disenable, Toast.LENGTH_SHORT).show();
                                    TrackUtil.traceEvent(ChatSettingActivity.this, "session_settings_alert", "已关闭");

                                }
                                // Flips only the STATUS_PUSH bit after server success, caches the
                                // group, then redraws the icon from the new bit.
                                group.status ^= Group.STATUS_PUSH;
                                Cache.cacheGroup(group);
                                initPushText();
                            } else
                                Toast.makeText(ChatSettingActivity.this, R.string.action_failed, Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * 收藏群组
     */
    private void remoteToggleCollect() {
        if (group != null) {
            ToggleCollectRequest request = new ToggleCollectRequest();
            request.setGroupId(group.groupId);

            // 1 asks to collect and 0 to un-collect, from the current bit.
            final int status = group.isCollected() ? 0 : 1;
            request.setStatus(status);
            NetInterface.doHttpRemote(this, request, new ToggleCollectResponse(),
                    new AsynCallback<Response>() {
                        public void callback(Response _r) {
                            if (_r.isSuccess()) {
                                if (status == 1) {
                                    ToastUtils.showMessage(ChatSettingActivity.this, getResources().getString(R.string.save_contact));
                                    TrackUtil.traceEvent(ChatSettingActivity.this, "session_settings_favorite", "已开启");
                                } else {
                                    ToastUtils.showMessage(ChatSettingActivity.this, getResources().getString(R.string.delete_contact));
                                    TrackUtil.traceEvent(ChatSettingActivity.this, "session_settings_favorite", "已关闭");
                                }
                                // Flips only STATUS_COLLECTED after success and redraws from the
                                // flipped bit.
                                group.status ^= Group.STATUS_COLLECTED;
                                Cache.cacheGroup(group);
                                initCollectText(group.isCollected());
                            } else
                                ToastUtils.showMessage(ChatSettingActivity.this, getResources().getString(R.string.action_failed));
                        }
                    });
        }
    }

    /**
     * 修改群名称
     */
    private void remoteUpdateName(final String str) {
        // On success the name is stored on the group, cached and shown, with the partner marker
        // rule reapplied. On failure a toast appears and the old name stays. In rename-only mode
        // the screen closes either way.
        if (group != null) {
            UpdateGroupNameRequest request = new UpdateGroupNameRequest();
            request.setGroupId(group.groupId);
            request.setGroupName(str);
            NetInterface.doHttpRemote(this, request, new UpdateGroupNameResponse(),
                    new AsynCallback<Response>() {
                        public void callback(Response _r) {
                            if (_r.isSuccess()) {
                                group.groupName = str;
                                Cache.cacheGroup(group);
                                mGroupName.setText(group.groupName);
                                if (group.partnerType == 1) {
                                    ActivityUtils.setTextViewDrawableLeft(mGroupName, R.drawable.message_tip_shang);
                                } else {
                                    ActivityUtils.cleanTextViewDrawable(mGroupName);
                                }
                                TrackUtil.traceEvent(ChatSettingActivity.this, "session_settings_namemodify_ok");
                            } else {
                                Toast.makeText(ChatSettingActivity.this, R.string.update_failed, Toast.LENGTH_SHORT).show();
                            }
                            if (isSetName) {
                                finish();
                            }
                        }
                    });
        }
    }

    /**
     * 添加群成员
     */
    private void remoteAddGroupUser(final String[] personId) {
        // Expects ids already filtered by onActivityResult. The same array is reused after success
        // to update the local member list.
        if (group != null) {
            AddGroupUserRequest request = new AddGroupUserRequest();
            request.setGroupId(group.groupId);

            for (int i = 0; i < personId.length; i++) {
                request.addUserId(personId[i]);
            }


            NetInterface.doHttpRemote(this, request, new AddGroupUserResponse(),
                    new AsynCallback<Response>() {
                        public void callback(Response _r) {
                            if (_r.isSuccess()) {
                                Toast.makeText(ChatSettingActivity.this, R.string.addperson_success, Toast.LENGTH_SHORT).show();
                                addGroupUserInDb(personId);
                                TrackUtil.traceEvent(ChatSettingActivity.this, "session_settings_addinguser");

                            } else
                                Toast.makeText(ChatSettingActivity.this, getResources().getString(R.string.addperson_failed, _r.getError()), Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * 创建群组
     */
    private void remoteCreateGroup(String[] personId) {
        // Both the request and the response get the member ids. On success the returned group
        // replaces the current one and initUI rebuilds the screen around it.
        CreateGroupRequest request = new CreateGroupRequest();
        CreateGroupResponse response = new CreateGroupResponse();
        for (int i = 0; i < personId.length; i++) {
            request.addUserId(personId[i]);
            response.addUserId(personId[i]);
        }
        NetInterface.doHttpRemote(this, request, response,
                new AsynCallback<Response>() {
                    public void callback(Response _r) {
                        if (_r.isSuccess()) {
                            group = ((CreateGroupResponse) _r).getGroup();
                            initUI();
                        } else {
                            Toast.makeText(ChatSettingActivity.this, getResources().getString(R.string.create_failed, _r.getError()), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 删除群成员
     */
    private void remoteDelGroupUser(final String userId, final boolean isDelGroup) {
        // Removes one user from the group. Removing the current user, or any call with isDelGroup
        // true (leaving), takes the exit path; other removals only update the local member list.
        if (group != null) {
            DelGroupUserRequest request = new DelGroupUserRequest();
            request.setGroupId(group.groupId);
            request.userIds.add(userId);

            NetInterface.doHttpRemote(this, request, new DelGroupUserResponse(),
                    new AsynCallback<Response>() {
                        public void callback(Response _r) {
                            if (_r.isSuccess()) {
                                Toast.makeText(ChatSettingActivity.this, R.string.delete_success, Toast.LENGTH_SHORT).show();
                                if (Me.get().id.equals(userId) || isDelGroup) {
                                    // Exit path: calls Agora.logout for the group, deletes its
                                    // local messages and asks the open chat screen to finish, then
                                    // closes this screen.
                                    Agora.logout(group.groupId);
                                    delGroupInDb(group.groupId);
                                    ChatActivity.getChatActivity().finishForNoPerson();
                                    // Set before finish(), which sends it back in the result.
                                    isQuitGroup = true;
                                    finish();
                                    TrackUtil.traceEvent(ChatSettingActivity.this, "session_settings_quit");
                                } else {
                                    delGroupUserInDb(userId);
                                    TrackUtil.traceEvent(ChatSettingActivity.this, "session_settings_cutdownuser");
                                }
                            } else
                                Toast.makeText(ChatSettingActivity.this, R.string.delete_fail, Toast.LENGTH_SHORT).show();

                        }
                    });
        }
    }

    /**
     * 获取群详情的监听器
     */
    private EcLiteMessageCallback getGroupListListener = new EcLiteMessageCallback() {

        @Override
        public int getType() {
            return EcLiteMessageWhat.GET_GROUP_LIST;
        }

        @Override
        public void callback(Response _r) {
            // Reacts to GET_GROUP_LIST results. When the list contains this screen's groupId, that
            // group replaces the current one, but only the title bar is refreshed here. Failed
            // responses are ignored.
            GroupListResponse response = (GroupListResponse) _r;
            if (response.isOk()) {
                List<Group> groups = response.getGroups();
                for (Group mGroup : groups) {
                    if (mGroup.groupId.equals(groupId)) {
                        group = mGroup;
                        reInitTitleBarUI();
                        break;
                    }
                }
            }
        }
    };

    private List<PersonDetail> subParticipant(Group group, List<PersonDetail> participants) {
        List<PersonDetail> participantsTmp = null;
        if (group != null && participants != null && participants.size() > 0) {
            participantsTmp = new ArrayList<PersonDetail>();
            PersonDetail personDetailManager = null;
            if (group.isGroupManagerIsMe()) {// 群组管理者是我
                if (participants.size() <= 4) {
                    return participants;
                } else {
                    // Copies members in order, stopping at 5 once my id has been seen and at 4
                    // while it has not; the adapter adds "me" when absent. For example, with me at
                    // index 2 of 7, entries 0 to 4 are kept (5 entries). With me at index 6,
                    // entries 0 to 3 are kept.
                    boolean isOver = false;
                    for (int i = 0; i < participants.size(); i++) {
                        if (participants.get(i).id.equals(Me.get().id)) {
                            isOver = true;
                        }
                        participantsTmp.add(participants.get(i));
                        if (isOver) {// 当前已经存在本人
                            if (participantsTmp.size() == 5) {
                                break;
                            }
                        } else {
                            if (participantsTmp.size() == 4) {
                                break;
                            }
                        }

                    }
                }
            } else {// 群组管理者不是我
                // When someone else manages the group, manager entries are held back (the last one
                // seen wins) and put first. Non-managers are copied while the index is below 5. At
                // index 5 the copy stops if a manager was seen; otherwise the fifth copy is
                // dropped and scanning continues only to find a manager. Example: [A,B,M,C,D,E,F]
                // gives [M,A,B,C,D]. Example: [A,B,C,D,E,F] with no manager gives [A,B,C,D].
                for (int i = 0; i < participants.size(); i++) {
                    PersonDetail personDetail = participants.get(i);
                    if (group.isManager(personDetail.id)) {
                        personDetailManager = personDetail;
                    } else {
                        if (i < 5) {
                            participantsTmp.add(personDetail);
                        } else if (i == 5) {
                            // `i` counts all participants, managers included, so the index-5
                            // cut-off can fall on an earlier non-manager when a manager sits among
                            // the first five.
                            if (personDetailManager != null) {
                                break;
                            } else {
                                participantsTmp.remove(4);
                                continue;
                            }
                        } else {
                            if (personDetailManager != null) {
                                break;
                            }
                        }
                    }
                }
                if (personDetailManager != null) {
                    participantsTmp.add(0, personDetailManager);
                }
            }
            participants = participantsTmp;
        } else {
            participants = null;
        }
        return participants;
    }

    /**
     * 转让群
     */
    private void remoteChangeGroupManager(final String groupId, final String managerId) {
        // Makes managerId the group's manager through doSimpleHttpRemoter, which is called without
        // this screen as context.
        TransferManagerRequest request = new TransferManagerRequest();
        TransferManagerResponse response = new TransferManagerResponse();
        request.groupId = groupId;
        request.managerIds = managerId;

        NetInterface.doSimpleHttpRemoter(request, response, new AsynCallback<Response>() {
            @Override
            public void callback(Response _r) {
                if (_r.isSuccess()) {
                    TransferManagerResponse tResponse = (TransferManagerResponse) _r;
                    Toast.makeText(ChatSettingActivity.this, getResources().getString(R.string.assigned_administrator), Toast.LENGTH_SHORT).show();
                    // Stores the first returned manager id, updates the stored group record and
                    // rebuilds the preview. addControlBtn re-checks isGroupManagerIsMe on the
                    // updated group to decide on the minus cell.
                    if (tResponse.managerIds != null && tResponse.managerIds.size() > 0) {
                        group.managerIds = tResponse.managerIds.get(0);
                        XTMessageDataHelper dataHelper = new XTMessageDataHelper(ChatSettingActivity.this);
                        dataHelper.update(group);
                        participantAdapter.init(subParticipant(group, group.paticipant));
                        addControlBtn();
                        participantAdapter.notifyDataSetChanged();
                    }

                    // The transfer row is hidden after any successful transfer, even if the
                    // response carried no manager ids.
                    ll_change_manager.setVisibility(View.GONE);
                } else {
                    Toast.makeText(ChatSettingActivity.this, _r.getError(), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Subscribe
    public void refreshUIWhenGroupChange(GroupChangeEvent event) {
        Group groupLocal = Cache.loadGroup(group.groupId);
        if (groupLocal != null) {
            group = groupLocal;
        }

        if (participantAdapter != null) {
            participantAdapter.init(subParticipant(group, group.paticipant));
            if (!participantAdapter.isDelete())// 非编辑状态
                addControlBtn();
        }

        // Counts the current user once. For example, four participants without me show 5, and four
        // with me show 4.
        boolean isContainMe = false;
        for (int i = 0; i < group.paticipant.size(); i++) {
            if (group.paticipant.get(i).id.equals(Me.get().id)) {
                isContainMe = true;
                break;
            }
        }
        if (isContainMe) {
            tv_participant_num.setText(group.paticipant.size() + AndroidUtils.s(R.string.person));
        } else {
            tv_participant_num.setText((group.paticipant.size() + 1) + AndroidUtils.s(R.string.person));
        }
    }

    /**
     * Shows the title bar QR button only when QR is enabled and the group has manager ids. This is
     * stricter than initQrText, and it runs after initUI in onCreate and after each group-list
     * update.
     */
    private void reInitTitleBarUI() {
        if (group != null && group.isEnableQr() && !TextUtils.isEmpty(group.managerIds)) {
            mTitleBar.setRightBtnStatus(View.VISIBLE);
            mTitleBar.setRightBtnIcon(R.drawable.qrcode);
            mTitleBar.setRightBtnEnable(true);
        } else {
            mTitleBar.setRightBtnEnable(false);
            mTitleBar.setRightBtnStatus(View.GONE);
        }
    }

}
