package org.fennerex.base;

/**
 * Screen size in pixels as MainScreen measured it, the longer side as width. smallScreen is set
 * for widths below 400 px.
 */
public final class ScreenMetrics {
    public static int width = 800;
    public static int height = 480;
    public static boolean smallScreen = false;

    private ScreenMetrics() {
    }
}
