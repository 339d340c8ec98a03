package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Bitmap and JPEG helpers: decode options, thumbnails, EXIF tags (location, label, orientation)
 * and saving a snapshot into the gallery.
 */
public abstract class ImageUtils {

    public static final String[] SUMMARY_TAGS = {
            ExifInterface.TAG_MAKE, ExifInterface.TAG_MODEL, ExifInterface.TAG_DATETIME,
            ExifInterface.TAG_DATETIME_ORIGINAL, ExifInterface.TAG_IMAGE_WIDTH,
            ExifInterface.TAG_IMAGE_LENGTH, ExifInterface.TAG_ORIENTATION,
            ExifInterface.TAG_FOCAL_LENGTH, ExifInterface.TAG_FOCAL_LENGTH_IN_35MM_FILM,
            ExifInterface.TAG_EXPOSURE_TIME, ExifInterface.TAG_F_NUMBER,
            ExifInterface.TAG_GPS_LATITUDE, ExifInterface.TAG_GPS_LATITUDE_REF,
            ExifInterface.TAG_GPS_LONGITUDE, ExifInterface.TAG_GPS_LONGITUDE_REF,
            ExifInterface.TAG_GPS_ALTITUDE, ExifInterface.TAG_GPS_ALTITUDE_REF,
            ExifInterface.TAG_IMAGE_DESCRIPTION, ExifInterface.TAG_USER_COMMENT,
    };

