/*
 * Turns an image picked from the gallery or captured by the camera into a Bitmap or a GeoPoint.
 * getImageUriFromResult resolves a result intent to a URI. An intent with no URI, or one whose URI
 * names the temp file in the external cache, counts as a camera capture and is served through the
 * app's FileProvider. The bitmap is decoded from a content-resolver file descriptor, then rotated
 * by degrees read from EXIF for camera shots or from the MediaStore orientation column for gallery
 * picks. Location is read from MediaStore columns before Android 10 and from the original photo's
 * EXIF data from Android 10 on.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public abstract class ImageHelper {

    public static Bitmap decodeSampledBitmap(Context context,
                                           Uri selectedImageUri, final int sampleSize) {
        Bitmap bitmap = null;
        final BitmapFactory.Options options = ImageUtils.createDecodeOptions();
        // BitmapFactory treats inSampleSize as a downscale factor per side. For example, 4 turns a
        // 4000x3000 image into about 1000x750.
        options.inSampleSize = sampleSize;

        ContentResolver resolver = context.getContentResolver();

        AssetFileDescriptor fileDescriptor = null;
        try {
            // A FileNotFoundException is logged and leaves the descriptor null, which becomes a
            // null return just below.
            fileDescriptor = resolver.openAssetFileDescriptor(
                    selectedImageUri, "r");
        } catch (FileNotFoundException e) {
            ErrorLogger.logException(e);
            e.printStackTrace();
        }
        if (fileDescriptor == null) {
            return null;
        }

        // The descriptor is closed in finally even if decoding throws. A close failure is only
        // printed, and a failed decode returns null.
        try {
            bitmap = BitmapFactory.decodeFileDescriptor(
                    fileDescriptor.getFileDescriptor(), null, options);
        } finally {
            try {
                fileDescriptor.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (bitmap != null) {
            Log.d("fennerex", options.inSampleSize
                    + " sample method bitmap ... "
                    + bitmap.getWidth() + " " + bitmap.getHeight());
        }
        return bitmap;
    }

    /**
     * Full-size decode: a sample size of 1 keeps every pixel.
     */
    public static Bitmap decodeBitmap(Context context,
                                    Uri selectedImageUri) {

        return decodeSampledBitmap(context, selectedImageUri, 1);
    }

    public static Bitmap loadBitmapFromResult(Context context, int resultCode, Intent result) {
        Uri selectedImage = getImageUriFromResult(context, resultCode, result);
        if (selectedImage != null) {
            Log.d("fennerex", "selectedImage: " + selectedImage);

            // The camera flag is recomputed with the same rule that chose the URI, so it also
            // picks EXIF or MediaStore as the rotation source. A failed decode returns null
            // without rotating.
            File tempImageFile = getTempImageFile(context);
            boolean fromCamera = isCameraResult(result, tempImageFile);

            Bitmap bitmap = decodeBitmap(context, selectedImage);
            if (bitmap != null) {
                return rotateBitmap(bitmap, getRotationDegrees(context, selectedImage,
                        fromCamera));
            }
            return bitmap;

        } else
            return null;
    }

    @SuppressWarnings("deprecation")
    public static Uri getImageUriFromResult(Context context, int resultCode, Intent result) {

        Uri selectedImage = null;
        File tempImageFile = getTempImageFile(context);
        // Any result code other than RESULT_OK yields null.
        if (resultCode == Activity.RESULT_OK) {

            // A null intent counts as a camera result, so result.getData() is reached only for a
            // non-null intent. Camera URIs use the authority made of the package name followed by
            // ".fileprovider".
            if (isCameraResult(result, tempImageFile)) {
                selectedImage = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", tempImageFile);
            } else {
                selectedImage = result.getData();
            }

        }

        return selectedImage;
    }

    // returns null if gps location not found
    @SuppressWarnings("deprecation")
    public static GeoPoint readExifLocation(Context context, Uri selectedImage) {
        GeoPoint geoPoint = null;

        Cursor cursor = null;
        // An IOException, SecurityException, IllegalArgumentException or NullPointerException
        // (including one from a null cursor) is printed and yields a null location.
        try {
            // request the global ID of the image
            String[] projection = {
                    Media._ID,
                    Media.LATITUDE,
                    Media.LONGITUDE
            };
            cursor = context.getContentResolver().query(selectedImage, projection,
                    null, null, null);
            int idColumn = cursor.getColumnIndexOrThrow(Media._ID);
            if (cursor.moveToFirst()) {
                // use it to construct a URI that refers to the photo
                Uri photoUri = Uri.withAppendedPath(Media.EXTERNAL_CONTENT_URI,
                        cursor.getString(idColumn));
                // if on Android 10 and above, get the original photo again using
                // photoUri
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Requesting the original file keeps the location EXIF tags that MediaStore
                    // otherwise redacts on Android 10 and later. A null latLong array leaves
                    // geoPoint null.
                    photoUri = MediaStore.setRequireOriginal(photoUri);
                    InputStream stream = context.getContentResolver().openInputStream(photoUri);
                    if (stream != null) {
                        try {
                            ExifReader exif = new ExifReader(stream);
                            double[] latLong = exif.getLatLong();
                            if (latLong != null) {
                                geoPoint = new GeoPoint(latLong[0], latLong[1]);
                            }
                        } finally {
                            stream.close();
                        }
                    } else {
                        Log.w("fennerex", "Got a null input stream for " + photoUri);
                    }
                } else {
                    // for Android 9 and below, get column indexes for lat/long and read
                    int latitudeColumn = cursor.getColumnIndexOrThrow(Media.LATITUDE);
                    int longitudeColumn = cursor.getColumnIndexOrThrow(Media.LONGITUDE);
                    // and read them from the cursor
                    geoPoint = new GeoPoint(cursor.getFloat(latitudeColumn),
                            cursor.getFloat(longitudeColumn));
                }
            }
        } catch (IOException | SecurityException | IllegalArgumentException | NullPointerException ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // A point at exactly 0,0 counts as missing, so a photo really tagged at latitude 0 and
        // longitude 0 also returns null.
        if ((geoPoint == null) || ((geoPoint.getLatitude() == 0) && (geoPoint.getLongitude() == 0))) {
            return null;
        }
        return geoPoint;
    }

    public static GeoPoint getLocationFromResult(Context context, int resultCode,
                                               Intent result) {

        // Uses the same URI resolution as loadBitmapFromResult but returns the location instead of
        // pixels. It returns null for a non-OK result.
        Uri selectedImage = getImageUriFromResult(context, resultCode, result);

        if (selectedImage != null) {
            Log.d("fennerex", "selectedImage: " + selectedImage);

            return readExifLocation(context, selectedImage);
        }
        return null;
    }

    public static Intent createPickImageIntent(Context context) {
        // ACTION_PICK on the external images collection lets the user choose a gallery image. Its
        // returned URI takes the gallery path in getImageUriFromResult unless the URI contains the
        // temp file path.
        Intent pickIntent = new Intent(Intent.ACTION_PICK,
                Media.EXTERNAL_CONTENT_URI);
        return pickIntent;
    }

    public static int getRotationDegrees(Context context, Uri selectedImage,
                                         boolean fromCamera) {

        int rotationDisplay;
        // Camera shots are read from EXIF and gallery picks from MediaStore. Both give clockwise
        // degrees, for example 90.
        if (fromCamera) {
            rotationDisplay = getRotationFromExif(context, selectedImage);
        } else {
            rotationDisplay = getRotationFromMediaStore(context, selectedImage);
        }
        Log.d("fennerex", "Image rotation: " + rotationDisplay);
        return rotationDisplay;
    }

    public static int getRotationFromExif(Context context, Uri selectedImage) {
        int rotationDisplay = 0;

        try {
            ContentResolver cr = context.getContentResolver();
            cr.notifyChange(selectedImage, null);
            InputStream stream = cr.openInputStream(selectedImage);
            int orientation;
            try {
                ExifReader exif = new ExifReader(stream);
                // A missing Orientation tag defaults to 1, the EXIF value for normal orientation.
                orientation = exif.getAttributeInt("Orientation", 1);
            } finally {
                if (stream != null) {
                    stream.close();
                }
            }
            // EXIF orientations 6, 3 and 8 map to 90, 180 and 270 degrees. The normal value 1 and
            // the mirrored values 2, 4, 5 and 7 all give 0.
            if (orientation == 6) {
                rotationDisplay = 90;
            } else if (orientation == 3) {
                rotationDisplay = 180;
            } else if (orientation == 8) {
                rotationDisplay = 270;
            } else {
                rotationDisplay = 0;
            }
        } catch (Exception ex) {
            // unreadable EXIF data: treat the image as not rotated
        }
        return rotationDisplay;
    }

    @SuppressWarnings("deprecation")
    public static int getRotationFromMediaStore(Context context,
                                                 Uri imageUri) {
        String[] projection = {
                Media.ORIENTATION
        };

        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(imageUri, projection,
                    null, null, null);

            // The first row's ORIENTATION value, which MediaStore keeps as 0, 90, 180 or 270, is
            // returned directly as degrees. A null cursor or an empty result falls through to 0.
            if ((cursor != null) && (cursor.moveToFirst())) {
                int rotation = cursor.getInt(cursor
                        .getColumnIndex(projection[0]));
                return rotation;
            }
        } catch (Exception e) {
            // orientation not available: treat the image as not rotated
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    public static File getTempImageFile(Context context) {
        // The name is always the same "tempImage" in the external cache directory, so each capture
        // reuses one file. mkdirs creates that directory if it is missing.
        File imagePath = new File(context.getExternalCacheDir(), "tempImage");
        imagePath.getParentFile().mkdirs();

        return imagePath;
    }

    public static boolean isCameraResult(Intent intent, File tempImageFile) {
        // A data URI counts as a camera result only if its text contains the temp file's full path
        // string.
        return intent == null || intent.getData() == null || intent.getData().toString().contains(tempImageFile.toString());
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int rotation) {
        // A rotation of 0 returns the same bitmap instance. Any other angle makes a new filtered
        // bitmap rotated clockwise, with width and height swapped for 90 or 270.
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
        }

        return bitmap;
    }
}
