package com.melvenix.android.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.melvenix.client.R;

/** A character emotion's (a resource picture) cell of the emotion grid. */
public class CharEmotionItemViewHolder extends RecyclerView.ViewHolder {
	private final ImageView mImageView;

	public CharEmotionItemViewHolder(View itemView) {
		super(itemView);
		// The item layout must hold iv_emotion, or the image view is null.
		mImageView = (ImageView) itemView.findViewById(R.id.iv_emotion);
	}

	public ImageView getImageView() {
		return mImageView;
	}
}
