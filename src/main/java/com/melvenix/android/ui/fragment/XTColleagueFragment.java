/*
 * Colleagues tab: a start-chat header row above names from the person cache. The list is reloaded
 * on each resume and whenever the colleague-refresh broadcast arrives while the view exists; the
 * start-chat row hands the shown people to the contact picker through a shared extra holder.
 */
package com.melvenix.android.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.cache.PersonCacheItem;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.CollectionContactActivity;
import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.IntentExtraData;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 同事页：顶部“发起聊天”（在选人界面选一人进入单聊，选多人建群），下面是人员存储中的同事（通讯录刷新后重新列出）
 */
public class XTColleagueFragment extends KDBaseFragment {

	/**
	 * Same order as the adapter rows, and the candidate set handed to the picker.
	 */
	private final List<PersonDetail> people = new ArrayList<PersonDetail>();
	private ArrayAdapter<String> adapter;

	/** 通讯录刷新了 */
	private final BroadcastReceiver refresh = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			show();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView list = new ListView(mActivity);
		TextView startChat = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, list, false);
		startChat.setText(R.string.start_chat);
		list.addHeaderView(startChat);
		adapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only the header reacts; tapping a person row does nothing.
				if (position == 0) {
					startChat();
				}
			}
		});
		// Registered with the view and unregistered in onDestroyView, so the receiver only touches
		// the adapter while it exists.
		mActivity.registerReceiver(refresh, new IntentFilter(ActivityIntentTools.ACTION_REFRESH_COLLEAGUE));
		return list;
	}

	@Override
	public void onDestroyView() {
		mActivity.unregisterReceiver(refresh);
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		super.onResume();
		show();
	}

	/** 除自己和应用帐号外的人员 */
	private void show() {
		people.clear();
		adapter.clear();
		for (PersonDetail p : PersonCacheItem.loadColleagues()) {
			people.add(p);
			adapter.add(p.name);
		}
	}

	/** 选人界面的候选人是这些同事，开始时一个也没选 */
	private void startChat() {
		// The shared holder is cleared first so earlier extras do not reach the picker, then given
		// a copy of the list so later reloads here leave the picker's list unchanged.
		IntentExtraData.getInstance().clear();
		IntentExtraData.getInstance().putAnotherExtra(new ArrayList<PersonDetail>(people));
		startActivity(new Intent(mActivity, CollectionContactActivity.class).putExtra("createGroup", "create")
				.putExtra(CollectionContactActivity.INTENT_IS_FROM_WHAT, getString(R.string.start_chat)));
	}
}
