/*
 * Holds a single mutable static int resource id field.
 */
package unnamed;

public abstract class ResourceIdHolder {
    public static int resId = 2131166400;
}
