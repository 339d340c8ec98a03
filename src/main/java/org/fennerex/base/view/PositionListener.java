package org.fennerex.base.view;

/** Told where a dragged view (the binoculars) now sits: its left and top margin in pixels. */
public interface PositionListener {
    void onPositionChanged(int x, int y);
}
