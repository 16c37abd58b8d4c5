/*
 * Sets up RecyclerView grids: a GridLayoutManager with the given span count, and an item
 * decoration that spreads a fixed gap evenly between columns and rows. Calling addItemSpacing
 * again swaps the old decoration for a new one, so gaps never add up.
 */
package com.velrotor.reader.base.utils.extensions;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The work of the grid extensions in RecyclerViewExtensions.kt (in Java: the Kotlin build does
 * not yet resolve RecyclerView's nested types through its members).
 */
final class GridLayouts {

    private static final int ITEM_SPACING_DP = 8;

    private GridLayouts() {
    }

    static void setupGridLayout(RecyclerView recyclerView, int spanCount) {
        recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), spanCount));
    }

    static void addItemSpacing(RecyclerView recyclerView, int columns) {
        // Goes backwards so that removing an entry does not shift the indexes still to be checked.
        for (int i = recyclerView.getItemDecorationCount() - 1; i >= 0; i--) {
            if (recyclerView.getItemDecorationAt(i) instanceof ItemSpacing) {
                recyclerView.removeItemDecorationAt(i);
            }
        }
        // 8 dp in pixels, cut down to a whole number: 21 px at density 2.625.
        int spacing = (int) (ITEM_SPACING_DP * recyclerView.getResources().getDisplayMetrics().density);
        // At least one column, so getItemOffsets never divides by zero.
        recyclerView.addItemDecoration(new ItemSpacing(Math.max(columns, 1), spacing));
    }

    private static final class ItemSpacing extends RecyclerView.ItemDecoration {
        private final int columns;
        private final int spacing;

        ItemSpacing(int columns, int spacing) {
            this.columns = columns;
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                   @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // Treats every item as one span wide, so each row starts at a multiple of columns.
            int column = position % columns;
            // Each item gives up an equal share of the gaps between columns.
            outRect.left = column * spacing / columns;
            // With 3 columns and 21 px, left and right come out as 0/14, 7/7 and 14/0, so each gap
            // between neighbours is 21 px and the outer edges get none.
            outRect.right = spacing - (column + 1) * spacing / columns;
            // Only rows after the first get a top gap, so the grid's top edge has none.
            if (position >= columns) {
                outRect.top = spacing;
            }
        }
    }
}
