/*
 * Works on the caller's list in place: selection flags are set on its items and onChange reorders
 * it, so the caller sees both changes. Unread badges live in a separate map keyed by item. The
 * menu order is persisted as the items' orgPosition values joined by commas. saveListDatas and
 * getLocalListDatas do nothing unless setIsNeedSave(true) was called first. getLocalListDatas
 * returns bare items that hold only orgPosition and the selection flag.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.domain.GridMenuItem;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.ui.view.MutilClickGesture;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 底部菜单的适配器：图标（选中/未选中）、名称、未读角标；消息项的点击交给MutilClickGesture区分单击双击。
 * setIsNeedSave(true)时菜单顺序保存在本地。
 */
public class GVMenuAdapter extends BaseAdapter {

	private static final String PREFS = "gv_menu";
	private static final String KEY_ORDER = "menu_order";

	private final Context mContext;
	private final List<GridMenuItem> mList;
	/**
	 * Keyed by the item object rather than by position, so a badge moves with its item when
	 * onChange reorders the list; an empty string means a plain dot.
	 */
	private final Map<GridMenuItem, String> mUnread = new HashMap<GridMenuItem, String>();
	private boolean mIsNeedSave;
	private MutilClickGesture mMutilClickGesture;

	public GVMenuAdapter(Context context, List<GridMenuItem> list) {
		mContext = context;
		mList = list;
	}

	public void setIsNeedSave(boolean isNeedSave) {
		mIsNeedSave = isNeedSave;
	}

	/** 消息项的单击/双击手势 */
	public void setMutilClickGesture(MutilClickGesture gesture) {
		mMutilClickGesture = gesture;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public GridMenuItem getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** 选中项的位置，没有选中项时为0 */
	public int getCurrentSelection() {
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).itemSelected) {
				return i;
			}
		}
		// A first item that is selected also returns 0, so callers cannot tell that case from
		// having no selection at all.
		return 0;
	}

	public void setSelectedIconRes(int position) {
		for (int i = 0; i < mList.size(); i++) {
			// Leaves exactly one item selected when position is in range; a value like -1 clears
			// every selection.
			mList.get(i).itemSelected = (i == position);
		}
		notifyDataSetChanged();
	}

	/** 名称资源为strRid的项的位置，没有时为-1 */
	public int getPositionByStrRid(int strRid) {
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).itemStrRid == strRid) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 设置某项的未读角标：count<=0时不显示；type为1时显示数字（超过99显示99+），否则只显示红点。
	 * 位置不在菜单中时忽略。
	 */
	public void setItemUnreadCount(int position, int count, int type) {
		if (position < 0 || position >= mList.size()) {
			return;
		}
		GridMenuItem item = mList.get(position);
		if (count <= 0) {
			mUnread.remove(item);
		} else {
			// For example, count 150 with type 1 shows "99+", count 5 with type 1 shows "5", and
			// any other type stores "" for a red dot.
			mUnread.put(item, type == 1 ? (count > 99 ? "99+" : String.valueOf(count)) : "");
		}
		notifyDataSetChanged();
	}

	/** 拖动中把from项移到to */
	public void onChange(int from, int to) {
		// The target index refers to the list after removal: moving 0 to 2 in [A,B,C,D] gives
		// [B,C,A,D].
		mList.add(to, mList.remove(from));
		notifyDataSetChanged();
	}

	/** 本地保存的菜单顺序（只有位置，第一项选中）；不保存或没有保存过时为null */
	public List<GridMenuItem> getLocalListDatas() {
		if (!mIsNeedSave) {
			return null;
		}
		String order = prefs().getString(KEY_ORDER, "");
		if (order.length() == 0) {
			return null;
		}
		List<GridMenuItem> list = new ArrayList<GridMenuItem>();
		for (String pos : order.split(",")) {
			GridMenuItem item = new GridMenuItem();
			item.orgPosition = Integer.parseInt(pos);
			// Only the first restored item comes back selected.
			item.itemSelected = list.isEmpty();
			list.add(item);
		}
		return list;
	}

	public void saveListDatas() {
		if (!mIsNeedSave) {
			return;
		}
		StringBuilder order = new StringBuilder();
		for (GridMenuItem item : mList) {
			if (order.length() > 0) {
				order.append(',');
			}
			// For items whose orgPosition values are 2, 0 and 1 this writes "2,0,1", which
			// getLocalListDatas splits back into three items.
			order.append(item.orgPosition);
		}
		prefs().edit().putString(KEY_ORDER, order.toString()).apply();
	}

	private SharedPreferences prefs() {
		return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The holder is built once per inflated row and reused whenever the row view is recycled.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.home_footer_menu_item,
					parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.footer_menu_iv_icon);
			holder.label = (TextView) convertView.findViewById(R.id.footer_menu_tv_label);
			// The badge is anchored to the icon, so it sits at the icon's top right corner.
			holder.badge = new BadgeView(mContext, holder.icon);
			holder.badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GridMenuItem item = mList.get(position);
		holder.icon.setImageResource(item.itemSelected ? item.iconDownRid : item.iconNormalRid);
		holder.label.setText(item.itemStr);
		holder.label.setTextColor(mContext.getResources().getColor(item.itemSelected
				? R.color.footer_menu_text_focus : R.color.footer_menu_text_normal));
		String unread = mUnread.get(item);
		if (unread == null) {
			holder.badge.hide();
		} else {
			holder.badge.setText(unread);
			holder.badge.showHeadWithMargin(0);
		}
		// Other items get null so that a recycled row does not keep the message item's gesture
		// listener.
		convertView.setOnTouchListener(item.itemStrRid == R.string.footer_menu_message
				? mMutilClickGesture : null);
		return convertView;
	}

	private static class ViewHolder {
		ImageView icon;
		TextView label;
		BadgeView badge;
	}
}
