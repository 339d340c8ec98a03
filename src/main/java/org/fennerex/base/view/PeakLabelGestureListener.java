package org.fennerex.base.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

/** A tap on the text line of a peak label selects that peak (its entry id is the priority). */
final class PeakLabelGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final PeakLabelView label;

    PeakLabelGestureListener(PeakLabelView label) {
        this.label = label;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return label.hitTest(e);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (label.peak != null && label.hitTest(e)) {
            label.peak.selectEntry(label.priority);
            return true;
        }
        return false;
    }
}
