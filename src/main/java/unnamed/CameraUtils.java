/*
 * Camera helpers for saving a captured JPEG and for choosing camera settings. PhotoSaver runs as a
 * Callable. It writes the JPEG bytes to disk, dumps the EXIF to a text file beside the photo,
 * fills in missing EXIF and metadata, and rereads the EXIF into JSON. It then saves a thumbnail
 * and returns the size adjusted for orientation. The static methods read legacy Camera.Parameters
 * to pick the widest picture size, a preview size whose aspect ratio matches the view under
 * tolerances that loosen step by step, and the zoom index nearest a wanted ratio. Others check
 * camera permission and read the sensor orientation of the first camera that is not front-facing.
 */
package unnamed;

import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.Log;
import android.util.Size;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;

public abstract class CameraUtils {

    public static class PhotoSaver implements Callable {

        /**
         * Holds the EXIF that is reread after the metadata writes. It stays an empty object until
         * call() has processed non-empty data.
         */
        public JSONObject exif = new JSONObject();
        public File photoFile = null;
        public File thumbFile = null;
        public float screenRatio = 0;
        public byte[] jpegData = null;
        /**
         * Filled by decodeByteArray in call(). Its outWidth and outHeight supply the returned
         * size.
         */
        public BitmapFactory.Options decodeOptions = null;
        public LocationInfo callback;

        public PhotoSaver(File photoFile, File thumbFile, float screenRatio, byte[] jpegData, LocationInfo callback) {
            this.decodeOptions = new BitmapFactory.Options();
            this.photoFile = photoFile;
            this.thumbFile = thumbFile;
            this.screenRatio = screenRatio;
            this.jpegData = jpegData;
            this.callback = callback;
        }

        /**
         * The steps run in a fixed order. The photo file must exist before the EXIF reader and
         * writers open it by path, and the orientation is read before those writers can change the
         * file.
         */
        @Override
        public IntSize call() throws IOException {
            int orientation = 0;
            // Empty data skips every write. The result is then built from the untouched options,
            // whose outWidth and outHeight keep their default values.
            if (jpegData.length > 0) {
                FileOutputStream fileOutputStream = new FileOutputStream(photoFile);
                try {
                    fileOutputStream.write(jpegData);
                    fileOutputStream.flush();
                } finally {
                    fileOutputStream.close();
                }

                // The decode here only serves to fill decodeOptions with the image width and
                // height; the returned bitmap is discarded.
                BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, decodeOptions);
                // read exif information and save exif dump
                ExifReader exifReader = new ExifReader(photoFile.getPath());
                // The dump goes beside the photo with .txt appended, so IMG.jpg gives IMG.jpg.txt.
                // It is written from the EXIF as the file held it before any rewriting.
                writeExifDump(exifReader, new File(photoFile.getPath() + ".txt"));
                // rotation
                orientation = exifReader.getAttributeInt("Orientation", 0);
                ImageUtils.writeExifIfMissing(photoFile.getPath(), callback);

                // The stored EXIF JSON is read afterwards with a fresh reader, so it reflects both
                // writes rather than the first reader's snapshot.
                ImageMetadata2.writeMetadata(photoFile.getPath(), null);
                // reread EXIF
                exif = ImageMetadata2.readExif(new ExifReader(photoFile.getPath()));

                // save bitmap as thumbnail
                ImageUtils.createThumbnailFromBytes(thumbFile, screenRatio, jpegData, orientation);

                Log.d("fennerex", "onPictureTaken - bytes: " + jpegData.length + " w:" + decodeOptions.outWidth + " h:" + decodeOptions.outHeight + " to " + photoFile.getAbsolutePath());
            }
            // The decoded width and height are passed together with the EXIF orientation (0 when
            // the tag was absent) to ImageUtils.orientedSize.
            return ImageUtils.orientedSize(decodeOptions.outWidth, decodeOptions.outHeight, orientation);
        }

        public JSONObject getExif() {
            return exif;
        }

