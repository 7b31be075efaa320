/*
 * The constructor reads the ids and mode flags from the intent. start then loads the group, fills
 * source and sets the screen up. Ticks go into selected and the search box fills search, and
 * getSearchPersonDetailsItem reads whichever of source or search is on screen. Every change to the
 * selection refreshes select-all, both adapters and the confirm button. confirmBtnClick ends the
 * screen according to the mode, while remoteDelGroupUser and reqAddPersonAndCreateGroup send
 * server requests and update the cached participants on success. Methods that use group assume
 * start has found one.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.ParticipantCacheItem;
import com.dornemex.eas.eclite.message.AddGroupUserRequest;
import com.dornemex.eas.eclite.message.AddGroupUserResponse;
import com.dornemex.eas.eclite.message.CreateGroupRequest;
import com.dornemex.eas.eclite.message.CreateGroupResponse;
import com.dornemex.eas.eclite.message.DelGroupUserRequest;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.ChatActivity;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The group members / reply picker's presenter. The people come from the group of the groupId extra
 * (without one: the one-to-one chat with the intent_from_chatsetting_userid person). The mode that
 * ChatSettingActivity asks for decides the screen: the members to remove ("删除(n)", asked once
 * more, then DelGroupUserRequest), the member to hand management over to (one; handed back through
 * IntentExtraData), or all members (me first) only to look at, with "add" in the title bar.
 */
public class SelectReplyContactPresenter implements SelectReplyContactContract.Presenter {
	private final SelectReplyContactContract.View view;
	/**
	 * Everyone who can be listed, in start's order. A successful add-to-group appends the new
	 * members here as well.
	 */
	private final List<PersonDetail> source = new ArrayList<PersonDetail>();
	/**
	 * Ticked people, in tick order. selectPerson keeps ids unique by toggling, but
	 * managersSelectPerson appends without an id check.
	 */
	private final List<PersonDetail> selected = new ArrayList<PersonDetail>();
	/**
	 * searchPersonDetailsFilter appends without clearing, so callers clear this list first through
	 * clearSearchPersonDetails.
	 */
	private final List<PersonDetail> search = new ArrayList<PersonDetail>();
	private final String groupId;
	private final String userId;
	private final boolean deleteMember;
	private final boolean showParticipants;
	private final boolean changeManager;
	private final boolean notShowManagers;
	/**
	 * Set by start. It stays null until then, and also when no group could be found.
	 */
	private Group group;
	/** The list on screen is the search result (text in the search box). */
	private boolean searching;

	public SelectReplyContactPresenter(SelectReplyContactContract.View view, Intent intent) {
		this.view = view;
		groupId = intent.getStringExtra("groupId");
		userId = intent.getStringExtra(SelectReplyContactActivity.INTENT_FROM_CHATSETTING_USERID);
		deleteMember = intent.getBooleanExtra(SelectReplyContactActivity.INTENT_FROM_CHATSETTING_DELETE_MEMBER, false);
		showParticipants = intent.getBooleanExtra(SelectReplyContactActivity.INTENT_FROM_CHATSETTING_SHOWGROUPPARTICIPANT, false);
		// The plain chat-setting flag means handing management over.
		changeManager = intent.getBooleanExtra(SelectReplyContactActivity.INTENT_FROM_CHATSETTING, false);
		notShowManagers = intent.getBooleanExtra(SelectReplyContactActivity.INTENT_NOT_SHOW_MANAGERS, false);
		view.setPresenter(this);
	}

