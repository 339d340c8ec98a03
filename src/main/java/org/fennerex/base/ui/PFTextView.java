/*
 * Text view with the same typeface rule as PFButton but no styling at construction; outside the
 * editor, useRobotoFont swaps any typeface for a Roboto asset.
 */
package org.fennerex.base.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import unnamed.FontConfig;

public class PFTextView extends AppCompatTextView {
    public PFTextView(Context context) {
        super(context);
    }

    public PFTextView(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    @Override
    public void setTypeface(Typeface typeface, int style) {
        if (isInEditMode()) {
            super.setTypeface(typeface, style);
            return;
        }

        if (FontConfig.useRobotoFont) {
            // Each call loads the asset again with createFromAsset, and styles other than BOLD use
            // the regular file.
            if (style == Typeface.BOLD)
                super.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "Roboto-Bold.ttf"));
            else
                super.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "Roboto-Regular.ttf"));
        } else {
            super.setTypeface(typeface, style);
        }
    }
}
