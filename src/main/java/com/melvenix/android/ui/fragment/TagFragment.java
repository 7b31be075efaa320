/*
 * Passive view for TagPresenter: every fragment lifecycle call is forwarded to the presenter, taps
 * and button presses become presenter calls, and the presenter answers through the ITagView
 * methods here. mMarks is the one list that the adapter, the click handlers and getLastItemId all
 * read, so rendering and removal both go through it.
 */
package com.melvenix.android.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melvenix.android.domain.MarkInfo;
import com.melvenix.android.ui.abstractview.ITagView;
import com.melvenix.android.ui.viewmodel.TagPresenter;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of the user's marks, driven by TagPresenter: refresh, more after the last mark, and per
 * mark a reminder and removal (the row goes at once; a refusal is toasted). A tap opens the mark.
 */
public class TagFragment extends Fragment implements ITagView {
	/**
	 * Created with the fragment; in onAttach it receives this view and the activity as context
	 * before its own onAttach runs.
	 */
	private final TagPresenter mPresenter = new TagPresenter();
	private final List<MarkInfo> mMarks = new ArrayList<MarkInfo>();
	private BaseAdapter mAdapter;
	private TextView mRefresh;
	private TextView mMore;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mPresenter.setView(this);
		mPresenter.setContext(activity);
		mPresenter.onAttach();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPresenter.onCreate();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fag_tag_list, container, false);
		mRefresh = (TextView) root.findViewById(R.id.tv_tag_refresh);
		mMore = (TextView) root.findViewById(R.id.tv_tag_more);
		ListView list = (ListView) root.findViewById(R.id.lv_tags);
		mAdapter = new TagAdapter();
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list has no header, so the tapped position indexes mMarks directly.
				mPresenter.onItemClick(position, mMarks.get(position));
			}
		});
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Whether the long press is consumed is the presenter's answer.
				return mPresenter.onItemLongClick(position, mMarks.get(position));
			}
		});
		mRefresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The pressed button shows loading and is disabled before the request, so it
				// ignores further taps until stopLoadingView enables it again.
				startLoadingView(true);
				mPresenter.loadRefresh();
			}
		});
		mMore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startLoadingView(false);
				mPresenter.loadMore();
			}
		});
		mPresenter.onCreateView();
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mPresenter.onActivityCreated();
	}

	@Override
	public void onStart() {
		super.onStart();
		mPresenter.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		mPresenter.onResume();
	}

	@Override
	public void onPause() {
		// Teardown calls reach the presenter before the superclass, the reverse of setup, where
		// the superclass runs first.
		mPresenter.onPause();
		super.onPause();
	}

	@Override
	public void onStop() {
		mPresenter.onStop();
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		mPresenter.onDestroyView();
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		mPresenter.onDestroy();
		super.onDestroy();
	}

	public String getLastItemId() {
		// Anchor for the next page: the id of the last shown mark, or an empty string when nothing
		// is shown.
		return mMarks.isEmpty() ? "" : mMarks.get(mMarks.size() - 1).id;
	}

	public void startLoadingView(boolean isRefresh) {
		TextView v = isRefresh ? mRefresh : mMore;
		v.setText(R.string.tag_loading);
		v.setEnabled(false);
	}

	public void stopLoadingView(boolean isRefresh, boolean ok, boolean hasMoreData) {
		// Both buttons are reset whichever request finished, and the more button leaves the layout
		// when the presenter reports no further data.
		mRefresh.setText(R.string.tag_refresh);
		mRefresh.setEnabled(true);
		mMore.setText(R.string.tag_more);
		mMore.setEnabled(true);
		mMore.setVisibility(hasMoreData ? View.VISIBLE : View.GONE);
	}

	public void renderRefreshList(List<MarkInfo> data, boolean hasMoreData) {
		// Refresh is clear-then-append, reusing renderMoreList so both paths share one notify
		// step.
		mMarks.clear();
		renderMoreList(data, hasMoreData);
	}

	public void renderMoreList(List<MarkInfo> data, boolean hasMoreData) {
		mMarks.addAll(data);
		mAdapter.notifyDataSetChanged();
	}

	public void renderToast(String text) {
		ToastUtils.showMessage(getActivity(), text);
	}

	/** A row: the mark's title, its reminder and its removal. */
	private class TagAdapter extends BaseAdapter {
		public int getCount() {
			return mMarks.size();
		}

		public MarkInfo getItem(int position) {
			return mMarks.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so the title and both click listeners are rebound on every call
			// to point at the current mark.
			View row = convertView != null ? convertView
					: LayoutInflater.from(parent.getContext()).inflate(R.layout.tag_list_item, parent, false);
			final MarkInfo item = mMarks.get(position);
			((TextView) row.findViewById(R.id.tv_tag_title)).setText(item.title);
			row.findViewById(R.id.tv_tag_notice).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mPresenter.setTagNotice(item);
				}
			});
			row.findViewById(R.id.tv_tag_delete).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The row leaves mMarks and the screen before the presenter is asked to remove
					// the mark, so the list does not wait on the network.
					mMarks.remove(item);
					notifyDataSetChanged();
					mPresenter.deleteTag(item);
				}
			});
			return row;
		}
	}
}
