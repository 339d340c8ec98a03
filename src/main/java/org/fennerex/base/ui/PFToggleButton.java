/*
 * Toggle button that takes its text color from a color resource and requests bold at construction,
 * using the same Roboto substitution in setTypeface as the other widgets here.
 */
package org.fennerex.base.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;

import unnamed.FontConfig;
import unnamed.ResourceIds;

public class PFToggleButton extends ToggleButton {
    public PFToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTextColor();
        setTypeface(null, Typeface.BOLD);
    }

    /**
     * Final, so the constructor's call cannot reach a subclass override; calling it again
     * reapplies the resource color.
     */
    public final void applyTextColor() {
        setTextColor(ContextCompat.getColor(getContext(), ResourceIds.toggleText));
    }

    @Override
    public void setTypeface(Typeface typeface, int style) {
        if (isInEditMode()) {
            super.setTypeface(typeface, style);
            return;
        }

        // Outside the editor the passed typeface is dropped whenever useRobotoFont is set.
        if (FontConfig.useRobotoFont) {
            if (style == Typeface.BOLD)
                super.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "Roboto-Bold.ttf"));
            else
                super.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "Roboto-Regular.ttf"));
        } else {
            super.setTypeface(typeface, style);
        }
    }
}
