/*
 * Holds three color resource identifiers as mutable static integer fields.
 */
package unnamed;

public abstract class ColorRes {
    public static int primaryColor = 2131623939;

    public static int secondaryColor = 2131623941;

    public static int surfaceColor = 2131623942;
}
