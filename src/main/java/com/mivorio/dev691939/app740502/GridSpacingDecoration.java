/*
 * Converts a spacing in dp to pixels once and insets every grid cell by half of that on each side.
 */
package com.mivorio.dev691939.app740502;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Spaces the cells of a grid by the given number of density-independent pixels.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpacing;

    public GridSpacingDecoration(Context context, float dp) {
        // Each side gets half, so two neighbouring cells sit one full spacing apart while the
        // grid's outer edge gets only half. For example, 8 dp at density 2 gives 16 px, so each
        // side gets 8 px.
        halfSpacing = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
