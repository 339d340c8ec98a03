package unnamed;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONObject;

/**
 * Loads a photo shared to the app as {@code EXTRA_STREAM}: its bitmap, location, capture time and
 * metadata.
 */
public class PhotoImport {
    /** The shared photo, rotated upright by its EXIF orientation. */
    public Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** Metadata of the shared photo. */
    public JSONObject exif;

    public JSONObject getExif() {
        return exif;
    }

    /** The photo's own capture time (EXIF `DateTimeOriginal`, falling back to
     * `DateTimeDigitized` then `DateTime`), or {@code null} when the file
     * carries none. */
    public String captureTime;

    public String getCaptureTime() {
        return captureTime;
    }

    /** Location of the shared photo, or {@code null} when unavailable. */
    public GeoPoint geo;

    public GeoPoint getGeo() {
        return geo;
    }

    /** Content URI the photo was shared as. */
    public Uri uri;

    public Uri getUri() {
        return uri;
    }

    /**
     * Loads the shared photo with its location. Returns {@code null} when the
     * image cannot be decoded. The location is best-effort: if undetermined,
     * the bitmap is still returned.
     */
    public static PhotoImport create(@NonNull Context context, @NonNull Intent intent) {
        // The bitmap comes first: if it cannot be decoded, null is returned before any location or
        // metadata is read.
        Bitmap bitmap = loadBitmap(context, intent);
        if (bitmap == null) {
            return null;
        }
        GeoPoint geo = readGeoFromIntent(context, intent);
        PhotoImport photoImport = new PhotoImport();
        photoImport.bitmap = bitmap;
        photoImport.geo = geo;
        photoImport.uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        photoImport.captureTime = readCaptureTime(context, photoImport.uri);
        photoImport.exif = ImageMetadata2.read(context, photoImport.uri);
        return photoImport;
    }

