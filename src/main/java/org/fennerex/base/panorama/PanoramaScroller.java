package org.fennerex.base.panorama;

import java.util.ArrayList;

import org.fennerex.base.jni.PanoramaCalcNativeLib;
import org.fennerex.base.jni.ScreenPoint;
import org.fennerex.base.view.util.MapViewEx;

/**
 * Ties the panorama calculation and its overlays to the scroll position of the panorama map
 * (scroll x/y in pixels at a zoom). setPosition and onScroll tell the calculation the visible
 * sector and the listeners the new position; update only refreshes the listeners.
 */
public class PanoramaScroller {

    /** An overlay that follows the panorama's position. */
    public interface Listener {
        void onPanoramaPosition(int scrollX, int scrollY, int zoom);
    }

    private final PanoramaCalcNativeLib calc;
    private final MapViewEx mapView;
    private final ArrayList<Listener> listeners = new ArrayList<Listener>();
    private boolean scrollEnabled = false;
    private int lastX, lastY, lastZoom;

    public PanoramaScroller(PanoramaCalcNativeLib calc, MapViewEx mapView) {
        this.calc = calc;
        this.mapView = mapView;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /** While enabled (the first sectors load), scrolling does not move the calculation's sector. */
    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    public boolean isScrollEnabled() {
        return scrollEnabled;
    }

    public void setPosition(int scrollX, int scrollY, int zoom) {
        ScreenPoint sector = new ScreenPoint(scrollX, zoom, 0);
        calc.setCurrentViewSector(sector.x, sector.y);
        notify(scrollX, scrollY, zoom);
    }

    public void update(int scrollX, int scrollY, int zoom) {
        notify(scrollX, scrollY, zoom);
    }

    public void onScroll(int scrollX, int scrollY, int zoom) {
        if (!scrollEnabled) {
            ScreenPoint sector = new ScreenPoint(scrollX, zoom, 0);
            calc.setCurrentViewSector(sector.x, sector.y);
        }
        notify(scrollX, scrollY, zoom);
    }

    public int getLastX() {
        return lastX;
    }

    public int getLastY() {
        return lastY;
    }

    public int getLastZoom() {
        return lastZoom;
    }

    private void notify(int scrollX, int scrollY, int zoom) {
        lastX = scrollX;
        lastY = scrollY;
        lastZoom = zoom;
        for (Listener l : listeners)
            l.onPanoramaPosition(scrollX, scrollY, zoom);
    }
}
