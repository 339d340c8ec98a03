/*
 * Holds a mutable static index and a one-element static attribute id array.
 */
package unnamed;

public abstract class AttributeIdHolder {
    public static int index;

    public static int[] attrs = {2130969859};
}
