package com.melvenix.android.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.client.R;

/** A gif emotion's (a picture from the assets, with its text) cell of the emotion grid. */
public class AssetsEmotionItemViewHolder extends RecyclerView.ViewHolder {
	private final ImageView mImageView;
	private final TextView mTextView;

	public AssetsEmotionItemViewHolder(View itemView) {
		super(itemView);
		// The item layout must hold iv_emotion and tv_emotion_info. A missing id leaves its field
		// null.
		mImageView = (ImageView) itemView.findViewById(R.id.iv_emotion);
		mTextView = (TextView) itemView.findViewById(R.id.tv_emotion_info);
	}

	public ImageView getImageView() {
		return mImageView;
	}

	public TextView getTextView() {
		return mTextView;
	}
}
