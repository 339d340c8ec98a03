package unnamed;

import android.graphics.Color;

/**
 * Process-wide look of the PF* widgets (org.fennerex.base.ui). useRobotoFont makes them load the
 * Roboto-Regular/Roboto-Bold assets instead of the requested typeface; it stays off while those
 * assets are not bundled. textColor is the text colour a PFButton starts with.
 */
public abstract class FontConfig {
    public static boolean useRobotoFont = false;
    public static int textColor = Color.DKGRAY;
    /**
     * Colours of the older screens (their AreaColors/UiStyle): peak labels, the text of a selected
     * tab button and the fill of installed data areas on the coverage maps.
     */
    public static int labelColor = Color.rgb(40, 40, 40);
    public static int selectedTextColor = Color.WHITE;
    public static int areaColor = Color.argb(96, 42, 197, 255);

}
