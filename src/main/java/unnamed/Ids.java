/*
 * Holds view ids as static ints: six from the app's R and BOTTOM_SHEET from the Material library's
 * R.
 */
package unnamed;

/**
 * Resource ids, read from this build's R.
 */
public abstract class Ids {

    public static int BOTTOM_SHEET = com.google.android.material.R.id.design_bottom_sheet;
    public static int bottomNavigation = R.id.bottomNavigation;
    public static int menuAdd = R.id.menuAdd;
    public static int menuSelect = R.id.menuSelect;
    public static int photoList = R.id.photoList;
    public static int swipeRefresh = R.id.swipeRefresh;
    public static int toolbar = R.id.toolbar;
}
