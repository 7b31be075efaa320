package com.melvenix.android.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.melvenix.client.R;

/** A custom emotion's (a picture from the server) cell of the emotion grid. */
public class CustomEmotionItemViewHolder extends RecyclerView.ViewHolder {
	private final ImageView mImageView;

	public CustomEmotionItemViewHolder(View itemView) {
		super(itemView);
		// The item layout must hold iv_emotion, or the image view is null.
		mImageView = (ImageView) itemView.findViewById(R.id.iv_emotion);
	}

	public ImageView getImageView() {
		return mImageView;
	}
}
