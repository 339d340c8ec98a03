/*
 * Toggle button that can only be switched on by the user, never off.
 */
package org.fennerex.base.ui;

import android.content.Context;
import android.util.AttributeSet;

public class PFSnapInButton extends PFToggleButton {

    public PFSnapInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void toggle() {
        setChecked(true);
    }

}
