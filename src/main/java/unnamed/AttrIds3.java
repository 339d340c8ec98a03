/*
 * Shares two arrays of platform android.R.attr ids and five small int values; every field is
 * public, static and non-final, so any caller can reassign it.
 */
package unnamed;

public abstract class AttrIds3 {
    public static int attrFlagB = 0;
    public static int[] ATTRS_ALL = new int[]{android.R.attr.name, android.R.attr.id, android.R.attr.tag};
    public static int[] ATTRS_NAME_TAG = new int[]{android.R.attr.name, android.R.attr.tag};
    public static int attrFlagC = 1;
    public static int attrFlagD = 2;
    public static int attrFlagF = 0;
    public static int attrFlagG = 1;
}
