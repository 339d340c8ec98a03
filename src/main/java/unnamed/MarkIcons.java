/*
 * Holds drawable resource ids as static int fields, each copied from its R.drawable entry when the
 * class initializes.
 */
package unnamed;

/**
 * Resource ids, read from this build's R.
 */
public abstract class MarkIcons {

    public static int bookmark = R.drawable.bookmark;
    public static int defaultIcon = R.drawable.default_icon;
    public static int divider = R.drawable.divider;
    public static int favorite = R.drawable.favorite;
    public static int home = R.drawable.home;
    /**
     * Field names are camelCase while the drawables are snake_case, such as icon_add.
     */
    public static int iconAdd = R.drawable.icon_add;
    public static int iconCancel = R.drawable.icon_cancel;
    public static int iconDelete = R.drawable.icon_delete;
    public static int iconSelect = R.drawable.icon_select;
    public static int star = R.drawable.star;
}
