/*
 * Keeps the binoculars view's visibility, magnified content and azimuth/elevation labels in step
 * with the panorama. Every panorama position is stored, but only turned into angles while the
 * binoculars are shown. Those angles go first to the view's drawer, then to its labels. A drag of
 * the binoculars replays the last stored position.
 */
package org.fennerex.base.panorama;

import android.view.View;

import org.fennerex.base.jni.PanoramaCalcNativeLib;
import org.fennerex.base.jni.ScreenPoint;
import org.fennerex.base.view.BinocularsView;
import org.fennerex.base.view.PositionListener;

/**
 * Shows and hides the binoculars and keeps their azimuth/elevation labels and magnified content
 * in step with the panorama position.
 */
public class BinocularsController implements PanoramaScroller.Listener, PositionListener {
    private final BinocularsView view;
    private final PanoramaCalcNativeLib calc;
    private final PanoramaInteractionListener listener;
    private boolean shown = false;
    /**
     * Stored even while hidden, so show or a drag can redraw at once; a drag before any position
     * arrives uses scroll 0,0 at zoom 6.
     */
    private int lastX, lastY, lastZoom = 6;

    public BinocularsController(BinocularsView view, PanoramaCalcNativeLib calc, PanoramaInteractionListener listener) {
        this.view = view;
        this.calc = calc;
        this.listener = listener;
        if (view != null) {
            view.addListener(this);
            view.setVisibility(View.GONE);
        }
    }

    public boolean isShown() {
        return shown;
    }

    public void hide() {
        shown = false;
        if (view != null)
            view.setVisibility(View.GONE);
    }

    public void show(int scrollX, int scrollY, int zoom) {
        shown = true;
        if (view != null)
            view.setVisibility(View.VISIBLE);
        // shown is set first so this call passes the guard and fills the labels straight away.
        onPanoramaPosition(scrollX, scrollY, zoom);
    }

    @Override
    public void onPanoramaPosition(int scrollX, int scrollY, int zoom) {
        lastX = scrollX;
        lastY = scrollY;
        lastZoom = zoom;
        if (!shown || view == null)
            return;
        float azimuth = ScreenPoint.azimuthAt(scrollX, zoom);
        // At zoom 6 there are 16384/360 ≈ 45.5 pixels per degree, so scrollY -455 gives about 10
        // degrees up; scrollX 0 gives azimuth 180.
        float elevation = -scrollY / ScreenPoint.pixelsPerDegree(zoom);
        view.getDrawer().setView(calc, azimuth, elevation);
        view.setPos(azimuth, elevation);
    }

    /** The binoculars were dragged: their labels follow the new centre. */
    @Override
    public void onPositionChanged(int x, int y) {
        // The drag's own x, y are ignored; the angles come again from the stored panorama
        // position.
        onPanoramaPosition(lastX, lastY, lastZoom);
    }
}