	public void start() {
		Context ctx = view.getContext();
		// A blank groupId means the one-to-one chat. Otherwise the group comes from the cache and
		// may be null.
		group = StringUtils.isBlank(groupId) ? oneToOne() : Cache.loadGroup(groupId);
		if (group == null) {
			view.showToast(ctx.getString(R.string.chat_exist_tip));
			view.finishActivity();
			return;
		}
		if (showParticipants) {
			source.add(me());
		}
		for (PersonDetail p : group.paticipant) {
			// Managers are skipped only with notShowManagers. For example, with it set and 2 of 5
			// participants managers, source gets 3.
			if (!notShowManagers || !group.isManager(p.id)) {
				source.add(p);
			}
		}
		// Modes are checked in this order, so listing all wins over manager change, which wins
		// over delete. With no flag set, only the shared setup below runs.
		if (showParticipants) {
			// The count is source's size, me included. For example, 3 participants show (4).
			view.setTopTitle(ctx.getString(R.string.group_all_participants) + "(" + source.size() + ")");
			view.setLlSelectAllStatus(View.GONE);
			view.setPersonSelectBottomLayoutStatus(View.GONE);
			view.setRightBtnStatus(View.VISIBLE);
		} else if (changeManager) {
			view.setTopTitle(ctx.getString(R.string.change_manager));
			view.setLlSelectAllStatus(View.GONE);
		} else if (deleteMember) {
			view.setTopTitle(ctx.getString(R.string.delete_member));
		}
		view.initViewsEvent();
		// Runs after the events are wired. selected is still empty, so the confirm button starts
		// disabled.
		setBtnFinishTextAndStatue();
	}

	/** The chat with one person, as ChatSettingActivity shows it when there is no group yet. */
	private Group oneToOne() {
		// A null or unknown userId yields no group, and start then ends the screen.
		PersonDetail partner = Cache.getPersonDetail(userId);
		if (partner == null) {
			return null;
		}
		Group g = new Group();
		g.groupType = 1;
		g.groupName = partner.name;
		g.partnerType = partner.partnerType;
		// The group holds only the partner, with no groupId set.
		g.paticipant.add(partner);
		return g;
	}

	/**
	 * Built from Me on every call rather than looked up in the cache.
	 */
	private static PersonDetail me() {
		PersonDetail p = new PersonDetail();
		p.id = Me.get().id;
		p.name = Me.get().name;
		p.photoUrl = Me.get().photoUrl;
		p.hasOpened = 1;
		return p;
	}

	public Group getGroup() {
		return group;
	}

	public List<PersonDetail> getSourcePersonDetails() {
		return source;
	}

	public List<PersonDetail> getSelectedPersonDetails() {
		return selected;
	}

	public List<PersonDetail> getSearchPersonDetails() {
		return search;
	}

	public void clearSelectedPersonDetails() {
		selected.clear();
	}

	public void addPersonDetailsFromSourcePersonDetails() {
		selected.addAll(source);
	}

	public void clearSearchPersonDetails() {
		search.clear();
		// Clearing switches getSearchPersonDetailsItem back to source.
		searching = false;
	}

	/** The people whose name holds the text (any case). */
	public void searchPersonDetailsFilter(CharSequence text) {
		// searching is set even for empty text. Every person with a name then matches, because
		// contains("") is true.
		searching = true;
		String key = text.toString().toLowerCase();
		for (PersonDetail p : source) {
			// People whose name is null never match.
			if (p.name != null && p.name.toLowerCase().contains(key)) {
				search.add(p);
			}
		}
	}

	public void setBtnFinishTextAndStatue() {
		Context ctx = view.getContext();
		int count = selected.size();
		// Manager change shows only the confirm label. Other modes append the count, so two ticked
		// in delete mode show the delete label followed by (2).
		if (changeManager) {
			view.setConfirmBtnText(ctx.getString(R.string.sure));
		} else {
			view.setConfirmBtnText(ctx.getString(deleteMember ? R.string.delete : R.string.start) + "(" + count + ")");
		}
		// Disabled while nothing is ticked, in step with confirmBtnClick's empty check.
		view.setConfirmBtnEnabled(count > 0);
	}

	public PersonDetail getSearchPersonDetailsItem(int position, int headerCount) {
		List<PersonDetail> shown = searching ? search : source;
		// Positions include header rows. Position 3 with 1 header reads index 2, and header rows
		// or positions past the end return null.
		int i = position - headerCount;
		return i >= 0 && i < shown.size() ? shown.get(i) : null;
	}

