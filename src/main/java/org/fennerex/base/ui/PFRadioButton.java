/*
 * A radio button whose setTypeface, outside the layout editor and when FontConfig.useRobotoFont is
 * set, discards the requested typeface and loads a Roboto file from the app's assets, picked by
 * style.
 */
package org.fennerex.base.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import unnamed.FontConfig;

public class PFRadioButton extends AppCompatRadioButton {

    public PFRadioButton(Context context) {
        super(context);
    }

    public PFRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {

        // In the layout editor preview the requested typeface passes through unchanged.
        if (isInEditMode()) {

            super.setTypeface(tf, style);

        } else {

            // unless flagged, keep the requested typeface; otherwise load Roboto from the assets
            if(!FontConfig.useRobotoFont) {

                super.setTypeface(tf, style);

            } else {

                // Only an exact BOLD match picks the bold file, so BOLD_ITALIC (3) or ITALIC (2)
                // get Roboto-Regular, and the given tf is ignored.
                if (style == Typeface.BOLD) {
                    super.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "Roboto-Bold.ttf"));
                } else {
                    super.setTypeface(Typeface.createFromAsset(getContext().getAssets(), "Roboto-Regular.ttf"));
                }

            }

        }
    }
}
