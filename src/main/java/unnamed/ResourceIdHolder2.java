/*
 * Holds a single mutable static int resource id field.
 */
package unnamed;

public abstract class ResourceIdHolder2 {

    public static int resId = 2131493035;
}
