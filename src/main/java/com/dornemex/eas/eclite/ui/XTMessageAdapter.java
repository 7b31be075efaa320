package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.PublicGroupCacheItem;
import com.dornemex.eas.eclite.model.MessageAttach;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.ui.utils.StringUtils;
import com.melvenix.android.dailog.PopupWindowGrid;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.activity.ForwardingSelectActivity;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rows of the todo messages, in the order given (newest first unless the time runs ascending):
 * source icon, title and time, text and state. Tapping a message opens its link; holding it offers
 * delete and, where the sender allows, forward.
 */
public class XTMessageAdapter extends BaseAdapter {
	private final ChatMsgTodoActivity activity;
	private final String publicId;
	private final String groupId;
	private final List<RecMessageItem> datas = new ArrayList<RecMessageItem>();
	private String publicUserAvatar;
	/**
	 * Defaults to true, so the last row counts as the newest until told otherwise.
	 */
	private boolean timeAsc = true;

	public XTMessageAdapter(ChatMsgTodoActivity activity, String publicId, String groupId, String userId) {
		this.activity = activity;
		this.publicId = publicId;
		this.groupId = groupId;
	}

	/** The public account's picture, shown for a message whose source has none. */
	public void setPublicUserAvatar(String publicUserAvatar) {
		this.publicUserAvatar = publicUserAvatar;
	}

	/** Whether the list runs from the oldest message to the newest. */
	public void setTimeAsc(boolean timeAsc) {
		this.timeAsc = timeAsc;
	}

	/** Todo rows send nothing: a chat's sender is not kept. */
	public void setMessageSender(Object sender) {
	}

	public void changeDataList(List<RecMessageItem> list) {
		datas.clear();
		// Keeps its own list. Later changes to the argument do not show until it is passed again.
		datas.addAll(list);
		notifyDataSetChanged();
	}

	/** Appends the messages not listed yet; returns how many. */
	public int insertToBack(List<RecMessageItem> list) {
		int added = 0;
		for (RecMessageItem m : list) {
			// Matching is by msgId, so a message already listed, or repeated in the argument, is
			// added once.
			if (indexOf(m) < 0) {
				datas.add(m);
				added++;
			}
		}
		notifyDataSetChanged();
		return added;
	}

	/** Takes out the message with the same id. */
	public void deleteItem(RecMessageItem msg) {
		int i = indexOf(msg);
		if (i >= 0) {
			datas.remove(i);
			notifyDataSetChanged();
		}
	}

	/** A deleted message's own pictures go with it; todo rows show only their sources' shared icons. */
	public void deleteImage(RecMessageItem msg) {
	}

	/** The newest message listed, or null. */
	public RecMessageItem getLastMessage() {
		if (datas.isEmpty()) {
			return null;
		}
		// With timeAsc the newest is last, otherwise first. For example, [m1, m2, m3] listed
		// oldest first gives m3.
		return timeAsc ? datas.get(datas.size() - 1) : datas.get(0);
	}

	private int indexOf(RecMessageItem msg) {
		for (int i = 0; i < datas.size(); i++) {
			// Compares ids, not objects, so every listed message needs a non-null msgId.
			if (datas.get(i).msgId.equals(msg.msgId)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public RecMessageItem getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids shift when a row is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are reused, so every field below is set on each call and nothing from an
			// earlier message remains.
			convertView = LayoutInflater.from(activity).inflate(R.layout.todo_msg_item, parent, false);
		}
		final RecMessageItem msg = datas.get(position);
		// A message with no attachment gets an empty one, so the reads below still have an object.
		final MessageAttach attach = msg.param.isEmpty() ? new MessageAttach() : msg.param.get(0);
		// A blank source picture falls back to the public account's picture.
		String icon = StringUtils.isBlank(attach.picUrl) ? publicUserAvatar : attach.picUrl;
		ImageLoaderUtils.displayImage(activity, icon, (ImageView) convertView.findViewById(R.id.todo_icon),
				R.drawable.app_img_app_normal);
		((TextView) convertView.findViewById(R.id.todo_source)).setText(attach.title);
		((TextView) convertView.findViewById(R.id.todo_time)).setText(msg.sendTime);
		((TextView) convertView.findViewById(R.id.todo_content)).setText(msg.content);
		// With no status item the state is empty, so the label hides and the row counts as read.
		String state = msg.mTodoStatusItem == null ? "" : msg.mTodoStatusItem.todoStatus;
		TextView status = (TextView) convertView.findViewById(R.id.todo_status);
		status.setVisibility("undo".equals(state) || "done".equals(state) ? View.VISIBLE : View.GONE);
		// Any state other than undo is styled as done, but only undo and done make the label
		// visible.
		status.setText("undo".equals(state) ? R.string.work_type_todo : R.string.work_type_done);
		status.setTextColor(activity.getResources().getColor("undo".equals(state) ? R.color.guide_fc5 : R.color.secondary_fc2));
		// readStatus 0 marks an unread message.
		boolean unread = msg.mTodoStatusItem != null && msg.mTodoStatusItem.readStatus == 0;
		convertView.findViewById(R.id.todo_unread).setVisibility(unread ? View.VISIBLE : View.GONE);
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With neither a link nor an app, a tap does nothing.
				if (StringUtils.isBlank(attach.url) && StringUtils.isBlank(attach.appid)) {
					return;
				}
				XtMenu menu = new XtMenu();
				menu.setAppid(attach.appid);
				menu.setName(attach.title);
				menu.setUrl(attach.url);
				// When publicId is set the group comes from the public group cache, otherwise from
				// the plain cache.
				activity.gotoNewsWebViewActivity(menu, activity.getString(R.string.back), msg,
						StringUtils.isBlank(publicId) ? Cache.loadGroup(groupId) : PublicGroupCacheItem.loadGroup(groupId));
			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				showActions(v, msg);
				// Returning true consumes the hold, so no click follows it.
				return true;
			}
		});
		return convertView;
	}

	private void showActions(View row, final RecMessageItem msg) {
		// Delete is always index 0. Forward is added second only when allowed, so any other index
		// means forward.
		List<String> actions = new ArrayList<String>(Arrays.asList(activity.getString(R.string.todo_delete)));
		if (activity.ifCanRelayOrShare()) {
			actions.add(activity.getString(R.string.todo_forward));
		}
		PopupWindowGrid.show(row, actions, new PopupWindowGrid.OnActionListener() {
			public void onAction(int index) {
				if (index == 0) {
					activity.deleteMsg(msg);
				} else {
					// Forwards only the message text, as a plain-text send.
					activity.startActivity(new Intent(activity, ForwardingSelectActivity.class)
							.setAction(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, msg.content));
				}
			}
		});
	}
}
