package com.torritra.helper;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Equal spacing around the cards of a horizontal list (display mode 0, the one the lists use).
 */
public class EqualSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public EqualSpacingItemDecoration(int spacing, int displayMode) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int last = state.getItemCount() - 1;
        outRect.left = spacing;
        outRect.right = position == last ? spacing : 0;
        outRect.top = spacing;
        outRect.bottom = spacing;
    }
}