    /** Full colour decoding, as the native side expects RGBA pixels. */
    public static BitmapFactory.Options createDecodeOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return options;
    }

    /**
     * Bitmap of width x height from RGBA pixels (4 bytes each, rows top to bottom), as the native
     * snapshot export delivers them; null if there are too few pixels.
     */
    public static Bitmap createBitmap(int width, int height, byte[] rgba) {
        if (width <= 0 || height <= 0 || rgba == null || rgba.length < width * height * 4) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(java.nio.ByteBuffer.wrap(rgba, 0, width * height * 4));
        return bitmap;
    }

    /** Largest power of two that keeps both sides at least minSize. */
    public static int sampleSizeFor(int width, int height, int minSize) {
        int sample = 1;
        while (width / (sample * 2) >= minSize && height / (sample * 2) >= minSize) {
            sample *= 2;
        }
        return sample;
    }

    /** EXIF orientation code to clockwise degrees. */
    public static int orientationDegrees(int orientation) {
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
            case ExifInterface.ORIENTATION_TRANSPOSE:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
            case ExifInterface.ORIENTATION_TRANSVERSE:
                return 270;
            default:
                return 0;
        }
    }

    /** Size of the image as shown: width and height swap for the 90 and 270 degree orientations. */
    public static IntSize orientedSize(int width, int height, int orientation) {
        int degrees = orientationDegrees(orientation);
        if (degrees == 90 || degrees == 270) {
            return new IntSize(height, width);
        }
        return new IntSize(width, height);
    }

    /**
     * Writes a JPEG thumbnail of source whose shorter side is about size pixels, turned upright by
     * the source's EXIF orientation. False if the source can't be decoded or written.
     */
    public static boolean createThumbnail(File source, File thumbnail, int size) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getPath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return false;
        }
        BitmapFactory.Options options = createDecodeOptions();
        options.inSampleSize = sampleSizeFor(bounds.outWidth, bounds.outHeight, size);
        Bitmap bitmap = BitmapFactory.decodeFile(source.getPath(), options);
        if (bitmap == null) {
            return false;
        }
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        try {
            orientation = new ExifReader(source.getPath()).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException | RuntimeException e) {
            // no EXIF: keep the pixels as they are
        }
        bitmap = scaleAndRotate(bitmap, size, orientationDegrees(orientation), 0f);
        return writeJpeg(bitmap, thumbnail, 85);
    }

    /**
     * Thumbnail from JPEG bytes: turned upright by the EXIF orientation code and, when ratio is
     * positive, cropped around the centre to that width/height ratio.
     */
    public static boolean createThumbnailFromBytes(File thumbnail, float ratio, byte[] jpegData, int orientation) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return false;
        }
        BitmapFactory.Options options = createDecodeOptions();
        options.inSampleSize = sampleSizeFor(bounds.outWidth, bounds.outHeight, 512);
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, options);
        if (bitmap == null) {
            return false;
        }
        return writeJpeg(scaleAndRotate(bitmap, 512, orientationDegrees(orientation), ratio), thumbnail, 85);
    }

    public static Bitmap scaleAndRotate(Bitmap bitmap, int size, int degrees, float ratio) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int x = 0;
        int y = 0;
        if (ratio > 0) {
            // ratio is meant for the upright image
            float r = (degrees == 90 || degrees == 270) ? 1f / ratio : ratio;
            if ((float) width / height > r) {
                int w = Math.round(height * r);
                x = (width - w) / 2;
                width = w;
            } else {
                int h = Math.round(width / r);
                y = (height - h) / 2;
                height = h;
            }
        }
        Matrix matrix = new Matrix();
        float scale = Math.min(1f, (float) size / Math.min(width, height));
        matrix.postScale(scale, scale);
        if (degrees != 0) {
            matrix.postRotate(degrees);
        }
        return Bitmap.createBitmap(bitmap, x, y, Math.max(1, width), Math.max(1, height), matrix, true);
    }

    public static boolean writeJpeg(Bitmap bitmap, File file, int quality) {
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            ErrorLogger.logException(e);
            return false;
        }
    }

    /** True if the file starts with the PNG signature. */
    public static boolean isPngFile(File file) {
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(file)) {
            if (in.read(head) != 4) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        return (head[0] & 0xff) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G';
    }

    /** Rewrites a thumbnail that was stored as PNG as a JPEG under the same name. */
    public static boolean saveThumbnailPng(Bitmap bitmap, File thumbnail) {
        return writeJpeg(bitmap, thumbnail, 85);
    }

    /** Marks a file as used now. */
    public static void touch(File file) {
        file.setLastModified(System.currentTimeMillis());
    }

    public static Bitmap drawableToBitmap(Context context, int drawableId) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /** Degrees to the EXIF rational form "d/1,m/1,s/1000". */
    public static String toExifDms(double value) {
        value = Math.abs(value);
        int degrees = (int) value;
        value = (value - degrees) * 60;
        int minutes = (int) value;
        long seconds = Math.round((value - minutes) * 60000);
        return degrees + "/1," + minutes + "/1," + seconds + "/1000";
    }

    public static void setLocation(ExifInterface exif, LocationInfo location) {
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, toExifDms(location.getLatitude()));
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, location.getLatitude() >= 0 ? "N" : "S");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, toExifDms(location.getLongitude()));
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, location.getLongitude() >= 0 ? "E" : "W");
        float elevation = location.getElevation();
        if (elevation != 0) {
            exif.setAttribute(ExifInterface.TAG_GPS_ALTITUDE, Math.round(Math.abs(elevation) * 10) + "/10");
            exif.setAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF, elevation >= 0 ? "0" : "1");
        }
    }

    /** Adds the location to the JPEG at path when it carries none. */
    public static void writeExifIfMissing(String path, LocationInfo location) throws IOException {
        ExifReader exif = new ExifReader(path);
        if (location != null && exif.getLatLong() == null) {
            setLocation(exif, location);
            exif.saveAttributes();
        }
    }

    /** Writes the label, the size and the location of a snapshot into its EXIF. */
    public static void copyExifAndLabel(String label, ExifInterface exif, IntSize size, LocationInfo location) throws IOException {
        if (label != null) {
            exif.setAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION, label);
        }
        if (size != null) {
            exif.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, Integer.toString(size.getWidth()));
            exif.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, Integer.toString(size.getHeight()));
        }
        if (location != null) {
            setLocation(exif, location);
        }
        exif.saveAttributes();
    }

    /** One "tag: value" line for each common tag that is set. */
    public static String getExifSummary(ExifInterface exif) {
        StringBuilder sb = new StringBuilder();
        for (String tag : SUMMARY_TAGS) {
            String value = exif.getAttribute(tag);
            if (value != null) {
                sb.append(tag).append(": ").append(value).append('\n');
            }
        }
        double[] latLong = ExifReader.latLongOf(exif);
        if (latLong != null) {
            sb.append(String.format(Locale.US, "location: %.6f,%.6f%n", latLong[0], latLong[1]));
        }
        return sb.toString();
    }

    /**
     * Saves a snapshot as JPEG into the gallery (Pictures), with its label, size and location in
     * the EXIF. Returns the gallery URI.
     */
    public static Uri saveBitmapToGallery(ContentResolver resolver, Bitmap bitmap, String name, IntSize size,
                                          LocationInfo location) throws IOException {
        String fileName = (name == null || name.isEmpty() ? "snapshot" : name.replaceAll("[\\\\/:*?\"<>|]", "_"))
                + ".jpg";
        // The JPEG and its EXIF are made in a temporary file first, then copied to the gallery.
        File temp = File.createTempFile("gallery", ".jpg");
        try {
            if (!writeJpeg(bitmap, temp, 95)) {
                throw new IOException("cannot encode " + fileName);
            }
            copyExifAndLabel(name, new ExifReader(temp.getPath()), size, location);

            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            } else {
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                dir.mkdirs();
                values.put(MediaStore.Images.Media.DATA, new File(dir, fileName).getPath());
            }
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                throw new IOException("gallery refused " + fileName);
            }
            try (InputStream in = new FileInputStream(temp);
                 OutputStream out = resolver.openOutputStream(uri)) {
                if (out == null) {
                    throw new IOException("cannot write " + uri);
                }
                byte[] buffer = new byte[65536];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            } catch (IOException | RuntimeException e) {
                resolver.delete(uri, null, null);
                throw e;
            }
            return uri;
        } finally {
            temp.delete();
        }
    }
}
