/*
 * Message tab: a search header row followed by conversations held in an id-keyed ordered map. On
 * resume the map is rebuilt from the group cache and a polling listener is registered; each polled
 * group list then overwrites or appends entries and redraws, until pause removes the listener.
 * Taps go to search, a to-do chat or an ordinary chat.
 */
package com.melvenix.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.message.GroupListResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.service.EcLiteMessageCallback;
import com.dornemex.eas.eclite.service.EcLiteMessageWhat;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.ChatMsgTodoActivity;
import com.melvenix.android.service.GetMsgManager;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.ui.activity.SearchActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 消息页：顶部的搜索入口，下面是会话存储中的会话（每行名称和最后一条消息）；轮询带来新的会话列表时刷新。
 * 点会话进入聊天，待办帐号的会话进入待办消息。
 */
public class NewMsgFragment extends KDBaseFragment {
	/** 待办帐号：它所在的会话是待办消息 */
	private static final String TODO_USER_ID = "XT-10000";

	/** 显示的会话，按会话id */
	private final Map<String, Group> groups = new LinkedHashMap<String, Group>();
	/**
	 * Set in onCreateView; show writes to it, so show must only run after the view is built.
	 */
	private ArrayAdapter<Group> adapter;

	/** 轮询取到的会话（有变化的那些）替换或加入显示的会话 */
	private final EcLiteMessageCallback groupListListener = new EcLiteMessageCallback() {
		public void callback(Response response) {
			// A groupId already present keeps its list position but takes the new Group, and new
			// ids go at the end, so cached A,B plus polled B2,C shows A,B2,C.
			for (Group g : ((GroupListResponse) response).getGroups()) {
				groups.put(g.groupId, g);
			}
			show();
		}

		public int getType() {
			return EcLiteMessageWhat.GET_GROUP_LIST;
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = new ListView(mActivity);
		TextView search = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, list, false);
		search.setText(R.string.search_hint);
		list.addHeaderView(search);
		adapter = new ArrayAdapter<Group>(mActivity, android.R.layout.simple_list_item_2, android.R.id.text1) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				Group g = getItem(position);
				((TextView) row.findViewById(android.R.id.text1)).setText(g.groupName);
				((TextView) row.findViewById(android.R.id.text2)).setText(g.lastMsg == null ? "" : g.lastMsg.content);
				return row;
			}
		};
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the search header, so conversation rows sit one lower in the
				// adapter.
				if (position == 0) {
					startActivity(new Intent(mActivity, SearchActivity.class));
				} else {
					open(adapter.getItem(position - 1));
				}
			}
		});
		return list;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The listener is added before the cache is read, so the page reloads fully on every
		// resume and then follows the poller.
		GetMsgManager.getInstance().addListener(groupListListener);
		groups.clear();
		for (Group g : GroupCacheItem.loadAll()) {
			groups.put(g.groupId, g);
		}
		show();
	}

	@Override
	public void onPause() {
		GetMsgManager.getInstance().removeListener(groupListListener);
		super.onPause();
	}

	private void show() {
		adapter.clear();
		adapter.addAll(new ArrayList<Group>(groups.values()));
	}

	private void open(Group g) {
		// A group counts as a to-do conversation if any participant has the to-do account id; the
		// first match opens the to-do screen and stops the scan.
		for (PersonDetail p : g.paticipant) {
			if (TODO_USER_ID.equals(p.id)) {
				startActivity(new Intent(mActivity, ChatMsgTodoActivity.class).putExtra("groupId", g.groupId)
						.putExtra("userId", TODO_USER_ID).putExtra("title", g.groupName));
				return;
			}
		}
		ActivityIntentTools.gotoChatActivity(mActivity, g, null, null);
	}
}