	public PersonDetail getSelectedPersonDetailsItem(int position) {
		return position >= 0 && position < selected.size() ? selected.get(position) : null;
	}

	public boolean isPersonIdInSelectPersonDetails(String personId) {
		return indexOf(selected, personId) >= 0;
	}

	private static int indexOf(List<PersonDetail> persons, String personId) {
		for (int i = 0; i < persons.size(); i++) {
			// Matches by id rather than by object, so a search hit and a ticked copy of the same
			// person count as one. Ids are expected to be non-null.
			if (persons.get(i).id.equals(personId)) {
				return i;
			}
		}
		return -1;
	}

	/** Ticks the person, or unticks a ticked one; management goes to one person only. */
	public void selectPerson(PersonDetail person) {
		// Toggles by id. In manager mode, ticking B while A is ticked leaves only B.
		int i = indexOf(selected, person.id);
		if (i >= 0) {
			selected.remove(i);
		} else {
			if (changeManager) {
				selected.clear();
			}
			selected.add(person);
		}
		selectionChanged();
	}

	/** Ticks a person who is not a manager yet (ticked ones are unticked through selectPerson). */
	public void managersSelectPerson(PersonDetail person) {
		selected.add(person);
		selectionChanged();
	}

	private void selectionChanged() {
		// Shows select-all as ticked only when every source person is ticked. An empty source
		// never counts as all selected.
		view.toggleSelectAll(!source.isEmpty() && selected.size() == source.size());
		view.adapterNotify();
		view.SelectedAdapterNotify();
		setBtnFinishTextAndStatue();
	}

	public void confirmBtnClick() {
		if (selected.isEmpty()) {
			return;
		}
		if (deleteMember) {
			// Only asks for confirmation with the count. remoteDelGroupUser sends the request.
			view.showMyDialog2Btn(null, view.getContext().getString(R.string.delete_member_tip, selected.size()));
		} else if (changeManager) {
			// The people go through IntentExtraData, and the result intent stays empty. A copy is
			// passed, so later ticks do not change it.
			IntentExtraData.getInstance().putExtra(new ArrayList<PersonDetail>(selected));
			view.setResultAndFinish(new Intent());
		} else {
			// notShowManagers selects the add-manager result key, otherwise the contact-list key
			// is used. AT_ALL carries the select-all state.
			view.setResultAndFinish(new Intent()
					.putExtra(notShowManagers ? SelectReplyContactActivity.INTENT_ADD_MANAGER_RESULT
							: SelectReplyContactActivity.GETCONTACTLIST_TYPE_RESULT_KEY, new ArrayList<PersonDetail>(selected))
					.putExtra(SelectReplyContactActivity.AT_ALL, view.isSelectAll()));
		}
	}

	/**
	 * Takes the ticked people out of the group; on success out of the cached group too, and tells
	 * ChatSettingActivity (isDeleteMember, groupChangeId) to show the rest.
	 */
	public void remoteDelGroupUser() {
		// Copied first, so ticks changed while the request runs do not alter what is removed from
		// the cache.
		final List<PersonDetail> gone = new ArrayList<PersonDetail>(selected);
		DelGroupUserRequest request = new DelGroupUserRequest();
		request.setGroupId(group.groupId);
		for (PersonDetail p : gone) {
			request.userIds.add(p.id);
		}
		// The delete reply is parsed with AddGroupUserResponse. The context must be an Activity or
		// the cast throws.
		NetInterface.doHttpRemote((Activity) view.getContext(), request, new AddGroupUserResponse(), new AsynCallback<Response>() {
			@Override
			public void callback(Response r) {
				Context ctx = view.getContext();
				if (!r.isSuccess()) {
					// On failure the screen stays open and the selection is kept.
					view.showToast(ctx.getString(R.string.delete_fail) + " " + r.getError());
					return;
				}
				view.showToast(ctx.getString(R.string.delete_success));
				for (PersonDetail p : gone) {
					// Each deleted id is removed from the group's list by index. Ids no longer in
					// the list are skipped.
					int i = indexOf(group.paticipant, p.id);
					if (i >= 0) {
						group.paticipant.remove(i);
					}
				}
				// The remaining participants are stored under the group's id before the result
				// goes back.
				ParticipantCacheItem.updateGroupParticipant(group.groupId, group.paticipant);
				view.setResultAndFinish(new Intent().putExtra("isDeleteMember", true).putExtra("groupChangeId", group.groupId));
			}
		});
	}

