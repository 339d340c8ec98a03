package org.fennerex.base.panorama;

/** Calls on the screen about the state of the panorama calculation. */
public interface PanoramaStateListener {
    /** Puts the vertical scroll back to the highest angle of the visible range. */
    void resetScrollAfterRecalc();

    /** Back pressed: true when an overlay took it. */
    boolean onBackPressedHandled();
}
