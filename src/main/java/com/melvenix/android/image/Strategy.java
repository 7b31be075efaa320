package com.melvenix.android.image;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

/** What of a loaded picture is kept on disk: the downloaded source, or nothing. */
public enum Strategy {
	SOURCE(DiskCacheStrategy.SOURCE), NONE(DiskCacheStrategy.NONE);

	final DiskCacheStrategy glide;

	Strategy(DiskCacheStrategy glide) {
		this.glide = glide;
	}
}
