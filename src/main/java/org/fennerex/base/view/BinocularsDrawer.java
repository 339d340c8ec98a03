/*
 * setView takes the calculation's visible rows and keeps the peaks whose azimuth lies within
 * FIELD_OF_VIEW degrees either side of the given azimuth, along with the angles. draw later paints
 * sky and ground split at the horizon and writes each kept peak's name. draw uses only that stored
 * state, so setView must run again whenever the view turns.
 */
package org.fennerex.base.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;

import org.fennerex.base.common.MetaDataEntry;
import org.fennerex.base.jni.PanoramaCalcNativeLib;

/**
 * Draws the magnified panorama inside the binoculars: sky, ground below the horizon and the
 * names of the peaks within the field of view (four times the panorama's scale).
 */
public class BinocularsDrawer {
    /**
     * Degrees either side of the centre, so the drawn width spans 20 degrees.
     */
    private static final float FIELD_OF_VIEW = 10.0f;
    private int width = 1, height = 1;
    private float azimuth, elevation;
    private final ArrayList<MetaDataEntry> entries = new ArrayList<MetaDataEntry>();
    private final Paint skyPaint = new Paint();
    private final Paint groundPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BinocularsDrawer() {
        skyPaint.setColor(Color.rgb(200, 225, 250));
        groundPaint.setColor(Color.rgb(150, 170, 140));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(24.0f);
    }

    public void setSize(int width, int height) {
        // Keeping the size at least 1 keeps the pixel scale in draw above zero.
        this.width = Math.max(1, width);
        this.height = Math.max(1, height);
    }

    /** Takes the peaks of the calculation that lie within the field of view around the angles. */
    public void setView(PanoramaCalcNativeLib calc, float azimuth, float elevation) {
        this.azimuth = azimuth;
        this.elevation = elevation;
        entries.clear();
        int count = calc.calcNumberOfVisibleEntries();
        for (int row = 0; row < count; row++) {
            int id = calc.getMetaDataEntryIdofRowIfVisible(row);
            if (id < 0 || id == 0xFFFF)
                continue;
            MetaDataEntry e = calc.getMetaDataEntry(id);
            // Only the azimuth is checked, so a kept peak may still be drawn above or below the
            // visible area.
            if (Math.abs(delta(e.azimuth)) <= FIELD_OF_VIEW)
                entries.add(e);
        }
    }

    public int getEntryCount() {
        return entries.size();
    }

    private float delta(float a) {
        float d = a - azimuth;
        while (d > 180.0f) d -= 360.0f;
        while (d < -180.0f) d += 360.0f;
        return d;
    }

    public void draw(Canvas canvas) {
        // For example, a width of 400 gives 20 pixels per degree, and a peak 5 degrees right of
        // centre lands 100 pixels right of the middle.
        float ppd = width / (2 * FIELD_OF_VIEW);
        // A positive elevation moves the horizon down by elevation times the scale.
        float horizon = height / 2 + elevation * ppd;
        canvas.drawRect(0, 0, width, horizon, skyPaint);
        canvas.drawRect(0, horizon, width, height, groundPaint);
        for (MetaDataEntry e : entries) {
            float x = width / 2 + delta(e.azimuth) * ppd;
            float y = horizon - e.elevationAngle * ppd;
            canvas.drawText(e.getName(), x, y, textPaint);
        }
    }
}
