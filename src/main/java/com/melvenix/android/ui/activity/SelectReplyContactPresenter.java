package com.melvenix.android.ui.activity;

import android.content.Intent;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * The group members / reply picker's presenter. Placeholder, so that the screen compiles: (Issue 8
 * gives it its behaviour: start() loads the group of the groupId extra and calls initViewsEvent;
 * selection, search, delete and transfer.)
 */
public class SelectReplyContactPresenter implements SelectReplyContactContract.Presenter {
	private final List<PersonDetail> source = new ArrayList<PersonDetail>();
	private final List<PersonDetail> selected = new ArrayList<PersonDetail>();
	private final List<PersonDetail> search = new ArrayList<PersonDetail>();

	public SelectReplyContactPresenter(SelectReplyContactContract.View view, Intent intent) {
		view.setPresenter(this);
	}

	public void start() {
	}

	public Group getGroup() {
		return null;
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
	}

	public void addPersonDetailsFromSourcePersonDetails() {
	}

	public void clearSearchPersonDetails() {
	}

	public void searchPersonDetailsFilter(CharSequence text) {
	}

	public void setBtnFinishTextAndStatue() {
	}

	public PersonDetail getSearchPersonDetailsItem(int position, int headerCount) {
		return null;
	}

	public PersonDetail getSelectedPersonDetailsItem(int position) {
		return null;
	}

	public boolean isPersonIdInSelectPersonDetails(String personId) {
		return false;
	}

	public void selectPerson(PersonDetail person) {
	}

	public void managersSelectPerson(PersonDetail person) {
	}

	public void confirmBtnClick() {
	}

	public void remoteDelGroupUser() {
	}

	public void reqAddPersonAndCreateGroup(int requestCode, int resultCode, Intent data) {
	}
}
