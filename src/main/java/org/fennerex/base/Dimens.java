package org.fennerex.base;

import android.content.res.Resources;

/**
 * Pixel sizes of the older screens, derived from the display density by init. The panorama's
 * text unit scales with the map zoom through setZoomFactor (zoom 6 is factor 1).
 */
public final class Dimens {
    public static float density = 1.0f;
    public static boolean smallScreen = false;
    public static float tabTextSize = 12.0f;
    public static float borderStrokeWidth = 1.0f;
    public static float cornerRadius = 6.0f;
    public static float strokeWidth = 2.0f;
    public static float crossLineWidth = 2.0f;
    public static float pointRadius = 3.0f;
    public static float outlineWidth = 1.5f;
    public static float notchSize = 10.0f;
    public static float notchScale = 1.0f;
    /** Vertical scroll limits of the panorama in pixels (negative is up). */
    public static int minScrollY = -2000;
    public static int maxScrollY = 500;

    private static float textSize = 16.0f;
    private static float labelTextSize = 14.0f;
    private static float unit = 14.0f;
    private static float zoomFactor = 1.0f;

    private Dimens() {
    }

    public static void init(Resources resources) {
        density = resources.getDisplayMetrics().density;
        smallScreen = ScreenMetrics.smallScreen;
        tabTextSize = smallScreen ? 10.0f : 12.0f;
        borderStrokeWidth = 1.0f * density;
        cornerRadius = 6.0f * density;
        strokeWidth = 1.5f * density;
        crossLineWidth = 1.5f * density;
        pointRadius = 3.0f * density;
        outlineWidth = 1.5f * density;
        notchSize = 10.0f * density;
        notchScale = 1.0f;
        textSize = smallScreen ? 14.0f : 16.0f;
        labelTextSize = 14.0f * density;
        unit = 14.0f * density;
        minScrollY = (int) (-ScreenMetrics.height * 4);
        maxScrollY = ScreenMetrics.height;
    }

    /** Text size in sp for labels of the main screen. */
    public static float getTextSize() {
        return textSize;
    }

    public static float getLabelTextSize() {
        return labelTextSize;
    }

    /** Text unit of the peak labels in pixels, scaled by the zoom factor (at least half a unit). */
    public static float getUnit() {
        float f = zoomFactor < 0.5f ? 0.5f : (zoomFactor > 2.0f ? 2.0f : zoomFactor);
        return unit * f;
    }

    public static void setZoomFactor(float factor) {
        zoomFactor = factor;
    }

    public static float getZoomFactor() {
        return zoomFactor;
    }
}
