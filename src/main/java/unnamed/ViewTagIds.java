/*
 * Holds five id resources in static fields; each takes its value from R.id when the class is first
 * initialized, and callers read it here.
 */
package unnamed;

/**
 * Resource ids, read from this build's R.
 */
public abstract class ViewTagIds {

    public static int ownerTag = R.id.ownerTag;
    public static int tag_apply_insets_listener = R.id.tag_apply_insets_listener;
    public static int tag_fallback_insets_listener = R.id.tag_fallback_insets_listener;
    public static int tag_restore_insets_listener = R.id.tag_restore_insets_listener;
    public static int valueTag = R.id.valueTag;
}
