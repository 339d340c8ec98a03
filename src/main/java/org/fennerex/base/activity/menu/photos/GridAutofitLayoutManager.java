/*
 * Grid layout manager that fits as many fixed-width columns as the available space allows. Setting
 * a new column width, calling invalidateSpanCount, or a change in size only raises a flag; the
 * span count is recomputed at the start of the next onLayoutChildren pass, before the normal grid
 * layout runs.
 */
package org.fennerex.base.activity.menu.photos;

import android.content.Context;
import android.util.TypedValue;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridAutofitLayoutManager extends GridLayoutManager {
    private int columnWidth;
    private boolean needsSpanUpdate = true;
    private int lastWidth = -1;
    private int lastHeight = -1;

    public GridAutofitLayoutManager(Context context, int columnWidth) {
        // Starts with one span; the real count is set on the first layout.
        super(context, 1);
        setColumnWidth(resolveColumnWidth(context, columnWidth));
    }

    private int resolveColumnWidth(Context context, int columnWidth) {
        if (columnWidth > 0) {
            return columnWidth;
        }
        // A non-positive width falls back to 48dp converted to pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48f, context.getResources().getDisplayMetrics());
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getWidth() != lastWidth || getHeight() != lastHeight) {
            lastWidth = getWidth();
            lastHeight = getHeight();
            needsSpanUpdate = true;
        }
        if (needsSpanUpdate && columnWidth > 0) {
            int width = getOrientation() == VERTICAL ? getWidth() - getPaddingRight() : getHeight() - getPaddingTop();
            int horizontalPadding = getOrientation() == VERTICAL ? getPaddingLeft() : getPaddingBottom();
            // For example, 1080 px of space with no padding and 144 px columns gives 7 spans; at
            // least one span is kept when the space is narrower than a column.
            int spanCount = Math.max(1, (width - horizontalPadding) / columnWidth);
            setSpanCount(spanCount);
            needsSpanUpdate = false;
        }

        super.onLayoutChildren(recycler, state);
    }

    public void invalidateSpanCount() {
        needsSpanUpdate = true;
    }

    public void setColumnWidth(int columnWidth) {
        // Non-positive or unchanged widths are ignored.
        if (columnWidth > 0 && columnWidth != this.columnWidth) {
            this.columnWidth = columnWidth;
            needsSpanUpdate = true;
        }
    }
}
