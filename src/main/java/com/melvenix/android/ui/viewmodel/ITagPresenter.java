package com.melvenix.android.ui.viewmodel;

import android.content.Context;

import com.melvenix.android.domain.MarkInfo;
import com.melvenix.android.ui.abstractview.ITagView;

/** Drives the list of marks; the fragment showing it hands on its life cycle and taps. */
public interface ITagPresenter {
	void setView(ITagView view);

	void setContext(Context context);

	void removeTag(MarkInfo tag);

	void loadRefresh();

	void loadMore();

	/**
	 * There is one method for each fragment callback of the same name, from attach to destroy.
	 */
	void onAttach();

	void onCreate();

	void onCreateView();

	void onActivityCreated();

	void onStart();

	void onResume();

	void onPause();

	void onStop();

	void onDestroyView();

	void onDestroy();

	void onItemClick(int position, MarkInfo item);

	boolean onItemLongClick(int position, MarkInfo item);
}
