/*
 * Holds five string resource ids in static fields; each takes its value from R.string when the
 * class is first initialized.
 */
package unnamed;

/**
 * Resource ids, read from this build's R.
 */
public abstract class StringRes {

    public static int date_end_format = R.string.date_end_format;
    public static int date_prefix_format = R.string.date_prefix_format;
    public static int date_start_format = R.string.date_start_format;
    public static int year_current_format = R.string.year_current_format;
    public static int year_other_format = R.string.year_other_format;
}
