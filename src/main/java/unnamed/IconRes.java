/*
 * Holds one checkbox icon resource identifier as a mutable static field.
 */
package unnamed;

public abstract class IconRes {
    public static int checkboxIcon = 2131230838;
}
