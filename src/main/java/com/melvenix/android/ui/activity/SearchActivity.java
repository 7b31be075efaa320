/*
 * Hosts a single SearchFragment, configured from the launching intent's extras, and supplies the
 * queries its base class leaves open. In search-all mode every edit of the box goes through typed.
 * The base class's submit and after-local hooks also lead into search or the web query. Before
 * starting anything, search drops results matched for another keyword and cancels the web text and
 * file tasks still running. It then queries either the web (types 4, 5 and 6) or the local T9
 * search thread.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.t9.T9;
import com.melvenix.android.domain.SearchInfo;
import com.melvenix.android.network.TaskManager;
import com.melvenix.android.ui.fragment.SearchBaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页：SearchBaseFragment，设置为intent所给：searchType（-1全部）、ifSearchAll/ifSearchContact/
 * ifSearchGroup/ifSearchPublicAccount/ifSearchMyFile、limitCount、key，转发时forwardList。
 */
public class SearchActivity extends FragmentActivity {

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		SearchFragment fragment = new SearchFragment();
		// Defaults to -1 (all types). execQueryAfterLocalTask adds the web pass only for -1.
		fragment.setMSearchType(intent.getIntExtra("searchType", -1));
		fragment.setIfSearchAll(intent.getBooleanExtra("ifSearchAll", true));
		fragment.setIfSearchContact(intent.getBooleanExtra("ifSearchContact", false));
		fragment.setIfSearchGroup(intent.getBooleanExtra("ifSearchGroup", false));
		fragment.setIfSearchPublicAccount(intent.getBooleanExtra("ifSearchPublicAccount", false));
		fragment.setIfSearchMyFile(intent.getBooleanExtra("ifSearchMyFile", false));
		fragment.setLimitCount(intent.getIntExtra("limitCount", 0));
		fragment.setmCurKey(intent.getStringExtra("key"));
		// The cast is unchecked, hence the suppression. An extra of a type other than ArrayList
		// throws ClassCastException here.
		ArrayList<SendMessageItem> forwardList = (ArrayList<SendMessageItem>) intent.getSerializableExtra("forwardList");
		// A forward list turns on multi-forward mode. Without one, the fragment keeps whatever
		// default the base class has.
		if (forwardList != null) {
			fragment.setIsMultiForward(true);
			fragment.setForwardList(forwardList);
		}
		// savedInstanceState is not checked. On re-creation, a new fragment built from the same
		// intent replaces the one the FragmentManager restored.
		getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
	}

	/**
	 * 执行基类留给子类的查询：全部搜索时输入即搜本地；搜索键（服务器已给出联系人）后搜其余类型并记入历史；
	 * 本地结果之后，全部搜索再联网查聊天记录和文件；聊天记录、文件、公共帐号类型直接联网查询。打开时显示搜索历史。
	 */
	public static class SearchFragment extends SearchBaseFragment {

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View v = super.onCreateView(inflater, container, savedInstanceState);
			// Live search while typing is wired up only for search-all. Other modes get no text
			// watcher here.
			if (ifSearchAll) {
				mEditInput.addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						typed(s.toString().trim());
					}
				});
			}
			// The history area is shown and filled each time the view is created, before any key
			// is typed.
			mFlowLayout.setVisibility(View.VISIBLE);
			initSearchHistory();
			return v;
		}

		/**
		 * Receives the trimmed text, so spaces alone count as empty and never start a search.
		 */
		private void typed(String key) {
			mCurKey = key;
			mAdapter.setKeyWord(key);
			mEmptyView.setVisibility(View.GONE);
			// An emptied box stops the T9 search and resets the adapter, then switches back to the
			// first view. For example, deleting the last letter of "ab" leaves "" and ends here.
			if (key.length() == 0) {
				T9.get().stop();
				mAdapter.reset();
				showWhichView(true);
			} else {
				showWhichView(false);
				// withContacts is true, so local contacts are searched on typing. The submit path
				// below passes false.
				search(key, true);
			}
		}

		@Override
		protected void execTextChangeTask(String querystr) {
			// Every submitted key is written to history before searching, including keys that will
			// find nothing.
			insertSearchHistory(querystr);
			search(querystr, false);
		}

		@Override
		protected void execQueryAfterLocalTask(String querystr) {
			// Only the all-types search follows the local pass with web chat records and files.
			// Types 4 to 6 went straight to the web in search.
			if (mSearchType == -1) {
				startQueryFromWeb(querystr);
			}
		}

		/** 去掉列表中其他关键字的结果，再查询本地（不含联系人时联系人已由服务器给出）或联网 */
		private void search(String key, boolean withContacts) {
			// Stale items are collected first and removed after the loop, so indexing by getCount
			// is not disturbed mid-loop.
			List<SearchInfo> stale = new ArrayList<SearchInfo>();
			for (int i = 0; i < mAdapter.getCount(); i++) {
				SearchInfo item = mAdapter.getItem(i);
				// An item stays only if its T9 match is for this exact key. For key "li", an item
				// matched on "l" goes and one matched on "li" stays. Items with no T9 result, such
				// as web hits, always go.
				if (item.t9SearchResult == null || !key.equals(item.t9SearchResult.keyword)) {
					stale.add(item);
				}
			}
			mAdapter.removeAll(stale);
			// Clears the partial public-account and web lists the base class holds, so results
			// merged for the new key start from empty.
			listSearchLocalPubAcct = null;
			listSearchWebMsgsPart = null;
			listSearchWebFilesPart = null;
			listSearchWebPubAcctMsgsPart = null;
			// 已去掉的聊天记录、文件结果仍在查询的不再加入
			TaskManager.getInstance().getConcurrentEngineManager().cancelById(mSearchTextTaskId, true);
			TaskManager.getInstance().getConcurrentEngineManager().cancelById(mSearchFileTaskId, true);
			// Types 4, 5 and 6 skip the local T9 search entirely.
			if (mSearchType == 4 || mSearchType == 5 || mSearchType == 6) {
				startQueryFromWeb(key);
			} else {
				mT9SearchThread.search(key, withContacts);
			}
		}
	}
}
