/*
 * Shows each chosen person as a photo, requested at size 180, and a name. The adapter reads the
 * caller's list directly, so changes the caller makes appear after notifyDataSetChanged.
 */
package com.melvenix.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.client.R;

import java.util.List;

/** The chosen people in a row: photo and name each (a tap on one unchooses it). */
public class SelectedPersonAdapter extends BaseAdapter {
	private final Context ctx;
	/**
	 * Held as passed in, so the caller and this adapter share one list.
	 */
	private final List<PersonDetail> datas;

	public SelectedPersonAdapter(Context ctx, List<PersonDetail> datas) {
		this.ctx = ctx;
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
		if (convertView == null) {
			// A recycled row is reused as it is; the photo and name are set again on every call,
			// so no stale person stays on screen.
			convertView = LayoutInflater.from(ctx).inflate(R.layout.selected_person_item, parent, false);
		}
		PersonDetail person = datas.get(position);
		// common_img_userpic_normal is passed to the image loader as the default picture for this
		// view.
		ImageLoaderUtils.displayImage(ctx, ImageLoaderUtils.getResizeUrl(person.photoUrl, 180),
				(ImageView) convertView.findViewById(R.id.selected_person_photo), R.drawable.common_img_userpic_normal);
		((TextView) convertView.findViewById(R.id.selected_person_name)).setText(person.name);
		return convertView;
	}
}
