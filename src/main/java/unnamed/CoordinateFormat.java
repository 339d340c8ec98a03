/*
 * Turns latitude and longitude values into text, either as decimal degrees or as degrees, minutes
 * and seconds. The hemisphere letter is chosen from the value's sign. formatPoint and formatPair
 * go through formatLatitude and formatLongitude, which strip the sign and pass the magnitude with
 * a letter to formatCoordinate; that method uses toDms for the sexagesimal form. toDecimalDegrees
 * converts back, and formatDegrees and formatDecimal split a value into its integer part and its
 * five-decimal part.
 */
package unnamed;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/** Methods for formatting decimal degrees in a readable way  */
public abstract class CoordinateFormat {
    /**
     * Records the sign of the original decimal value; zero counts as positive.
     */
    public enum Hemisphere {
        positive,
        negative
    }
    /** POJO holding degrees, minutes and seconds for a single axis */
    public static class Dms {
        public int degrees;
        public int minutes;
        public int seconds;
        public Hemisphere hemisphere;

        @Override
        public String toString() {
            return hemisphere+" "+degrees+" "+minutes+" "+seconds;
        }
    }
    /** Converts from decimal to separate degrees, minutes and seconds */
    public static Dms toDms(double dec)
    {
        int deg = 0;
        int min = 0;
        int sec = 0;
        Dms dms = new Dms();
        // The sign is removed before flooring, so that floor truncates toward zero: -46.75 becomes
        // negative with 46 degrees rather than 47.
        if (dec<0)
        {
            dms.hemisphere = Hemisphere.negative;
            dec = -dec;
        }
        else
        {
            dms.hemisphere = Hemisphere.positive;
        }
        // Each step takes the integer part and multiplies the remainder by 60. For example, 46.75
        // gives 46 degrees, then 0.75*60 = 45 minutes, then 0 seconds. Seconds are truncated, not
        // rounded.
        deg = (int)Math.floor(dec);
        dec = dec - deg;
        dec = dec*60;
        min = (int)Math.floor(dec);
        dec = dec - min;
        dec = dec*60;
        sec = (int)Math.floor(dec);
        dms.degrees = deg;
        dms.minutes = min;
        dms.seconds = sec;
        return dms;
    }

    public static float toDecimalDegrees(Dms dms)
    {
        // Minutes and seconds are clamped into 0..59, and the clamped values are written back into
        // the caller's Dms; degrees are not checked.
        if (dms.minutes < 0) dms.minutes = 0;
        if (dms.minutes>=60) dms.minutes=59;
        if (dms.seconds<0) dms.seconds=0;
        if (dms.seconds>=60)dms.seconds=59;
        if (dms.hemisphere == Hemisphere.positive)
        {
            // For example, 46 degrees, 45 minutes and 36 seconds gives 46 + 0.75 + 0.01 = 46.76 as
            // a float.
            return dms.degrees+dms.minutes/60F+dms.seconds/3600F;
        }
        else
        {
            return -(dms.degrees+dms.minutes/60F+dms.seconds/3600F);
        }

    }
    public static String formatCoordinate(double dec, String dir, boolean shortVersion, AppSettings.CoordinateFormat format)
    {
        // In the decimal form, shortVersion shows five decimals and the other form shows two: 46.5
        // with N gives 46.50000°N or 46.50°N.
        if (format == AppSettings.CoordinateFormat.decimal)
        {
            if (shortVersion)
                return String.format(Locale.US,"%1.5f\u00B0%s",dec,dir);
            else
                return String.format(Locale.US,"%1.2f\u00B0%s",dec,dir);
        }
        else
        {
            Dms dms = toDms(dec);
            // The #00 pattern pads minutes and seconds to two digits, so 5 becomes 05.
            NumberFormat nf = new DecimalFormat("#00");
            // Here shortVersion adds the seconds field and the other form leaves it out: 46.75
            // with N gives 46°45'00''N or 46°45'N.
            if (shortVersion)
                return String.format(Locale.US,"%d\u00B0%s'%s''%s",dms.degrees,nf.format(dms.minutes),nf.format(dms.seconds),dir);
            else
                return String.format(Locale.US,"%d\u00B0%s'%s",dms.degrees,nf.format(dms.minutes),dir);
        }
    }

    public static String formatLatitude(double lat, boolean shortVersion, AppSettings.CoordinateFormat format)
    {
        // Only the letter carries the sign, so the magnitude is formatted: -33.9 is formatted as
        // 33.9 with S.
        if (lat<0)
        {
            lat = -lat;
            return formatCoordinate(lat,"S",shortVersion,format);
        }
        else
        {
            return formatCoordinate(lat,"N",shortVersion,format);
        }
    }
    public static String formatLongitude(double lon, boolean shortVersion, AppSettings.CoordinateFormat format)
    {
        // Same as latitude: a negative longitude is formatted as its magnitude with W, and zero or
        // positive values get E.
        if (lon<0)
        {
            lon = -lon;
            return formatCoordinate(lon,"W",shortVersion,format);
        }
        else
        {
            return formatCoordinate(lon,"E",shortVersion,format);
        }
    }

    public static String formatPair(double lat, double lon, boolean shortVersion, AppSettings.CoordinateFormat format)
    {
        // Latitude comes first, joined to longitude by a comma and a space.
        return String.format(Locale.US,"%s, %s",
                formatLatitude(lat,shortVersion,format),
                formatLongitude(lon,shortVersion,format)
        );
    }
    /**
     * The whole degrees of a decimal value as the coordinate input's "before comma" field shows
     * them, e.g. 46.5 gives "46".
     */
    public static String formatDegrees(double dec)
    {
        // Rounding to five decimals happens before the split, so 46.999999 becomes 47.00000 and
        // gives 47, which agrees with formatDecimal giving 00000. Math.abs drops the sign.
        String s = String.format(Locale.US, "%.5f", Math.abs(dec));
        return s.substring(0, s.indexOf('.'));

    }

    /**
     * The five decimals of a value as the coordinate input's "after comma" field shows them, e.g.
     * 46.5 gives "50000".
     */
    public static String formatDecimal(double dec)
    {
        String s = String.format(Locale.US, "%.5f", Math.abs(dec));
        return s.substring(s.indexOf('.') + 1);
    }

    /**
     * Reads latitude and longitude from the point and formats them as a pair.
     */
    public static String formatPoint(GeoPoint pt, boolean shortVersion, AppSettings.CoordinateFormat format)
    {
        return formatPair(pt.getLatitude(),pt.getLongitude(),shortVersion,format);
    }

}
