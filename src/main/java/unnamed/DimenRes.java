/*
 * Holds two non-final static int values, one per item height.
 */
package unnamed;

public abstract class DimenRes {
    public static int shortItemHeight = 2131165273;
    public static int tallItemHeight = 2131165274;
}
