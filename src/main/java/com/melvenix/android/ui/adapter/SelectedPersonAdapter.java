package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

/** The chosen people's photos in a row. Placeholder, so that the picker compiles: (Issue 8 draws them.) */
public class SelectedPersonAdapter extends BaseAdapter {
	private final List<PersonDetail> datas;

	public SelectedPersonAdapter(Context ctx, List<PersonDetail> datas) {
		this.datas = datas;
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
