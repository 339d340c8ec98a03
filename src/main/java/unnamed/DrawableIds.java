/*
 * Gathers drawable resource ids from R.drawable into one class of static int fields, which other
 * code reads when it needs an icon, marker or background.
 */
package unnamed;

/**
 * Resource ids, read from this build's R.
 */
public abstract class DrawableIds {

    /**
     * Each field copies its R.drawable constant when the class initialises. Because the fields are
     * not final, they are not compile-time constants and cannot serve as switch case labels.
     */
    public static int coordinateDecimal = R.drawable.coordinate_decimal;
    public static int coordinateDegree = R.drawable.coordinate_degree;
    public static int feedbackIcon = R.drawable.feedback_icon;
    public static int icCalibration = R.drawable.ic_calibration;
    public static int icClose = R.drawable.ic_close;
    public static int icGroupCollapsed = R.drawable.ic_group_collapsed;
    public static int icGroupExpanded = R.drawable.ic_group_expanded;
    public static int icInfoHelp = R.drawable.ic_info_help;
    public static int icOfflineData = R.drawable.ic_offline_data;
    public static int icPhotos = R.drawable.ic_photos;
    public static int icSettings = R.drawable.ic_settings;
    public static int icUpdate = R.drawable.ic_update;
    public static int icViewpoint = R.drawable.ic_viewpoint;
    public static int icVisiblePeaks = R.drawable.ic_visible_peaks;
    /**
     * Any code may reassign these public fields, and every later reader then gets the new id, so
     * one change affects all users at once.
     */
    public static int iconBackedUp = R.drawable.icon_backed_up;
    public static int iconRemote = R.drawable.icon_remote;
    public static int locationMarker = R.drawable.location_marker;
    public static int markDefault = R.drawable.mark_default;
    public static int marker = R.drawable.marker;
    public static int moreIcon = R.drawable.more_icon;
    public static int photoPlaceholder = R.drawable.photo_placeholder;
    public static int reviewIcon = R.drawable.review_icon;
    public static int stepperLeftBackground = R.drawable.stepper_left_background;
    public static int stepperRightBackground = R.drawable.stepper_right_background;
    public static int thumbnailPlaceholder = R.drawable.thumbnail_placeholder;
    /**
     * Ids come from the resource build, so a value saved to disk may name a different drawable
     * once the app is rebuilt.
     */
    public static int toggleDistances = R.drawable.toggle_distances;
    public static int toggleElevations = R.drawable.toggle_elevations;
    public static int toggleGrid = R.drawable.toggle_grid;
    public static int toggleMoon = R.drawable.toggle_moon;
    public static int toggleSun = R.drawable.toggle_sun;
    public static int unitsImperial = R.drawable.units_imperial;
    public static int unitsMetric = R.drawable.units_metric;
}
