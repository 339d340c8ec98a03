/*
 * Relative layout that always measures itself square, sized from the width it is given.
 */
package org.fennerex.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {
    public SquareRelativeLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    // the width spec is used for both dimensions to keep the layout square
    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // The height spec is ignored, so a width of exactly 300 px yields a 300x300 layout.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
