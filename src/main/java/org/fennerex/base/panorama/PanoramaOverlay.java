/*
 * Rebuilds the peak labels over the panorama each time the scroller reports a position.
 * onPanoramaPosition removes all earlier labels, walks the calculation's visible rows, turns each
 * peak's azimuth and elevation angle into pixels around the layout's centre, and adds a
 * PeakLabelView for it. The labels list is the only record of what was added, so reset has to run
 * before each rebuild or the old views stay in the layout.
 */
package org.fennerex.base.panorama;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import org.fennerex.base.common.MetaDataEntry;
import org.fennerex.base.jni.PanoramaCalcNativeLib;
import org.fennerex.base.jni.ScreenPoint;
import org.fennerex.base.view.PeakLabelView;

/**
 * The peak labels over the panorama: one PeakLabelView per visible peak in the shown azimuth
 * range, placed at the peak's azimuth and elevation angle. A tapped label selects its peak
 * through the interaction listener.
 */
public class PanoramaOverlay implements PanoramaScroller.Listener {
    /**
     * The row loop stops once 40 labels are placed, so later rows get no label.
     */
    private static final int MAX_LABELS = 40;
    private final Context context;
    private final PanoramaCalcNativeLib calc;
    private final ViewGroup layout;
    private final PanoramaInteractionListener listener;
    private final ArrayList<PeakLabelView> labels = new ArrayList<PeakLabelView>();

    public PanoramaOverlay(Context context, PanoramaCalcNativeLib calc, ViewGroup layout, PanoramaInteractionListener listener) {
        this.context = context;
        this.calc = calc;
        this.layout = layout;
        this.listener = listener;
    }

    /** Takes every label off the panorama. */
    public void reset() {
        for (PeakLabelView v : labels)
            layout.removeView(v);
        labels.clear();
    }

    public int getLabelCount() {
        return labels.size();
    }

    @Override
    public void onPanoramaPosition(int scrollX, int scrollY, int zoom) {
        reset();
        int width = layout.getWidth();
        int height = layout.getHeight();
        float center = ScreenPoint.azimuthAt(scrollX, zoom);
        float ppd = ScreenPoint.pixelsPerDegree(zoom);
        int focus = calc.getEntryFocus();
        int count = calc.calcNumberOfVisibleEntries();
        for (int row = 0; row < count && labels.size() < MAX_LABELS; row++) {
            int id = calc.getMetaDataEntryIdofRowIfVisible(row);
            // Rows giving a negative id or 0xFFFF get no label.
            if (id < 0 || id == 0xFFFF)
                continue;
            MetaDataEntry e = calc.getMetaDataEntry(id);
            // The difference is wrapped into -180 to 180 so peaks across north are found: azimuth
            // 10 with a centre of 350 gives -340, which wraps to 20.
            float d = e.azimuth - center;
            while (d > 180.0f) d -= 360.0f;
            while (d < -180.0f) d += 360.0f;
            int x = (int) (width / 2 + d * ppd);
            // Off-screen peaks are dropped only once the layout has a width; before the first
            // layout the width is 0 and every label is kept.
            if (width > 0 && (x < 0 || x > width))
                continue;
            int y = (int) (height / 2 - scrollY - e.elevationAngle * ppd);
            PeakLabelView label = new PeakLabelView(context, listener);
            label.setText(e.getName(), id);
            label.setSelected(id == focus);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(label.getSize(), label.getSize());
            lp.leftMargin = x;
            // The label is lifted by its own size so its bottom edge sits at the peak's y.
            lp.topMargin = y - label.getSize();
            layout.addView(label, lp);
            labels.add(label);
        }
    }
}
