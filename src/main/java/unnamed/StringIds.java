/*
 * Holds six string resource ids in static fields, each taking its value from R when the class is
 * initialized.
 */
package unnamed;

/**
 * Resource ids, read from this build's R.
 */
public abstract class StringIds {

    public static int actionAll = R.string.actionAll;
    public static int footerNote = R.string.footerNote;
    public static int itemAction = R.string.itemAction;
    public static int itemDateFormat = R.string.itemDateFormat;
    public static int sheetTitle = R.string.sheetTitle;
    public static int snapshot_lost = R.string.snapshot_lost;
}