        /**
         * Writes the EXIF summary text to outputFile, replacing any existing content. Closing the
         * PrintWriter in finally also closes the FileWriter beneath it.
         */
        public final void writeExifDump(ExifReader exif, File outputFile) throws IOException {
            FileWriter fileWriter = new FileWriter(outputFile);
            PrintWriter printWriter = new PrintWriter(fileWriter);
            try {
                printWriter.write(ImageUtils.getExifSummary(exif));
            } finally {
                printWriter.close();
            }
        }
    }

    /**
     * Scans every supported picture size and keeps the widest one, ignoring height. Because the
     * test is a strict greater-than, the earliest listed size wins among equal widths: from
     * 4000x3000 then 4000x2250, the 4000x3000 size is kept.
     */
    public static Size pickLargestPictureSize(Camera.Parameters parameters) {
        double widthMax = 0.0d;
        Camera.Size sizeMax = null;
        List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
        for (Camera.Size size : sizes) {
            if (Math.abs(size.width) > widthMax) {
                sizeMax = size;
                widthMax = Math.abs(size.width);
            }
        }
        Log.d("fennerex", "Use camera picture size " + sizeMax.width + "x" + sizeMax.height);
        return new Size(sizeMax.width, sizeMax.height);
    }

    /**
     * Tries findPreviewSize with aspect tolerances 0.001, 0.1, 0.2, 0.5 and 2.0 in turn and
     * returns the first hit. A close aspect match therefore beats a closer width. Returns null
     * when even the loosest tolerance finds nothing.
     */
    public static Size pickPreviewSize(Camera.Parameters parameters, float viewW, float viewH) {
        Camera.Size sizeBestMatchAspect = findPreviewSize(parameters, viewW, viewH, 0.001d);
        if (sizeBestMatchAspect != null) {
            Log.d("fennerex", "Use camera preview size with screen aspect ratio " + viewW + "x" + viewH);
            return new Size(sizeBestMatchAspect.width, sizeBestMatchAspect.height);
        }
        sizeBestMatchAspect = findPreviewSize(parameters, viewW, viewH, 0.1d);
        if (sizeBestMatchAspect != null) {
            Log.d("fennerex", "Use camera preview size with screen aspect ratio " + viewW + "x" + viewH);
            return new Size(sizeBestMatchAspect.width, sizeBestMatchAspect.height);
        }
        sizeBestMatchAspect = findPreviewSize(parameters, viewW, viewH, 0.2d);
        if (sizeBestMatchAspect != null) {
            Log.d("fennerex", "Use camera preview size with screen aspect ratio " + viewW + "x" + viewH);
            return new Size(sizeBestMatchAspect.width, sizeBestMatchAspect.height);
        }
        sizeBestMatchAspect = findPreviewSize(parameters, viewW, viewH, 0.5d);
        if (sizeBestMatchAspect != null) {
            Log.d("fennerex", "Use camera preview size with screen aspect ratio " + viewW + "x" + viewH);
            return new Size(sizeBestMatchAspect.width, sizeBestMatchAspect.height);
        }
        sizeBestMatchAspect = findPreviewSize(parameters, viewW, viewH, 2.0d);
        if (sizeBestMatchAspect != null) {
            Log.d("fennerex", "Use camera preview size with screen aspect ratio " + viewW + "x" + viewH);
            return new Size(sizeBestMatchAspect.width, sizeBestMatchAspect.height);
        }

        Log.w("fennerex", "Unable to set camera preview size ");
        return null;
    }

    // find best matching preview size
    public static Camera.Size findPreviewSize(Camera.Parameters parameters, float viewW, float viewH, double precisionAspect) {
        Camera.Size sizeBestMatchAspect = null;
        // The view's width divided by its height, compared against each size's width/height ratio.
        // A 1920x1080 view gives about 1.778.
        double aspectViewReverse = viewW / (float)viewH;
        double idealValue = Double.MAX_VALUE; // width difference in pixels

        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        for (Camera.Size size : sizes) {
            // Sizes whose ratio differs by more than precisionAspect are skipped. Among the rest,
            // the size whose width is nearest viewW wins, with the first listed kept on ties.
            // Example: view 1920x1080 with tolerance 0.1 accepts 1280x720 (distance 640) and
            // 1920x1080 (distance 0), so 1920x1080 is kept.
            if (Math.abs((double)size.width / (double)size.height - aspectViewReverse) > precisionAspect) {
                continue;
            } else if (Math.abs(size.width - viewW) < idealValue) {
                idealValue = Math.abs(size.width - viewW);
                sizeBestMatchAspect = size;
            }
        }
        return sizeBestMatchAspect;
    }

    /**
     * Check or ask for camera permission.
     * @param activity
     * @param requestCode
     * @return true if camera permission is granted
     */
    public static boolean requestCameraPermission(Activity activity, int requestCode) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            // request camera permission
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, requestCode);
            // Returning false does not mean the permission was denied. The user's answer arrives
            // later through the activity's onRequestPermissionsResult with this requestCode.
            return false;
        }
    }

    /**
     * get the sensor rotation of the first camera not facing front
     * @param context
     * @return rotation in enum CameraRecorder.Rotation
     */
    public static CameraRecorder.Rotation getCameraOrientation(Context context){
        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            for (String id : cameraManager.getCameraIdList()) {
                CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics(id);
                Integer facing = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
                // A null LENS_FACING counts as not front. The first camera that is back-facing,
                // external or of unknown facing therefore decides the result.
                if (facing == null || facing != CameraCharacteristics.LENS_FACING_FRONT) {
                    return CameraRecorder.Rotation.fromAngle(cameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION));
                }
            }
        } catch (CameraAccessException e) {
            Log.e("fennerex", "Camera2Controller init: CameraAccessException");
        } catch (NullPointerException e) {
            Log.e("fennerex", "Camera2Controller init: NullPointerException");
        }
        // Reached when no camera qualifies, when the camera list is empty, or after either caught
        // exception.
        return CameraRecorder.Rotation.Landscape90;
    }

    public static Integer findZoomIndex(Camera.Parameters parameters, double zoom) {
        List<Integer> zoomRatios = parameters.getZoomRatios();
        // getZoomRatios should hold one entry per zoom step from 0 to getMaxZoom, hence the +1. A
        // missing or empty list, or one of any other length, yields null instead of an index.
        int maxZoom = parameters.getMaxZoom()+1;
        if (zoomRatios == null || zoomRatios.isEmpty() || zoomRatios.size() != maxZoom) {
            Log.w("fennerex", "Invalid zoom ratios!");
            return null;
        } else {
            // Zoom ratios are given in hundredths, so a requested 2.5x becomes 250 and is matched
            // against entries such as 100, 150 or 250.
            double wantedZoom = zoom * 100;
            double minDelta = Double.POSITIVE_INFINITY;
            int zoomIdx = 0;
            // Linear search for the entry nearest wantedZoom; the earliest index wins ties. With
            // ratios 100, 200, 300 and a request of 1.5x, both deltas are 50, so index 0 is
            // returned.
            for (int i = 0; i < zoomRatios.size(); i++) {
                double delta = Math.abs(zoomRatios.get(i) - wantedZoom);
                if (delta < minDelta) {
                    minDelta = delta;
                    zoomIdx = i;
                }
            }

            return zoomIdx;
        }
    }


}
