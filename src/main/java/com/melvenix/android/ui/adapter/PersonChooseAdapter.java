package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

/**
 * The people to choose from, the chosen ones ticked. Placeholder, so that the pickers compile:
 * (Issue 8 draws its rows.)
 */
public class PersonChooseAdapter extends BaseAdapter {
	private List<PersonDetail> datas;

	public PersonChooseAdapter(Context ctx, List<PersonDetail> datas, List<PersonDetail> selected, String groupId) {
		this.datas = datas;
	}

	public PersonChooseAdapter(Context ctx, List<PersonDetail> datas, List<PersonDetail> selected) {
		this(ctx, datas, selected, null);
	}

	public void setOriginalDatas(List<PersonDetail> datas) {
		this.datas = datas;
	}

	public void setIsDividerListView(boolean divider) {
	}

	public void setIsHideLeftBtn(boolean hide) {
	}

	/** "2": people with partnerType 1 cannot be ticked; "3": those with partnerType 0. */
	public void setpType(String pType) {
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

	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}