	/**
	 * The people picked in PersonContactsSelectActivity (its personId extra): added to this group
	 * (request 11), or a new group of this chat's people and them, whose chat then opens (12).
	 */
	public void reqAddPersonAndCreateGroup(int requestCode, int resultCode, Intent data) {
		final List<String> ids = new ArrayList<String>();
		// A missing extra leaves ids empty, which leads to the repeat tip.
		String[] picked = data.getStringArrayExtra("personId");
		for (int i = 0; picked != null && i < picked.length; i++) {
			// Skips me, current members and repeats. For example, picked [me, A, B, A] with A
			// already a member gives [B].
			if (!picked[i].equals(Me.get().id) && indexOf(group.paticipant, picked[i]) < 0 && !ids.contains(picked[i])) {
				ids.add(picked[i]);
			}
		}
		final Context ctx = view.getContext();
		if (ids.isEmpty()) {
			view.showToast(ctx.getString(R.string.repeat_addperson_tip));
			return;
		}
		// Code 11 adds to this group. Any other code creates a new group.
		if (requestCode == 11) {
			AddGroupUserRequest request = new AddGroupUserRequest();
			request.setGroupId(group.groupId);
			for (String id : ids) {
				request.addUserId(id);
			}
			NetInterface.doHttpRemote((Activity) ctx, request, new AddGroupUserResponse(), new AsynCallback<Response>() {
				@Override
				public void callback(Response r) {
					if (!r.isSuccess()) {
						view.showToast(ctx.getString(R.string.addperson_failed, r.getError()));
						return;
					}
					view.showToast(ctx.getString(R.string.addperson_success));
					for (String id : ids) {
						// People missing from the cache were added on the server but do not appear
						// in these lists.
						PersonDetail p = Cache.getPersonDetail(id);
						if (p != null) {
							group.paticipant.add(p);
							source.add(p);
						}
					}
					ParticipantCacheItem.updateGroupParticipant(group.groupId, group.paticipant);
					// The title is set to the all-participants text whatever mode the screen is
					// in.
					view.setTopTitle(ctx.getString(R.string.group_all_participants) + "(" + source.size() + ")");
					view.adapterNotify();
				}
			});
			return;
		}
		CreateGroupRequest request = new CreateGroupRequest();
		CreateGroupResponse response = new CreateGroupResponse();
		// The current participants are appended after the new ids, so the request lists the new
		// people first.
		for (PersonDetail p : group.paticipant) {
			ids.add(p.id);
		}
		for (String id : ids) {
			request.addUserId(id);
			// The same ids are given to the response as well as the request.
			response.addUserId(id);
		}
		NetInterface.doHttpRemote((Activity) ctx, request, response, new AsynCallback<Response>() {
			@Override
			public void callback(Response r) {
				// The group is read before the success check. A failed reply and a success with no
				// group both end in the failure toast.
				Group created = ((CreateGroupResponse) r).getGroup();
				if (!r.isSuccess() || created == null) {
					view.showToast(ctx.getString(R.string.action_failed));
					return;
				}
				// The new group is cached before its chat opens with its groupId and name, and
				// this screen finishes.
				Cache.cacheGroup(created);
				view.startActivityAndFinish(new Intent(ctx, ChatActivity.class).putExtra("groupId", created.groupId)
						.putExtra("title", created.groupName));
			}
		});
	}
}
