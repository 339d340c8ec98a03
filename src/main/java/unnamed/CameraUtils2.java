/*
 * Reads Camera2 characteristics to report on cameras, pick preview and still-capture sizes, and
 * compute horizontal fields of view; a Callable saves captured JPEG images. describeCameras finds
 * the back camera with findBackCameraId, then feeds each camera's characteristics to
 * appendCameraInfo. getPreviewSize and getCaptureSize filter the sizes in the stream configuration
 * map, and the latter orders them with SizeAreaComparator. getHorizontalFov supplies the
 * full-sensor angle that appendCameraInfo prints and that getCaptureFov narrows by crop, zoom
 * ratio and focal length. The static previewLogged flag is the only shared state: it makes
 * choosePreviewSize log its filtered list once, until something sets the flag back to true.
 */
package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.os.Build;
import android.util.Log;
import android.util.Size;
import android.util.SizeF;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/** A few Camera2 related utility functions. */
public abstract class CameraUtils2 {

    /**
     * While true, the next choosePreviewSize call logs the filtered size list and then clears the
     * flag. It starts true, so only the first call logs unless the flag is reset.
     */
    public static boolean previewLogged = true;

    /** Append Camera2 information from characteristics to a string. */
    public static void appendCameraInfo(StringBuilder text, String cameraId, CameraCharacteristics characteristics, boolean isSelected) {
        text.append("Camera ");
        text.append(cameraId);
        text.append(isSelected ? " (SELECTED)" : "");
        text.append("\n");

        // Any key the device does not report comes back null and is appended as the text null
        // rather than being skipped.
        Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
        // LENS_FACING_FRONT = 0;
        // LENS_FACING_BACK = 1;
        // LENS_FACING_EXTERNAL = 2;
        text.append("  facing:           ").append(facing).append(" (0=front, 1=back, 2=external)\n");
        text.append("  hardware level:   ").append(characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL)).append("\n");
        text.append("  capabilities:     ").append(Arrays.toString(characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES))).append(" (16=ULTRA_HIGH_RESOLUTION_SENSOR)\n");
        text.append("  sensor orient.:   ").append(characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION)).append("\n");

        SizeF physicalSize = characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
        Size pixelArraySize = characteristics.get(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE);
        Rect activeArraySize = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        Rect precorrectionArraySize = characteristics.get(CameraCharacteristics.SENSOR_INFO_PRE_CORRECTION_ACTIVE_ARRAY_SIZE);
        float[] focalLengths = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
        float[] intrinsics = characteristics.get(CameraCharacteristics.LENS_INTRINSIC_CALIBRATION);

        text.append("  physical size:    ").append(physicalSize).append(" mm\n");
        text.append("  pixel array:      ").append(pixelArraySize).append("\n");
        text.append("  active array:     ").append(activeArraySize).append("\n");
        text.append("  pre-correction:   ").append(precorrectionArraySize).append("\n");
        // The maximum-resolution rows are printed only on Android S (API 31) and newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            text.append("  pixel array max:  ").append(characteristics.get(PixelArrayMaxKeys.key())).append("\n");
            text.append("  active array max: ").append(characteristics.get(ActiveArrayMaxKeys.key())).append("\n");
        }
        text.append("  focal lengths:    ").append(Arrays.toString(focalLengths)).append(" mm\n");
        text.append("  apertures:        ").append(Arrays.toString(characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_APERTURES))).append("\n");
        text.append("  intrinsics:       ").append(Arrays.toString(intrinsics)).append(" [fx, fy, cx, cy, s]\n");
        text.append("  max digital zoom: ").append(characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM)).append("\n");
        // The zoom ratio range row needs Android R (API 30) or newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            text.append("  zoom ratio range: ").append(characteristics.get(ZoomRatioKeys.key())).append("\n");
        }

        StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        if (map != null) {
            android.util.Size[] jpegSizes = map.getOutputSizes(ImageFormat.JPEG);
            // Collections.max throws on an empty list, so empty or null size arrays skip this row.
            if (jpegSizes != null && jpegSizes.length > 0) {
                text.append("  largest jpeg:     ").append(Collections.max(Arrays.asList(jpegSizes), new SizeAreaComparator())).append("\n");
            }
            android.util.Size[] previewSizes = map.getOutputSizes(SurfaceTexture.class);
            text.append("  preview sizes:    ").append(Arrays.toString(previewSizes)).append("\n");
        }

        // Derived horizontal fields of view:
        //  - hfov (app): as computed by getHorizontalFov()
        //  - hfov (physical): physical sensor width divided by the first focal length only
        if (physicalSize != null && focalLengths != null && focalLengths.length > 0) {
            // Only the first listed focal length is used, even when the lens reports several.
            float focalLength = focalLengths[0];
            if (activeArraySize != null && pixelArraySize != null) {
                double angle = getHorizontalFov(characteristics);
                // Ratio of active to full pixel-array width, shown beside the angle; for example,
                // 4000 / 4032 gives 0.992.
                float cropFactor = (float)activeArraySize.width() / pixelArraySize.getWidth();
                text.append(String.format(Locale.US, "  hfov (app):       %.1f\u00b0 (active/pixel width ratio %.3f)\n", Math.toDegrees(angle), cropFactor));
            }
            // hfov = 2 * atan(width / (2 * focal)), not scaled by the active array; for example, a
            // 6.4 mm wide sensor at 4.7 mm gives 2 * atan(0.681), about 68.5 degrees.
            double hfovByPhysical = 2.0 * Math.atan(physicalSize.getWidth() / (focalLength * 2.0));
            text.append(String.format(Locale.US, "  hfov (physical):  %.1f\u00b0 (physical width / focal length only)\n", Math.toDegrees(hfovByPhysical)));
            if (pixelArraySize != null) {
                // Width in mm times 1000, divided by the pixel columns, gives micrometres per
                // pixel; 6.4 mm over 4032 pixels gives 1.587.
                text.append(String.format(Locale.US, "  pixel pitch:      %.3f \u00b5m\n", physicalSize.getWidth() * 1000.0 / pixelArraySize.getWidth()));
            }
        }

        // Alternative HFOV from the intrinsic calibration: reference width in pixels divided by fx
        if (intrinsics != null && intrinsics.length >= 1 && intrinsics[0] > 0) {
            // Prefer the pre-correction array, fall back to the active array
            Rect referenceRect = precorrectionArraySize != null ? precorrectionArraySize : activeArraySize;
            if (referenceRect != null) {
                int referenceSize = referenceRect.width();
                // Same angle formula, but using the calibration's fx, which is in pixels; for
                // example, 4032 px with fx 3200 gives 2 * atan(0.63), about 64.4 degrees.
                double hfovByIntrinsics = 2.0 * Math.atan(referenceSize / (intrinsics[0] * 2.0));
                text.append(String.format(Locale.US, "  hfov (intrinsic): %.1f\u00b0 (%d px / fx)\n", Math.toDegrees(hfovByIntrinsics), referenceSize));
            }
        }

        text.append("\n");
    }

    /** Describe a horizontal field of view (in radians) together with a size. */
    public static String formatHfov(float hfov, Size size) {
        // Uses the default locale, so the decimal separator can differ from the Locale.US rows in
        // appendCameraInfo.
        return String.format("Camera2 hfov: %.1f\u00b0, %s", Math.toDegrees(hfov), size.toString());
    }

    /**
     * Choose a viewfinder preview size based on the available ones and the aspect ratio and size
     * of the physical screen (or whatever the size is meant to fit).
     *
     * @param choices all available preview sizes
     * @param displayWidth Display size
     * @param displayHeight Display size
     * @return selected best size
     */
    public static Size choosePreviewSize(Size[] choices, int displayWidth, int displayHeight) {
        // Display aspect is width over height and is compared below with each size's own width
        // over height. A portrait display such as 1080x2340 (aspect 0.46) therefore differs by
        // more than 0.6 from any 4:3 or wider size.
        double displayAspect = ((double)displayWidth) / displayHeight;
        int maxWidth = 1920, maxHeight = 1080;
        List<Size> sizes = new ArrayList<>();

        // Only sizes up to 1920x1080 are considered.
        for (Size choice : choices) {
            // A size is dropped when either side exceeds the limit, so 1080x1920 is excluded
            // because of its height.
            if (choice.getWidth() > maxWidth || choice.getHeight() > maxHeight)
                continue;
            sizes.add(choice);
        }
        if (previewLogged) {
            StringBuffer str = new StringBuffer();
            for (Size s1 : sizes) {
                str.append(s1.toString() + ", ");
            }
            Log.d("ridgecam", "Valid preview sizes: " + str.toString());
            previewLogged = false;
        }

        // Prefer exactly 1920x1080 when the display is at least that large
        if (displayWidth >= 1920 && displayHeight >= 1080) {
            // A portrait display such as 1080x2340 never takes this shortcut, because its width is
            // below 1920.
            for (Size s1 : sizes) {
                if (s1.getWidth() == 1920 && s1.getHeight() == 1080) {
                    Log.d("ridgecam", "Selected preview " + s1 + " for display " + displayWidth + "x" + displayHeight);
                    return s1;
                }
            }
        }

        // Tolerances are tried from tightest to loosest, and the first one that admits any size
        // decides. Within it, the size whose height is nearest the display's wins, with the
        // earlier size kept on ties. For example, a 1600x720 display (aspect 2.22) offered
        // 1920x1080 and 1280x720 admits both only at 0.6 (difference 0.44 each), and 1280x720 wins
        // with a height difference of 0.
        double[] maxDiffVals = {0.1, 0.2, 0.4, 0.6};
        Size bestSize = null;
        double bestDiff = Double.MAX_VALUE;
        for (double maxdiff : maxDiffVals) {
            for (Size s1 : sizes) {
                double cur_aspect = ((double) s1.getWidth()) / s1.getHeight();
                if (Math.abs(cur_aspect - displayAspect) > maxdiff) // aspect too different
                    continue;
                if (Math.abs(s1.getHeight() - displayHeight) < bestDiff) {
                    // It's currently the best we found, maybe the best size overall?
                    bestDiff = Math.abs(s1.getHeight() - displayHeight);
                    bestSize = s1;
                }
            }
            // bestDiff is lowered only when bestSize is set, so a round with no match leaves both
            // untouched for the next tolerance.
            if (bestSize != null) {
                Log.d("ridgecam", "Selected preview " + bestSize.toString() + " for display " + displayWidth + "x" + displayHeight + ", tolerance: " + maxdiff);
                return bestSize;
            }
        }

        // No size within the aspect tolerances: take the closest height regardless of aspect.
        for (Size s1 : sizes) {
            // Reached only when no size fit any tolerance, so bestDiff is still Double.MAX_VALUE.
            // The first size is accepted, then replaced by any with a nearer height.
            if (Math.abs(s1.getHeight() - displayHeight) < bestDiff) {
                // It's currently the best we found, maybe the best size overall?
                bestDiff = Math.abs(s1.getHeight() - displayHeight);
                bestSize = s1;
            }
        }
        if (bestSize != null) {
            Log.d("ridgecam", "Selected preview " + bestSize.toString() + " for display " + displayWidth + "x" + displayHeight);
            return bestSize;
        }

        Log.d("ridgecam", "Cannot find any good preview size");
        // Reached only when every choice exceeds 1920x1080; the first unfiltered choice is
        // returned, and an empty array throws ArrayIndexOutOfBoundsException.
        return choices[0];
    }

    /**
     * Crop the center part of a rectangle.
     *
     * @param inputRect full size rectangle
     * @param factor X and Y factor
     * @return rectangle shrinked by that factor
     */
    public static Rect cropCenter(Rect inputRect, float factor) {
        // Uses only width and height, so the result is positioned from zero and ignores the
        // input's left and top. For example, 4000x3000 with factor 2 gives 2000x1500 with margins
        // 1000 and 750, so Rect(1000, 750, 3000, 2250).
        float newWidth = inputRect.width() / factor;
        float newHeight = inputRect.height() / factor;
        int margin_left = (inputRect.width() - (int)newWidth) / 2;
        int margin_top = (inputRect.height() - (int)newHeight) / 2;
        return new Rect(margin_left, margin_top, inputRect.width() - margin_left, inputRect.height() - margin_top);
    }

    /** Return a text report about all cameras, marking the selected one. */
    public static String describeCameras(Context context) {
        StringBuilder text = new StringBuilder();
        try {
            CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            // The selected id may be null when no camera qualifies; the list still prints, but no
            // camera is marked selected.
            String cameraId = findBackCameraId(cameraManager);
            text.append("Selected camera: ").append(cameraId).append("\n\n");

            String[] cameraIds = cameraManager.getCameraIdList();
            for (String id : cameraIds) {
                // A failure on one camera writes an error line and the loop moves on; a failure
                // while listing ids ends in the outer catch.
                try {
                    CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(id);
                    appendCameraInfo(text, id, characteristics, id.equals(cameraId));
                } catch (CameraAccessException | RuntimeException e) {
                    text.append("Camera ").append(id).append(": ").append(e).append("\n\n");
                }
            }
        } catch (CameraAccessException | RuntimeException e) {
            text.append("Camera info failed: ").append(e).append("\n");
        }
        return text.toString();
    }

    /**
     * Returns null when desiredId is not in the device's current id list, so callers must check
     * the result before use.
     */
    public static CameraCharacteristics getCharacteristicsById(CameraManager cameraManager, String desiredId) throws CameraAccessException {
        String[] cameraIds = cameraManager.getCameraIdList();
        for (String id : cameraIds) {
            if (id.equals(desiredId)) {
                return cameraManager.getCameraCharacteristics(desiredId);
            }
        }
        return null;
    }

    /** Orders sizes by their area. */
    public static class SizeAreaComparator implements Comparator {
        public int compareArea(android.util.Size lhs, android.util.Size rhs) {
            // Areas are multiplied as long so that large sizes cannot overflow int, and signum
            // maps the difference to -1, 0 or 1.
            return Long.signum((long) lhs.getWidth() * lhs.getHeight() - (long) rhs.getWidth() * rhs.getHeight());
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareArea((android.util.Size) lhs, (android.util.Size) rhs);
        }
    }

    /** Calculate the horizontal field of view (in radians) from Camera2 characteristics. */
    public static float getHorizontalFov(CameraCharacteristics characteristics) {
        // Physical size, active array and pixel array are dereferenced without checks, so a device
        // missing any of them throws NullPointerException. Only the focal lengths have a fallback.
        SizeF physicalSize = characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
        Rect activeArraySize = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        Size pixelArraySize = characteristics.get(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE);
        float[] focalLengths = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);

        // For example, active 4000 over pixel 4032 gives 0.992, which scales the physical width
        // down to the active part. A ratio such as 2000 / 4032 = 0.496 is below 0.75 and is reset
        // to 1.
        float cropFactor = (float)activeArraySize.width() / pixelArraySize.getWidth();
        if (cropFactor < 0.75) {
            // An active array much smaller than the pixel array is taken as binned coordinates
            Log.w("ridgecam", "getHFOV: active array " + activeArraySize + " inconsistent with pixel array " + pixelArraySize + ", assuming binned coordinates");
            cropFactor = 1.0f;
        }

        float sensorWidth = physicalSize.getWidth() * cropFactor;
        double hfov;
        if (focalLengths != null && focalLengths.length > 0) {
            // Half the sensor width over the focal length gives the tangent of half the angle; 6.4
            // mm * 0.992 at 4.7 mm gives about 68.1 degrees.
            hfov = 2.0 * Math.atan(sensorWidth / (focalLengths[0] * 2.0));
        } else {
            // Fixed fallback when no focal length is reported
            hfov = Math.toRadians(63.0);
        }
        return (float)hfov;
    }

    public static Size getPreviewSize(CameraCharacteristics characteristics, int displayWidth, int displayHeight) {
        // Returns null when there is no stream configuration map; otherwise all SurfaceTexture
        // output sizes go to choosePreviewSize.
        StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        if (map == null) {
            Log.e("ridgecam", "Camera2Controller init: Cannot find scaler stream configuration map");
            return null;
        }
        return choosePreviewSize(map.getOutputSizes(SurfaceTexture.class), displayWidth, displayHeight);
    }

    /**
     * Get the JPEG size for still capture: the largest size whose aspect ratio is within 0.02 of the
     * active array's, unless it has less than 60% of the area of the largest JPEG size.
     *
     * @param characteristics camera characteristics
     * @return The final capture size.
     */
    public static Size getCaptureSize(CameraCharacteristics characteristics) {
        StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);

        if (map == null) {
            Log.e("ridgecam", "Camera2Controller init: Cannot find scaler stream configuration map");
            return null;
        }

        android.util.Size[] jpegSizes = map.getOutputSizes(ImageFormat.JPEG);

        // The largest JPEG size by area is the fallback on every path; Collections.max throws on
        // an empty array.
        Size largest = (Size) Collections.max(Arrays.asList(jpegSizes), new SizeAreaComparator());
        Rect stableRect = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        // A missing or empty active array skips the aspect match and returns the largest size.
        if (stableRect != null && stableRect.width() > 0 && stableRect.height() > 0) {
            double sensorAspect = ((double)stableRect.width()) / stableRect.height();
            Size bestMatch = null;
            for (android.util.Size jpegSize : jpegSizes) {
                double jpegAspect = ((double)jpegSize.getWidth()) / jpegSize.getHeight();
                // The tolerance of 0.02 applies to width over height: 4000x3000 (1.333) matches a
                // 4:3 active array, while 4000x2250 (1.778) does not.
                if (Math.abs(jpegAspect - sensorAspect) > 0.02) { // aspect too different
                    continue;
                }
                // Keeps the largest matching size by area; on equal areas the earlier size stays.
                if (bestMatch == null || new SizeAreaComparator().compareArea(jpegSize, bestMatch) > 0) {
                    // It's currently the best we found, maybe the best size overall?
                    bestMatch = jpegSize;
                }
            }
            if (bestMatch != null) {
                // The size in the sensor aspect ratio is only used if it is not much smaller than the largest one
                if ((long)bestMatch.getWidth() * bestMatch.getHeight() < 0.6 * largest.getWidth() * largest.getHeight()) {
                    return largest;
                }
                if (!bestMatch.equals(largest)) {
                    Log.d("ridgecam", "Still capture size " + bestMatch + " in the sensor aspect ratio instead of " + largest);
                }
                return bestMatch;
            }
        }
        return largest;
    }

    public static boolean isHardwareLevelSupported(Context context) {
        try {
            CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            // Checks only the camera chosen by findBackCameraId and returns false when there is
            // none.
            String cameraId = findBackCameraId(manager);
            if (cameraId == null) {
                return false;
            }
            CameraCharacteristics characteristics = getCharacteristicsById(manager, cameraId);

            // Unboxing a null level, or calling get on a null result from getCharacteristicsById,
            // throws NullPointerException, which the catch below turns into false.
            int deviceLevel = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
            if (deviceLevel == CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) {
                // Legacy devices are not supported
                return deviceLevel == CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED;
            }
            // A LEGACY level returns false above; every other level constant is non-negative and
            // counts as supported.
            return deviceLevel >= 0;
        } catch (CameraAccessException e) {
            ErrorLogger.logException(e);
            Log.e("ridgecam", "Camera2Controller isCameraHardwareLevelSupported: CameraAccessException");
        } catch (java.lang.NullPointerException e) {
            ErrorLogger.logException(e);
            Log.e("ridgecam", "Camera2Controller isCameraHardwareLevelSupported: NullPointerException");
        }
        return false;
    }

    public static boolean isLogicalMultiCamera(CameraCharacteristics characteristics) {
        if (Build.VERSION.SDK_INT < 28) // CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_LOGICAL_MULTI_CAMERA not available
            return false;
        int[] capabilities = characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
        if (capabilities == null) {
            return false;
        }
        // True only if the capability list contains LOGICAL_MULTI_CAMERA; a missing list counts as
        // false.
        for (int capability : capabilities) {
            if (capability == CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_LOGICAL_MULTI_CAMERA) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasRealtimeTimestamps(CameraCharacteristics characteristics) {
        Integer timeSource = characteristics.get(CameraCharacteristics.SENSOR_INFO_TIMESTAMP_SOURCE);
        // A device that omits the timestamp source key counts as not realtime.
        return timeSource != null && timeSource == CameraCharacteristics.SENSOR_INFO_TIMESTAMP_SOURCE_REALTIME;
    }

    /**
     * Returns the first id, in CameraManager order, that is not front-facing and has a stream
     * configuration map, so external cameras and cameras that do not report a facing also qualify.
     * A RuntimeException is logged and yields null, while CameraAccessException propagates to the
     * caller.
     */
    public static String findBackCameraId(CameraManager manager) throws CameraAccessException {
        try {
            for (String cameraId : manager.getCameraIdList()) {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == CameraMetadata.LENS_FACING_FRONT)
                    continue;

                StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                if (map == null)
                    continue;

                return cameraId; // Found it
            }
        } catch (RuntimeException e) {
            ErrorLogger.logException(e);
        }
        return null;
    }

    public static CameraRecorder.Rotation getSensorRotation(CameraCharacteristics characteristics) {
        // The reported sensor orientation angle is handed to CameraRecorder.Rotation.fromAngle
        // without a null check.
        return CameraRecorder.Rotation.fromAngle(characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION));
    }

    /**
     * Calculate the effective horizontal field of view (in radians) of a capture result from the
     * crop region, the zoom ratio and the focal length reported with the result.
     *
     * @return the field of view, or 0 if the active array or the given size is not usable
     */
    public static float getCaptureFov(CameraCharacteristics characteristics, CaptureResult result, int width, int height) {
        Rect activeArraySize = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        if (activeArraySize == null || activeArraySize.width() <= 0 || width <= 0 || height <= 0) {
            return 0.0f;
        }
        float activeHFOV = CameraUtils2.getHorizontalFov(characteristics);
        Rect cropRegion = result.get(CaptureResult.SCALER_CROP_REGION);
        if (cropRegion == null || cropRegion.width() <= 0 || cropRegion.height() <= 0) {
            // A missing or empty crop region means no digital crop, so the full active array is
            // used.
            cropRegion = activeArraySize;
        }
        // Crop width relative to the active array, limited by the crop height scaled to the capture aspect ratio
        float longSide = Math.max(width, height);
        float shortSide = Math.min(width, height);
        // For example, with active width 4000 and a 1920x1080 capture, a 4000x3000 crop gives
        // min(4000, 3000 * 1.778 = 5333) / 4000 = 1.0, while a 2000x1500 crop gives 0.5.
        double heightNorm = Math.min(cropRegion.width(), cropRegion.height() * longSide / shortSide) / activeArraySize.width();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Float ratio = result.get(FrameFocalKeys.key());
            // A zoom ratio of 2 halves the normalized width; an absent or non-positive ratio
            // leaves it unchanged.
            if (ratio != null && ratio > 0) {
                heightNorm /= ratio;
            }
        }
        float[] focalLengths = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
        Float jpegFrameFocalLength = result.get(CaptureResult.LENS_FOCAL_LENGTH);
        if (focalLengths != null && focalLengths.length > 0 && focalLengths[0] > 0 && jpegFrameFocalLength != null && jpegFrameFocalLength > 0) {
            // Focal length correction is skipped for logical multi-cameras
            if (!isLogicalMultiCamera(characteristics)) {
                // Scales by the listed focal length over the reported one; for example, 4.7 mm
                // listed and 9.4 mm reported halves the width.
                heightNorm *= (double) (focalLengths[0] / jpegFrameFocalLength);
            }
        }
        // Scales the tangent of half the full angle; for example, 68.5 degrees with 0.5 gives 2 *
        // atan(0.5 * 0.681), about 37.6 degrees.
        return (float)(2.0 * Math.atan(heightNorm * Math.tan(activeHFOV / 2.0)));
    }

    /** Saves a captured JPEG image, an EXIF text dump and a thumbnail. */
    public static class PhotoSaver implements Callable {
        /** Metadata read back from the saved JPEG. */
        public JSONObject jpegMetadata = new JSONObject();
        /** Options reused for decoding the image bounds. */
        public BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

        /**
         * Closed in the finally block of call whatever the outcome, so it cannot be read again
         * after call.
         */
        public Image image;
        public LocationInfo listener;
        public CameraCharacteristics characteristics;

        public File outputFile;
        public File textFile;
        /**
         * Passed unchanged to ImageUtils.createThumbnailFromBytes along with the JPEG bytes.
         */
        public float factor;

        /**
         * Starts at 0x0 and is replaced in call once the JPEG bounds have been decoded.
         */
        public IntSize imageSize = new IntSize(0, 0);

        public PhotoSaver(File file, File textOutFile, float factor, Image image, LocationInfo listener, CameraCharacteristics characteristics) {
            outputFile = file;
            textFile = textOutFile;
            this.factor = factor;
            this.image = image;
            this.listener = listener;
            this.characteristics = characteristics;
        }

        /**
         * Saves a JPEG a byte buffer to {@link #outputFile}.
         *
         * @return size of the image
         */
        @Override
        public IntSize call() throws IOException {
            // The whole first plane is copied into one array, which is both written to the file
            // and decoded for bounds and the thumbnail.
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            int length = buffer.remaining();
            byte[] bytes = new byte[length];
            buffer.get(bytes);
            FileOutputStream output = null;
            try {
                output = new FileOutputStream(outputFile);
                output.write(bytes);

                ExifReader exif = new ExifReader(outputFile.getPath());

                // The EXIF text goes next to the JPEG, at its path plus .txt; textFile is used
                // only by the thumbnail call below.
                writeTextDump(exif, new File(outputFile.getPath() + ".txt"));

                int orientation = exif.getAttributeInt("Orientation", 0);
                // inJustDecodeBounds fills only outWidth and outHeight, without allocating a
                // bitmap.
                decodeOptions.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(bytes, 0, bytes.length, decodeOptions);
                imageSize = ImageUtils.orientedSize(decodeOptions.outWidth, decodeOptions.outHeight, orientation);

                ImageUtils.writeExifIfMissing(outputFile.getPath(), listener);

                ImageMetadata2.writeCharacteristics(outputFile.getPath(), characteristics);

                // Read results back
                exif = new ExifReader(outputFile.getPath());
                jpegMetadata = ImageMetadata2.readMetadata(exif);
                ImageUtils.createThumbnailFromBytes(textFile, factor, bytes, orientation);
                Log.d("ridgecam", "onPictureTaken - bytes: " + length + " w:" + imageSize.getWidth() + " h:" + imageSize.getHeight() + " to " + outputFile.getAbsolutePath());
            } catch (IOException | RuntimeException | OutOfMemoryError e) {
                ErrorLogger.logException(e);
                throw e;

            } finally {
                // The image is closed on every path. A failure while closing the stream is only
                // logged and does not replace an exception already thrown.
                image.close();
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        ErrorLogger.logException(e);
                    }
                }
            }
            return imageSize;
        }

        public JSONObject getMetadata() {
            return jpegMetadata;
        }

        /** Write the EXIF summary into a text file for easier reading. */
        public final void writeTextDump(ExifReader exif, File textFile) throws IOException {
            // Closing the PrintWriter also closes the FileWriter, which writes in the platform
            // default charset.
            FileWriter fileWriter = new FileWriter(textFile);
            PrintWriter printWriter = new PrintWriter(fileWriter);
            try {
                printWriter.write(ImageUtils.getExifSummary(exif));
            } finally {
                printWriter.close();
            }
        }

    }

}
