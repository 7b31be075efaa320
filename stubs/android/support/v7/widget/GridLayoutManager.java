package android.support.v7.widget;

import android.content.Context;

/**
 * Stands in for the support library's GridLayoutManager (not served whole here): the number of
 * columns in which the stand-in RecyclerView lays out its items.
 */
public class GridLayoutManager extends RecyclerView.LayoutManager {
    private final int mSpanCount;

    public GridLayoutManager(Context context, int spanCount) {
        // The span count is stored unchecked; the support library throws for a count below 1.
        mSpanCount = spanCount;
    }

    @Override
    int getSpanCount() {
        return mSpanCount;
    }
}
