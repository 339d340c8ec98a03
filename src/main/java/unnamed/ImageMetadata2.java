package unnamed;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.util.SizeF;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The photo metadata the engine gets with a snapshot or an imported image: the EXIF tags that
 * describe the camera and the shot, as a JSON object keyed by EXIF tag name. Writing adds the
 * camera's make, model and focal lengths to a saved JPEG where the capture left them out.
 */
public final class ImageMetadata2 {
    /** Tags copied into the JSON object; absent tags are left out. */
    public static final String[] TAGS = {
            ExifInterface.TAG_MAKE,
            ExifInterface.TAG_MODEL,
            ExifInterface.TAG_DATETIME_ORIGINAL,
            ExifInterface.TAG_IMAGE_WIDTH,
            ExifInterface.TAG_IMAGE_LENGTH,
            ExifInterface.TAG_ORIENTATION,
            ExifInterface.TAG_FOCAL_LENGTH,
            ExifInterface.TAG_FOCAL_LENGTH_IN_35MM_FILM,
            ExifInterface.TAG_EXPOSURE_TIME,
            ExifInterface.TAG_F_NUMBER,
            ExifInterface.TAG_ISO_SPEED_RATINGS,
            ExifInterface.TAG_DIGITAL_ZOOM_RATIO,
            ExifInterface.TAG_GPS_LATITUDE,
            ExifInterface.TAG_GPS_LATITUDE_REF,
            ExifInterface.TAG_GPS_LONGITUDE,
            ExifInterface.TAG_GPS_LONGITUDE_REF,
            ExifInterface.TAG_GPS_ALTITUDE,
            ExifInterface.TAG_GPS_ALTITUDE_REF,
            ExifInterface.TAG_GPS_IMG_DIRECTION,
            ExifInterface.TAG_USER_COMMENT,
    };

    private ImageMetadata2() {
    }

    /** The metadata of a saved JPEG. */
    public static JSONObject readMetadata(ExifInterface exif) {
        JSONObject json = new JSONObject();
        for (String tag : TAGS) {
            String value = exif.getAttribute(tag);
            if (value != null) {
                try {
                    json.put(tag, value);
                } catch (JSONException e) {
                    Log.w("fennerex", "metadata: " + tag + " " + e);
                }
            }
        }
        return json;
    }

    public static JSONObject readExif(ExifInterface exif) {
        return readMetadata(exif);
    }

    /** The metadata of an image behind a content or file URI; empty when it cannot be read. */
    public static JSONObject read(Context context, Uri uri) {
        if (uri == null) {
            return new JSONObject();
        }
        try (ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "r")) {
            if (pfd == null) {
                return new JSONObject();
            }
            return readMetadata(new ExifReader(pfd.getFileDescriptor()));
        } catch (IOException | RuntimeException e) {
            Log.w("fennerex", "metadata: cannot read " + uri + ": " + e);
            return new JSONObject();
        }
    }

    /**
     * Adds make, model and, from the characteristics, the focal length and its 35 mm equivalent
     * where the JPEG lacks them. Null characteristics add only make and model.
     */
    public static void writeMetadata(String path, CameraCharacteristics characteristics) throws IOException {
        ExifReader exif = new ExifReader(path);
        boolean changed = false;
        if (exif.getAttribute(ExifInterface.TAG_MAKE) == null) {
            exif.setAttribute(ExifInterface.TAG_MAKE, Build.MANUFACTURER);
            changed = true;
        }
        if (exif.getAttribute(ExifInterface.TAG_MODEL) == null) {
            exif.setAttribute(ExifInterface.TAG_MODEL, Build.MODEL);
            changed = true;
        }
        if (characteristics != null) {
            float[] focalLengths = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
            if (focalLengths != null && focalLengths.length > 0 && focalLengths[0] > 0) {
                if (exif.getAttribute(ExifInterface.TAG_FOCAL_LENGTH) == null) {
                    // A rational in 1/1000 mm.
                    exif.setAttribute(ExifInterface.TAG_FOCAL_LENGTH, Math.round(focalLengths[0] * 1000) + "/1000");
                    changed = true;
                }
                SizeF sensorSize = characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
                if (sensorSize != null && sensorSize.getWidth() > 0
                        && exif.getAttribute(ExifInterface.TAG_FOCAL_LENGTH_IN_35MM_FILM) == null) {
                    // The 35 mm equivalent scales the focal length by 36 mm over the sensor width.
                    int equivalent = Math.round(focalLengths[0] * 36.0f / sensorSize.getWidth());
                    exif.setAttribute(ExifInterface.TAG_FOCAL_LENGTH_IN_35MM_FILM, String.format(Locale.US, "%d", equivalent));
                    changed = true;
                }
            }
        }
        if (changed) {
            exif.saveAttributes();
        }
    }

    public static void writeCharacteristics(String path, CameraCharacteristics characteristics) throws IOException {
        writeMetadata(path, characteristics);
    }
}
