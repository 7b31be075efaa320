package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dornemex.eas.eclite.cache.GroupCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.melvenix.android.data.dataset.IEmotionDataSet;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.emotion.adapter.EmotionGridAdapter;
import com.melvenix.android.ui.viewholder.EmotionTabItemVH;
import com.melvenix.android.util.GifExpressionUtil;
import com.melvenix.client.R;

import java.util.List;

/**
 * A conversation: a screen that other screens open; it shows its title (the "title" extra), a
 * title-bar button to the conversation's settings and the emotion panel.
 */
public class ChatActivity extends SwipeBackActivity {
	private static final int REQ_SETTING = 1;
	/**
	 * Holds the last chat created, and is cleared only by that same screen's destroy.
	 */
	private static ChatActivity current;

	/** The conversation on screen, or null. */
	public static ChatActivity getChatActivity() {
		return current;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = getIntent().getStringExtra("title");
		setTitle(title == null ? getString(R.string.chat_title) : title);
		// A newer chat replaces an older one here. The older one's onDestroy then leaves the newer
		// one in place.
		current = this;
		initActionBar();
		initEmotionPanel();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle(getTitle().toString());
		mTitleBar.setRightBtnText(R.string.group_setting);
		mTitleBar.setTopRightClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The extras are read at tap time. Status is 0 when the opener gave no header.
				Group header = (Group) getIntent().getSerializableExtra("header");
				startActivityForResult(new Intent(ChatActivity.this, ChatSettingActivity.class)
						.putExtra("groupId", getIntent().getStringExtra("groupId"))
						.putExtra("userId", getIntent().getStringExtra("userId"))
						.putExtra("status", header == null ? 0 : header.status), REQ_SETTING);
			}
		});
	}

	/** The tab of the emotion set whose grid shows. */
	private int mEmotionSetIndex;

	/** The emotion panel at the bottom: the grid of the chosen set over a tab per set (none before the sets are built). */
	private void initEmotionPanel() {
		// The tabs and the grid both read sets. The first set's grid shows first, which matches
		// mEmotionSetIndex 0.
		final List<IEmotionDataSet> sets = GifExpressionUtil.getEmotionDataSets();
		// With no sets there is no panel at all, and this screen does not try again later.
		if (sets.isEmpty()) {
			return;
		}
		View panel = View.inflate(this, R.layout.chat_emotion_panel, null);
		// The panel lies over the content at the bottom and keeps its own height.
		addContentView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		final EmotionGridAdapter grid = new EmotionGridAdapter(this);
		grid.setDataList(sets.get(0).getEmotionList());
		RecyclerView gridView = (RecyclerView) panel.findViewById(R.id.rv_emotion_grid);
		// Four emotions per row here, and six tabs per row below.
		gridView.setLayoutManager(new GridLayoutManager(this, 4));
		gridView.setAdapter(grid);
		RecyclerView tabs = (RecyclerView) panel.findViewById(R.id.rv_emotion_tabs);
		tabs.setLayoutManager(new GridLayoutManager(this, 6));
		tabs.setAdapter(new RecyclerView.Adapter<EmotionTabItemVH>() {
			@Override
			public EmotionTabItemVH onCreateViewHolder(ViewGroup parent, int viewType) {
				return new EmotionTabItemVH(View.inflate(parent.getContext(), EmotionTabItemVH.LayoutResource, null));
			}

			@Override
			public void onBindViewHolder(EmotionTabItemVH holder, final int position) {
				// The chosen index is passed so the holder can mark its tab.
				holder.bindViewHolder(sets.get(position), position, mEmotionSetIndex);
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Rebinding every tab moves the mark and sets each listener afresh.
						mEmotionSetIndex = position;
						notifyDataSetChanged();
						grid.setDataList(sets.get(position).getEmotionList());
						grid.notifyDataSetChanged();
					}
				});
			}

			@Override
			public int getItemCount() {
				return sets.size();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the screen held here clears it, so closing an older chat keeps the newer one.
		if (current == this) {
			current = null;
		}
	}

	/** The user is no longer in the conversation: it leaves the conversation list and closes. */
	public void finishForNoPerson() {
		String groupId = getIntent().getStringExtra("groupId");
		if (groupId != null) {
			GroupCacheItem.delete(groupId);
		}
		finish();
	}

	/** Leaves message selection (this plain screen selects nothing). */
	public void resetSelectView() {
	}
}
