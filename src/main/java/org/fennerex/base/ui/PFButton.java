/*
 * Button that starts with the configured text color and a bold style. Outside the layout editor,
 * setTypeface replaces any requested typeface with a bundled Roboto asset when
 * FontConfig.useRobotoFont is set.
 */
package org.fennerex.base.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import unnamed.FontConfig;

public class PFButton extends AppCompatButton {
    public PFButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(FontConfig.textColor);
        setTypeface(null, Typeface.BOLD);
    }

    @Override
    public void setTypeface(Typeface typeface, int style) {
        if (isInEditMode()) {
            super.setTypeface(typeface, style);
            return;
        }

        if (FontConfig.useRobotoFont) {
            // Only an exact BOLD picks the bold file; every other style, bold-italic included,
            // gets the regular file, and the passed typeface is ignored.
            if (style == Typeface.BOLD)
                super.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "Roboto-Bold.ttf"));
            else
                super.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "Roboto-Regular.ttf"));
        } else {
            super.setTypeface(typeface, style);
        }
    }
}
