package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.client.R;

import java.util.List;

/**
 * The people to choose from: tick (ticked when the person is among the selected ones), photo, name,
 * the manager tip for the group's managers, department.
 */
public class PersonChooseAdapter extends BaseAdapter {
	private final Context ctx;
	/**
	 * This list is not final because setOriginalDatas swaps it. The caller must then notify the
	 * adapter itself.
	 */
	private List<PersonDetail> datas;
	/**
	 * This is the presenter's own selected list, so ticks follow its changes on the next redraw.
	 */
	private final List<PersonDetail> selected;
	/** The group whose managers are marked (none without a cached group). */
	private final Group group;
	private boolean isDividerListView;
	private boolean isHideLeftBtn;
	private String pType;

	public PersonChooseAdapter(Context ctx, List<PersonDetail> datas, List<PersonDetail> selected) {
		this(ctx, datas, selected, null);
	}

	public PersonChooseAdapter(Context ctx, List<PersonDetail> datas, List<PersonDetail> selected, String groupId) {
		this.ctx = ctx;
		this.datas = datas;
		this.selected = selected;
		// The group is loaded once here, so manager changes made later are not shown.
		group = groupId == null ? null : Cache.loadGroup(groupId);
	}

	/** The list shown from now on (the whole list or the search matches). */
	public void setOriginalDatas(List<PersonDetail> datas) {
		this.datas = datas;
	}

	/** Each row draws its own divider (the list's own is taken off). */
	public void setIsDividerListView(boolean divider) {
		isDividerListView = divider;
	}

	/** No tick: the list is only looked at. */
	public void setIsHideLeftBtn(boolean hide) {
		isHideLeftBtn = hide;
	}

	/** "2": people with partnerType 1 cannot be ticked; "3": those with partnerType 0. Their rows are greyed. */
	public void setpType(String pType) {
		this.pType = pType;
	}

	public int getCount() {
		return datas.size();
	}

	public Object getItem(int position) {
		return datas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	private boolean isSelected(PersonDetail person) {
		for (PersonDetail p : selected) {
			// Comparing by id means another PersonDetail object for the same person still counts
			// as ticked.
			if (p.id.equals(person.id)) {
				return true;
			}
		}
		return false;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(ctx).inflate(R.layout.person_choose_item, parent, false);
		}
		PersonDetail person = datas.get(position);
		ImageView check = (ImageView) convertView.findViewById(R.id.person_choose_check);
		check.setVisibility(isHideLeftBtn ? View.GONE : View.VISIBLE);
		// The tick image is set even when it is hidden.
		check.setImageResource(isSelected(person) ? R.drawable.common_select_check : R.drawable.common_select_uncheck);
		ImageLoaderUtils.displayImage(ctx, ImageLoaderUtils.getResizeUrl(person.photoUrl, 180),
				(ImageView) convertView.findViewById(R.id.person_choose_photo), R.drawable.common_img_userpic_normal);
		((TextView) convertView.findViewById(R.id.person_choose_name)).setText(person.name);
		((TextView) convertView.findViewById(R.id.person_choose_department)).setText(person.department);
		convertView.findViewById(R.id.person_choose_manager)
				.setVisibility(group != null && group.isManager(person.id) ? View.VISIBLE : View.GONE);
		convertView.findViewById(R.id.person_choose_divider).setVisibility(isDividerListView ? View.VISIBLE : View.GONE);
		// Only pType "2" and "3" block anyone, and the row is only dimmed here. Any other pType
		// leaves every row at full alpha.
		boolean blocked = ("2".equals(pType) && person.partnerType == 1) || ("3".equals(pType) && person.partnerType == 0);
		convertView.setAlpha(blocked ? 0.5f : 1f);
		return convertView;
	}
}
