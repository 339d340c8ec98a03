/*
 * Holds one resource identifier in a mutable public static field.
 */
package unnamed;

public abstract class ResIdsHolder2 {
    public static int resId = 2131296989;
}
