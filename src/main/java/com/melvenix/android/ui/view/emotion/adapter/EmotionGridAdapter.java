/*
 * Shows a RecyclerView grid of emotion items in three cell layouts, chosen per item by the view
 * type stored in each EmotionGifWrapper. getItemViewType reads that type, onCreateViewHolder
 * inflates the matching layout and holder, and onBindViewHolder casts the holder back by the same
 * type. It then fills the image from a local resource id or by loading base URL plus image URL
 * through ImageLoaderUtils. setDataList must be called before the adapter is attached, since the
 * item count, the view types and binding all read that list directly.
 */
package com.melvenix.android.ui.view.emotion.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.image.Strategy;
import com.melvenix.android.ui.entity.EmotionGifWrapper;
import com.melvenix.android.ui.view.emotion.OnItemClickListener;
import com.melvenix.android.ui.viewholder.AssetsEmotionItemViewHolder;
import com.melvenix.android.ui.viewholder.CharEmotionItemViewHolder;
import com.melvenix.android.ui.viewholder.CustomEmotionItemViewHolder;
import com.melvenix.client.R;

import java.util.List;

public class EmotionGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Indexed directly by adapter position in the three overridden read paths; setDataList only
     * swaps the reference and does not notify the adapter of the change.
     */
    private List<EmotionGifWrapper> mDataList;
    private Context mContext;
    private OnItemClickListener mItemClickListener;

    public List<EmotionGifWrapper> getDataList() {
        return mDataList;
    }

    public void setDataList(List<EmotionGifWrapper> mDataList) {
        this.mDataList = mDataList;
    }

    public EmotionGridAdapter(Context context) {
        this.mContext = context;
    }

    public OnItemClickListener getItemClickListener() {
        return mItemClickListener;
    }

    public void setItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only types 0, 1 and 2 produce a holder; any other view type skips every case and null is
        // returned.
        RecyclerView.ViewHolder viewHolder = null;
        View itemView;
        switch (viewType) {
            case 0:
                itemView = View.inflate(parent.getContext(), R.layout.emotion_char_grid_item_layout, null);
                viewHolder = new CharEmotionItemViewHolder(itemView);
                break;
            case 1:
                itemView = View.inflate(parent.getContext(), R.layout.gridview_custom_emotion, null);
                viewHolder = new CustomEmotionItemViewHolder(itemView);
                break;
            case 2:
                itemView = View.inflate(parent.getContext(), R.layout.gridview_gif_expression, null);
                viewHolder = new AssetsEmotionItemViewHolder(itemView);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EmotionGifWrapper wrapper = mDataList.get(position);
        // Switching on the holder's own view type keeps each cast matched, because
        // onCreateViewHolder chose the holder class from that same value.
        switch (holder.getItemViewType()) {
            case 0:
                CharEmotionItemViewHolder charHolder = (CharEmotionItemViewHolder) holder;
                charHolder.getImageView().setImageResource(wrapper.getEmotionDataItem().
                        getImageResourceId());
                break;
            case 1:
                CustomEmotionItemViewHolder customHolder = (CustomEmotionItemViewHolder) holder;
                // The background frame is set on every bind, whichever image source follows.
                customHolder.getImageView().setBackgroundResource(R.drawable.bg_custom_emotion_item_image);
                //自定义表情图片地址为空时，填充默认图片
                if (TextUtils.isEmpty(wrapper.getEmotionDataItem().getImageUrl())) {
                    customHolder.getImageView().setImageResource(wrapper.getEmotionDataItem().getImageResourceId());
                } else {
                    // The address is plain concatenation, e.g. a base ending in a slash plus
                    // "a.png" gives the base followed by a.png; Strategy.SOURCE keeps the
                    // downloaded original in the disk cache, and the placeholder shows until the
                    // load finishes.
                    ImageLoaderUtils.with(mContext)
                            .load(wrapper.getBaseUrl() + wrapper.getEmotionDataItem().getImageUrl())
                            .diskCacheStrategy(Strategy.SOURCE)
                            .placeholder(R.drawable.common_img_place_pic)
                            .into(customHolder.getImageView());
                }
                break;
            case 2:
                AssetsEmotionItemViewHolder assetsHolder = (AssetsEmotionItemViewHolder) holder;
                assetsHolder.getImageView().setBackgroundResource(R.drawable.bg_gifexpression_item_image);
                // Only this layout has a caption, taken from the item's getInfo text.
                assetsHolder.getTextView().setText(wrapper.getEmotionDataItem().getInfo());
                if (TextUtils.isEmpty(wrapper.getEmotionDataItem().getImageUrl())) {
                    assetsHolder.getImageView().setImageResource(wrapper.getEmotionDataItem().getImageResourceId());
                } else {
                    // Same loading path as custom emotions, but with Strategy.NONE, so nothing is
                    // kept in the disk cache.
                    ImageLoaderUtils.with(mContext)
                            .load(wrapper.getBaseUrl() + wrapper.getEmotionDataItem().getImageUrl())
                            .diskCacheStrategy(Strategy.NONE)
                            .placeholder(R.drawable.common_img_place_pic)
                            .into(assetsHolder.getImageView());
                }
                break;

        }
    }


    @Override
    public int getItemCount() {
        // Requires setDataList to have been called with a non-null list, otherwise this throws
        // NullPointerException.
        return mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // This per-item value drives both holder creation and the branch taken in
        // onBindViewHolder.
        return mDataList.get(position).getViewType();
    }
}
