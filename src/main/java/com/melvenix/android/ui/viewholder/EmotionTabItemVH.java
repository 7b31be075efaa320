/*
 * Holds one tab of an emotion tab strip and binds its icon and selection highlight. The icon comes
 * from the data set's URL when that is non-null, otherwise from its resource id. The tab whose
 * position equals the passed current index gets the pressed colour as its background. The caller
 * supplies both indexes on each bind, so a selection change shows only after the affected items
 * are rebound.
 */
package com.melvenix.android.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.melvenix.android.data.dataset.IEmotionDataSet;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.Strategy;
import com.melvenix.client.R;

public class EmotionTabItemVH extends RecyclerView.ViewHolder {
    /**
     * Exposed so the creating adapter can inflate the layout that contains the R.id.iv_icon view
     * this holder looks up.
     */
    public static final int LayoutResource = R.layout.emotion_tab_item;
    protected ImageView mIcon;
    private View mContentView;

    public EmotionTabItemVH(View itemView) {
        super(itemView);
        mIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
    }

    public ImageView getIcon() {
        return mIcon;
    }


    public void bindViewHolder(IEmotionDataSet dataSet, int position, int currentIndex) {
        // Any non-null URL, even an empty one, takes the remote path; both branches skip the disk
        // cache.
        if (dataSet.getIconUrl() != null) {
            ImageLoaderUtils.with(this.itemView.getContext())
                    .load(dataSet.getIconUrl())
                    .diskCacheStrategy(Strategy.NONE)
                    .into(mIcon);

        } else {
            ImageLoaderUtils.with(this.itemView.getContext())
                    .load(dataSet.getIconResource())
                    .diskCacheStrategy(Strategy.NONE)
                    .into(mIcon);
        }
        // Recycled holders keep their old background, so the reset to 0 (transparent) is what
        // clears a previous highlight.
        if (position == currentIndex) {
            mIcon.setBackgroundColor(mIcon.getResources().getColor(R.color.list_item_pressed));
        } else {
            mIcon.setBackgroundColor(0);
        }


    }
}
