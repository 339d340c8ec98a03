package org.fennerex.base.view;

import android.view.MotionEvent;
import android.view.View;

/** Hands the touches of a peak label to its gesture detector. */
final class PeakLabelTouchListener implements View.OnTouchListener {
    private final PeakLabelView label;

    PeakLabelTouchListener(PeakLabelView label) {
        this.label = label;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return label.gestureDetector.onTouchEvent(event);
    }
}
