package unnamed;

import android.media.ExifInterface;

import java.io.BufferedInputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The EXIF tags of a JPEG: the platform's ExifInterface, opened from a path, a file descriptor or
 * a stream (getAttribute, getAttributeInt, getLatLong, setAttribute, saveAttributes).
 */
public class ExifReader extends ExifInterface {
    public ExifReader(String path) throws IOException {
        super(path);
    }

    /** Reads the tags through a stream from the descriptor's current position (read only). */
    public ExifReader(FileDescriptor fileDescriptor) throws IOException {
        super(new BufferedInputStream(new FileInputStream(fileDescriptor)));
    }

    public ExifReader(InputStream stream) throws IOException {
        super(stream);
    }

    /** Latitude and longitude in degrees from the GPS tags, or null when the image has none. */
    public double[] getLatLong() {
        return latLongOf(this);
    }

    public static double[] latLongOf(ExifInterface exif) {
        double lat = toDegrees(exif.getAttribute(TAG_GPS_LATITUDE));
        double lng = toDegrees(exif.getAttribute(TAG_GPS_LONGITUDE));
        if (Double.isNaN(lat) || Double.isNaN(lng)) {
            return null;
        }
        if ("S".equals(exif.getAttribute(TAG_GPS_LATITUDE_REF))) {
            lat = -lat;
        }
        if ("W".equals(exif.getAttribute(TAG_GPS_LONGITUDE_REF))) {
            lng = -lng;
        }
        return new double[]{lat, lng};
    }

    /** "d/1,m/1,s/100" to degrees; NaN if missing or malformed. */
    public static double toDegrees(String dms) {
        if (dms == null) {
            return Double.NaN;
        }
        String[] parts = dms.split(",");
        if (parts.length != 3) {
            return Double.NaN;
        }
        try {
            double value = 0;
            double unit = 1;
            for (String part : parts) {
                String[] fraction = part.trim().split("/");
                double number = Double.parseDouble(fraction[0]);
                if (fraction.length > 1) {
                    number /= Double.parseDouble(fraction[1]);
                }
                value += number / unit;
                unit *= 60;
            }
            return value;
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }
}
