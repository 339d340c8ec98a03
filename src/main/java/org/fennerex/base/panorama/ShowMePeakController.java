/*
 * Keeps an arrow aimed from the view centre at one chosen peak. show stores the entry and places
 * the arrow at once, every later scroller position places it again, and hide clears the entry so
 * updates stop. With a null view, nothing is drawn.
 */
package org.fennerex.base.panorama;

import android.view.View;

import org.fennerex.base.common.MetaDataEntry;
import org.fennerex.base.jni.ScreenPoint;
import org.fennerex.base.view.ShowMePeakView;

/**
 * The "show me" arrow: points from the view centre towards a chosen peak and shows how many
 * degrees away it is, following the panorama until hidden.
 */
public class ShowMePeakController implements PanoramaScroller.Listener {
    private final ShowMePeakView view;
    /**
     * Null while hidden; isShown and the position updates depend on it.
     */
    private MetaDataEntry entry = null;

    public ShowMePeakController(ShowMePeakView view) {
        this.view = view;
        if (view != null)
            view.setVisibility(View.GONE);
    }

    public boolean isShown() {
        return entry != null;
    }

    public void show(MetaDataEntry entry, int scrollX, int scrollY, int zoom) {
        this.entry = entry;
        if (view != null)
            view.setVisibility(View.VISIBLE);
        onPanoramaPosition(scrollX, scrollY, zoom);
    }

    public void hide() {
        entry = null;
        if (view != null)
            view.setVisibility(View.GONE);
    }

    @Override
    public void onPanoramaPosition(int scrollX, int scrollY, int zoom) {
        if (entry == null || view == null)
            return;
        float d = entry.azimuth - ScreenPoint.azimuthAt(scrollX, zoom);
        while (d > 180.0f) d -= 360.0f;
        while (d < -180.0f) d += 360.0f;
        // The vertical scroll is converted to degrees and added. With d = 3 and dy = 4 the arrow
        // gets length 5 and rotation atan2(-4, 3), about -53 degrees.
        float dy = entry.elevationAngle + scrollY / ScreenPoint.pixelsPerDegree(zoom);
        float rotation = (float) Math.toDegrees(Math.atan2(-dy, d));
        view.setPlacement(rotation, (float) Math.sqrt(d * d + dy * dy));
    }
}
