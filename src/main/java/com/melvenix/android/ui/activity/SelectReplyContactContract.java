/*
 * Splits the member picker into a passive View and a Presenter. The View is told what to show:
 * titles, button text and state, toasts, the two-button dialog, list refreshes and how to finish.
 * The Presenter owns the source, selected and search lists and runs the group requests. The
 * presenter hands itself to the View through setPresenter, and start must run before the lists are
 * read because it fills them. The int visibility arguments take android.view.View constants such
 * as View.GONE.
 */
package com.melvenix.android.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

/** The group members / reply picker: its screen and its presenter. */
public interface SelectReplyContactContract {

	interface View {
		void setPresenter(Presenter presenter);

		void showLoadingDialog(String message);

		void closeLoadingDialog();

		void setRightBtnStatus(int visible);

		void finishActivity();

		Context getContext();

		void setLlSelectAllStatus(int visible);

		void setTopTitle(String title);

		void setConfirmBtnText(String text);

		void setPersonSelectBottomLayoutStatus(int visible);

		void initViewsEvent();

		boolean isSelectAll();

		void setConfirmBtnEnabled(boolean enabled);

		void toggleSelectAll(boolean selectAll);

		void showToast(String msg);

		void showToast(String msg, int duration);

		void setResultAndFinish(Intent data);

		void showMyDialog2Btn(String title, String msg);

		boolean isActivityFinishing();

		void startActivityAndFinish(Intent intent);

		void adapterNotify();

		/**
		 * Refreshes the list of ticked people, as adapterNotify refreshes the main list.
		 */
		void SelectedAdapterNotify();
	}

	interface Presenter {
		void start();

		Group getGroup();

		List<PersonDetail> getSourcePersonDetails();

		List<PersonDetail> getSelectedPersonDetails();

		List<PersonDetail> getSearchPersonDetails();

		void clearSelectedPersonDetails();

		void addPersonDetailsFromSourcePersonDetails();

		void clearSearchPersonDetails();

		void searchPersonDetailsFilter(CharSequence text);

		void setBtnFinishTextAndStatue();

		/**
		 * headerCount is subtracted from position, so list header rows map to no person.
		 */
		PersonDetail getSearchPersonDetailsItem(int position, int headerCount);

		PersonDetail getSelectedPersonDetailsItem(int position);

		boolean isPersonIdInSelectPersonDetails(String personId);

		void selectPerson(PersonDetail person);

		void managersSelectPerson(PersonDetail person);

		void confirmBtnClick();

		void remoteDelGroupUser();

		void reqAddPersonAndCreateGroup(int requestCode, int resultCode, Intent data);
	}
}
