/*
 * Keeps one ToggleSide and mirrors it into the selected state of two buttons from the activity's
 * layout. A click goes through onClick, which changes and reports the side only when the other
 * button was hit. setSide and setLeftSelected change it without telling the listener.
 */
package org.fennerex.base.ui;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

/**
 * Two buttons of a layout acting as one switch: exactly one is selected. A click on the other
 * button selects it and tells the listener; setting the side from code tells nobody.
 */
public class ButtonToggle implements View.OnClickListener {

    public interface OnToggleListener {
        void onToggle(ToggleSide side);
    }

    private final Button left;
    private final Button right;
    private ToggleSide side = ToggleSide.Left;
    private OnToggleListener listener;

    public ButtonToggle(Activity activity, int leftId, int rightId) {
        left = (Button) activity.findViewById(leftId);
        right = (Button) activity.findViewById(rightId);
        left.setOnClickListener(this);
        right.setOnClickListener(this);
        // Shows the initial Left side, so the left button starts selected.
        apply();
    }

    public void setOnToggleListener(OnToggleListener listener) {
        this.listener = listener;
    }

    public void setLeftSelected(boolean leftSelected) {
        setSide(leftSelected ? ToggleSide.Left : ToggleSide.Right);
    }

    public void setSide(ToggleSide side) {
        this.side = side;
        apply();
    }

    public ToggleSide getSide() {
        return side;
    }

    public boolean isLeftSelected() {
        return side == ToggleSide.Left;
    }

    private void apply() {
        left.setSelected(side == ToggleSide.Left);
        right.setSelected(side == ToggleSide.Right);
    }

    @Override
    public void onClick(View v) {
        // Any view other than the left button counts as Right. A click on the already selected
        // button changes nothing and calls no listener.
        ToggleSide clicked = v == left ? ToggleSide.Left : ToggleSide.Right;
        if (clicked != side) {
            setSide(clicked);
            if (listener != null)
                listener.onToggle(clicked);
        }
    }
}
