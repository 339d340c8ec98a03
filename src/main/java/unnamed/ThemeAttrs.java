/*
 * Three theme attribute resource ids kept in mutable static fields.
 */
package unnamed;

public abstract class ThemeAttrs {
    public static int primaryColorAttr = 2130968629;
    public static int accentColorAttr = 2130969323;
    public static int surfaceColorAttr = 2130969611;
}
