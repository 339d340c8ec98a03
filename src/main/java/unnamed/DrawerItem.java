package unnamed;

/**
 * One row of the drawer (ExpandableMenuAdapter): a group or a child. key names the row and is
 * what the adapter and MainActivity compare against; label is the shown text; iconRes is a
 * drawable id, or -1 for no icon.
 */
public class DrawerItem {
    public final String key;
    public final String label;
    public final int iconRes;

    public DrawerItem(String key, String label) {
        this(key, label, -1);
    }

    public DrawerItem(String key, String label, int iconRes) {
        this.key = key;
        this.label = label;
        this.iconRes = iconRes;
    }

    @Override
    public String toString() {
        return key;
    }
}
