/*
 * Turns epoch-millisecond timestamps into localized date text. formatDate picks a shorter pattern
 * for dates in the current year and a fuller one otherwise. The year is taken from a UTC calendar
 * and compared against UtcDateHelper's today calendar. formatDateLabel builds on formatDate and
 * wraps the text in string-resource templates.
 */
package unnamed;

import android.content.Context;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public abstract class DateUtils2 {
    /**
     * The prefix template is applied first and then wrapped by the start or end template. asStart
     * is checked before asEnd, so passing both gives the start form.
     */
    public static String formatDateLabel(Context context0, long v, boolean withPrefix, boolean asStart, boolean asEnd) {
        String s = DateUtils2.formatDate(v);
        if(withPrefix) {
            s = String.format(context0.getString(StringRes.date_prefix_format), new Object[]{s});
        }
        if(asStart) {
            return String.format(context0.getString(StringRes.date_start_format), new Object[]{s});
        }
        if(asEnd) {
            return String.format(context0.getString(StringRes.date_end_format), new Object[]{s});
        }
        return s;
    }

    public static String formatCurrentYearDate(long v) {
        return DateUtils2.formatCurrentYearDateInLocale(v, Locale.getDefault());
    }

    public static String formatCurrentYearDateInLocale(long v, Locale locale0) {
        return UtcDateHelper.getCurrentYearFormat(locale0).format(new Date(v));
    }

    // Omits the year for dates in the current year.
    public static String formatDate(long v) {
        return DateUtils2.isCurrentYear(v) ? DateUtils2.formatCurrentYearDate(v) : DateUtils2.formatOtherYearDate(v);
    }

    public static String formatYear(Context context0, int v) {
        // Field 1 is Calendar.YEAR, so the current-year template is used only when v equals
        // today's year.
        return UtcDateHelper.getTodayCalendar().get(1) == v ? String.format(context0.getString(StringRes.year_current_format), new Object[]{v}) : String.format(context0.getString(StringRes.year_other_format), new Object[]{v});
    }

    public static String formatFullDate(long v) {
        return UtcDateHelper.getFullFormat(Locale.getDefault()).format(new Date(v));
    }

    public static String formatOtherYearDate(long v) {
        return DateUtils2.formatOtherYearDateInLocale(v, Locale.getDefault());
    }

    public static String formatOtherYearDateInLocale(long v, Locale locale0) {
        return UtcDateHelper.getOtherYearFormat(locale0).format(new Date(v));
    }

    /**
     * The timestamp's year is read in UTC, so 0L gives 1970 and takes the other-year path.
     */
    public static boolean isCurrentYear(long v) {
        Calendar calendar0 = UtcDateHelper.getTodayCalendar();
        Calendar calendar1 = UtcDateHelper.getUtcCalendar();
        calendar1.setTimeInMillis(v);
        return calendar0.get(1) == calendar1.get(1);
    }
}