    /**
     * Returns null when the intent has no EXTRA_STREAM, the stream cannot be opened, or decoding
     * fails. A failed orientation read still returns the unrotated bitmap.
     */
    public static Bitmap loadBitmap(@NonNull Context context, @NonNull Intent intent) {
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (uri == null) {
            return null;
        }
        Bitmap bitmap = null;
        try (InputStream is = context.getContentResolver().openInputStream(uri)) {
            if (is != null) {
                bitmap = BitmapFactory.decodeStream(is, null, ImageUtils.createDecodeOptions());
            }
        } catch (IOException | RuntimeException e) {
            // SecurityException is a RuntimeException, not an IOException.
            Log.e("panoapp", "Import image failed: " + e.getMessage());
        }
        if (bitmap == null) {
            return null;
        }
        // Apply the EXIF orientation to the pixels.
        try (ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "r")) {
            if (pfd != null) {
                ExifReader reader = new ExifReader(pfd.getFileDescriptor());
                // A missing tag counts as normal, for which exifMatrix returns null and no copy is
                // made.
                int orientation = reader.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
                Matrix matrix = exifMatrix(orientation);
                if (matrix != null) {
                    // createBitmap moves the transformed bounds back to the origin, so mirroring
                    // needs no translate; for 90 and 270 width and height swap.
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0,
                            bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                }
            }
        } catch (IOException | RuntimeException e) {
            Log.e("panoapp", "EXIF orientation read failed: " + e.getMessage());
        }
        return bitmap;
    }

    public static GeoPoint readGeoFromIntent(@NonNull Context context, @NonNull Intent intent) {
        return readGeoFromUri(context, intent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /**
     * Returns the location of a shared image from its EXIF. From API 29 on,
     * when the stream carries none and the media location permission is held,
     * the EXIF of the media store original is tried. Returns {@code null}
     * when undetermined.
     */
    public static GeoPoint readGeoFromUri(@NonNull Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // Checked up front so the log line below reports it on every path.
        boolean mediaAccess = android.content.pm.PackageManager.PERMISSION_GRANTED
                == ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_MEDIA_LOCATION);
        String via;
        GeoPoint originalGeo = null;
        GeoPoint geo = readExifGeo(context, uri);
        // The original is tried only when the shared stream has no location and the API is 29 or
        // higher, which setRequireOriginal needs.
        if (geo == null && android.os.Build.VERSION.SDK_INT >= 29) {
            // no location in the shared stream: try the media store original
            if (!mediaAccess) {
                via = "no-mediaaccess";
            } else {
                android.net.Uri original = getOriginalUri(context, uri);
                originalGeo = original == null ? null : readExifGeo(context, original);
                via = original == null ? "no-original" : "original";
            }
        } else {
            via = "plain";
        }
        Log.e("panoapp", "photo import exif: authority=" + uri.getAuthority()
                + ", type=" + context.getContentResolver().getType(uri)
                + ", sdk=" + android.os.Build.VERSION.SDK_INT
                + ", mediaaccess=" + mediaAccess
                + ", via=" + via
                + ", originalgeo=" + (originalGeo != null) + ", plaingeo=" + (geo != null));
        // The shared stream's location wins over the original's.
        return geo != null ? geo : originalGeo;
    }

    public static GeoPoint readExifGeo(@NonNull Context context, Uri uri) {
        try (ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "r")) {
            if (pfd == null) {
                return null;
            }
            ExifReader reader = new ExifReader(pfd.getFileDescriptor());
            double[] latLng = reader.getLatLong();
            if (latLng == null) {
                return null;
            }
            // A location of exactly 0/0 is not an actual fix.
            if (latLng[0] == 0.0 && latLng[1] == 0.0) {
                return null;
            }
            return new GeoPoint(latLng[0], latLng[1]);
        } catch (IOException | RuntimeException e) {
            // Read failures are logged and end in null, like a missing location.
            Log.w("panoapp", "photo import: exif read failed for "
                    + uri.getAuthority(), e);
        }
        return null;
    }

    /** Whether the uri is a content uri of the media store. */
    public static boolean isMediaStoreUri(@NonNull android.net.Uri uri) {
        // File uris and content uris of other providers return false.
        return ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())
                && MediaStore.AUTHORITY.equals(uri.getAuthority());
    }

    // Media store uri of the unredacted original, or null when there is none.
    public static android.net.Uri getOriginalUri(@NonNull Context context,
                                                 @NonNull android.net.Uri uri) {
        try {
            android.net.Uri mediaUri = uri;
            if (!isMediaStoreUri(uri)) {
                // Uris that are neither media store nor document uris have no original; document
                // uris are first mapped to a media store uri.
                if (!android.provider.DocumentsContract.isDocumentUri(context, uri)) {
                    return null;
                }
                mediaUri = MediaUriHelper.getMediaUri(context, uri);
                if (mediaUri == null) {
                    return null;
                }
            }
            return MediaStore.setRequireOriginal(mediaUri);
        } catch (RuntimeException e) {
            Log.w("panoapp", "photo import: no original uri for "
                    + uri.getAuthority(), e);
            return null;
        }
    }

    /**
     * The capture time from the image's EXIF (`DateTimeOriginal`, falling
     * back to `DateTimeDigitized` then `DateTime`), or {@code null} when the
     * file carries none.
     */
    public static String readCaptureTime(@NonNull Context context, Uri uri) {
        // A null uri returns null without opening anything.
        String time = null;
        if (uri != null) {
            try (ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "r")) {
                if (pfd != null) {
                    ExifReader reader = new ExifReader(pfd.getFileDescriptor());
                    time = reader.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
                    if (time == null) {
                        time = reader.getAttribute(ExifInterface.TAG_DATETIME_DIGITIZED);
                    }
                    if (time == null) {
                        time = reader.getAttribute(ExifInterface.TAG_DATETIME);
                    }
                    Log.d("panoapp", "image capture time: " + time);
                }
            } catch (IOException | RuntimeException e) {
                Log.e("panoapp", "EXIF datetime read failed: " + e.getMessage());
                // Any value found before the failure is dropped, so a failed read and missing tags
                // both give null.
                time = null;
            }
        }
        return time;
    }

    // EXIF orientation tag (1-8) to the rotation matrix that renders the
    // bitmap upright; null for "already upright" (1) and unknown values.
    public static Matrix exifMatrix(int orientation) {
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.postRotate(90);
                return matrix;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.postRotate(180);
                return matrix;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.postRotate(270);
                return matrix;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.postScale(-1, 1);
                return matrix;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.postScale(1, -1);
                return matrix;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                // Order matters: rotating 90 then mirroring swaps the axes, e.g. (2, 1) becomes
                // (-1, 2), then (1, 2).
                matrix.postRotate(90);
                matrix.postScale(-1, 1);
                return matrix;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                // Rotating 270 then mirroring flips across the other diagonal: (2, 1) becomes (1,
                // -2), then (-1, -2).
                matrix.postRotate(270);
                matrix.postScale(-1, 1);
                return matrix;
            case ExifInterface.ORIENTATION_NORMAL:
            case ExifInterface.ORIENTATION_UNDEFINED:
            default:
                return null;
        }
    }

    @Override
    public String toString() {
        // Only set parts are appended; uri and exif are never printed.
        String text = "";
        if (this.bitmap != null) {
            text += "bitmap: " + this.bitmap.getWidth() + "x" + this.bitmap.getHeight();
        }
        if (this.geo != null) {
            text += ", " + this.geo;
        }
        if (this.captureTime != null) {
            text += ", " + this.captureTime;
        }
        return text;
    }

    /**
     * Copies the shared image into a temporary cache file and imports it into
     * the photo directory; the temporary file is always deleted.
     *
     * @return the imported file, or {@code null} when nothing was imported
     */
    public static File importPhoto(@NonNull Context context, Uri uri) {
        File directory = FileUtils.getPhotoDir(context);
        if (uri == null || directory == null) {
            return null;
        }
        // nanoTime in the name gives successive imports distinct temporary files.
        File tempFile = new File(context.getCacheDir(), "import_" + System.nanoTime() + ".jpg");
        try {
            try (InputStream is = context.getContentResolver().openInputStream(uri);
                 OutputStream os = new FileOutputStream(tempFile)) {
                // The finally block still deletes the empty file FileOutputStream already created.
                if (is == null) {
                    return null;
                }
                byte[] buffer = new byte[65536];
                int read;
                // read returns -1 at end of stream; with a non-empty buffer it does not return 0.
                while ((read = is.read(buffer)) > 0) {
                    os.write(buffer, 0, read);
                }
            }
            // One-element array passed to importFile and read back as names[0] after a successful
            // import.
            String[] names = new String[1];
            int result = PhotoFolderTransfer.importPhoto(context, tempFile, null, names);
            // Only results 1 and 2 count as imported; anything else returns null.
            if (result != 1 && result != 2) {
                return null;
            }
            Log.i("panoapp", "imported " + names[0] + " with its sidecar");
            return new File(directory, names[0]);
        } catch (IOException | SecurityException e) {
            Log.w("panoapp", "reading the original of " + uri + " failed: " + e);
            return null;
        } finally {
            // Runs on every path, early returns included; the delete result is ignored.
            tempFile.delete();
        }
    }
}
