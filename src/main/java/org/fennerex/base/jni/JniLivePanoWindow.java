/*
 * Connects one live panorama window to native code through an opaque handle that the constructor
 * stores and every native call takes first. The overridden natives fulfil MapViewBridge's contract for
 * rendering, touch, downloads, viewpoint loading and visible POI lookup. The added camera, data,
 * recording and motion natives each have a Java wrapper that supplies the stored handle. Only two
 * wrappers add logic: the snapshot wrapper fills in a default location and turns JSON metadata
 * into text, and the tile update reports DEM and peak-set status first.
 */
package org.fennerex.base.jni;

import java.nio.ByteBuffer;

import org.json.JSONObject;

import unnamed.DataStatus;
import unnamed.MapViewBridge;
import unnamed.SnapshotLocation;

/**
 * The overrides take the handle as a parameter rather than reading the field, so a caller holding
 * only a MapViewBridge passes it itself. The non-override natives below are reached through wrappers
 * that pass it for them.
 */
public class JniLivePanoWindow extends MapViewBridge {
    /**
     * Within this class the handle is assigned only here, from attach with the owning JniMain.
     * Every wrapper below forwards this same value.
     */
    public JniLivePanoWindow(JniMain jniMain) { windowHandle = attach(jniMain); }

    @Override
    public native void activateForDemo(Object windowHandle);
    @Override
    public native boolean androidBackButtonPressed(Object windowHandle);

    @Override
    public native void closeAllViews(Object windowHandle);

    /**
     * Dequeue and IsEmpty both address the command string queue of the given handle. Checking
     * IsEmpty first lets a caller drain it one string per call.
     */
    @Override
    public native String commandQueueDequeue(Object windowHandle);

    @Override
    public native boolean commandQueueIsEmpty(Object windowHandle);

    @Override
    public native void downloadControllerCancelDownloads(Object windowHandle, int downloadType);

    @Override
    public native void downloadControllerCannotResolveCDN(Object windowHandle, int downloadType);

    @Override
    public native String downloadControllerCdnHosts(Object windowHandle, int downloadType);

    /**
     * Failure and success reports carry a taskId of the same int kind that
     * downloadControllerLastDownloadTaskId returns, so a result can be matched to its task. In
     * every call of this group, downloadType picks which download controller is addressed.
     */
    @Override
    public native void downloadControllerHandleDownloadTaskFailed(Object windowHandle, int downloadType, String error,
            int taskId);

    /**
     * The payload arrives as a ByteBuffer plus a separate length, together with the HTTP status
     * and one header value, all passed to native code unchanged.
     */
    @Override
    public native void downloadControllerHandleDownloadTaskSucceeded(Object windowHandle, int downloadType,
            ByteBuffer data, int length, int httpStatus, String headerValue, int taskId);

    @Override
    public native boolean downloadControllerHasDownloadTasks(Object windowHandle, int downloadType);

    @Override
    public native void downloadControllerInitDownload(Object windowHandle, int downloadType);

    /**
     * The LastDownloadTask getters read the range, If-Range, remote path and id of the latest
     * task, and downloadControllerPopLastDownloadTask removes it. Reading before popping keeps
     * these values tied to one task.
     */
    @Override
    public native String downloadControllerLastDownloadTaskHttpHeaderRange(Object windowHandle, int downloadType);

    @Override
    public native int downloadControllerLastDownloadTaskId(Object windowHandle, int downloadType);

    @Override
    public native String downloadControllerLastDownloadTaskIfRange(Object windowHandle, int downloadType);

    @Override
    public native String downloadControllerLastDownloadTaskRemotePath(Object windowHandle, int downloadType);

    @Override
    public native void downloadControllerNoInternetConnection(Object windowHandle, int downloadType);

    @Override
    public native void downloadControllerPopLastDownloadTask(Object windowHandle, int downloadType);

    /**
     * Draw and update take the same time, width and height triple. Sizes are floats here, while
     * snapshot and camera sizes elsewhere are ints.
     */
    @Override
    public native void draw(Object windowHandle, double time, float width, float height);

    @Override
    public native void exportVisiblePoisToFile(Object windowHandle, String filePath, int exportFormat, String name,
            int flags);

    @Override
    public native boolean getIsBgfxSetup(Object windowHandle);

    @Override
    public native void handleCheatcode(Object windowHandle, String code);

    @Override
    public native void handleDoubleTap(Object windowHandle, float x, float y);

    @Override
    public native void handleScaleGesture(Object windowHandle, float scale, float focusX, float focusY, float spanX,
            float spanY);

    @Override
    public native void handleTouchBegin(Object windowHandle, float x, float y);

    @Override
    public native void handleTouchEnded(Object windowHandle, float x, float y);

    @Override
    public native void handleTouchLeave(Object windowHandle, float x, float y);

    @Override
    public native void handleTouchMoved(Object windowHandle, float x, float y);

    @Override
    public native Object initWindowHandle(Object main);

    @Override
    public native String markCreateOfCurrentViewpoint(Object windowHandle);

    @Override
    public native void pause(Object windowHandle);

    @Override
    public native void pausing(Object windowHandle, boolean paused);

    @Override
    public native boolean pointInView(Object windowHandle, float x, float y);

    @Override
    public native void releaseHandle(Object windowHandle);

    @Override
    public native void releaseWindow(Object windowHandle);

    @Override
    public native float rendererAzimut(Object windowHandle);

    @Override
    public native void resume(Object windowHandle);

    @Override
    public native void rotateView(Object windowHandle, float angle);

    @Override
    public native void setViewpointName(Object windowHandle, String name);

    /**
     * Takes the render surface with its size, density and a debug flag. getIsBgfxSetup reports the
     * outcome, and updateNativeWindow later passes a new surface and size for the same handle.
     */
    @Override
    public native void setupBgfx(Object windowHandle, Object surface, float width, float height, float density,
            boolean debug);

    @Override
    public native void showLinkLookupFailed(Object windowHandle);

    @Override
    public native void snapshotOnLoaded(Object windowHandle, int width, int height, float horizontalFovDeg,
            float verticalFovDeg);

    @Override
    public native void startLoadingSnapshot(Object windowHandle, String fileName, String metaData);

    /**
     * Coordinates are doubles; azimuth, pitch, field of view, distance and zoom are floats;
     * elevation is an int. The URI variant takes parallel arrays, so keys[i] pairs with values[i].
     */
    @Override
    public native void startLoadingViewpoint(Object windowHandle, double latitude, double longitude, String name,
            float azimuth, float pitch, float fieldOfView, int elevation, float distance, float zoom);

    @Override
    public native void startLoadingViewpointFromUri(Object windowHandle, String[] keys, String[] values);

    @Override
    public native int targetViewPointElevation(Object windowHandle);

    @Override
    public native int targetViewPointElevationOffset(Object windowHandle);

    @Override
    public native double targetViewPointLatitude(Object windowHandle);

    @Override
    public native double targetViewPointLongitude(Object windowHandle);

    @Override
    public native String targetViewPointName(Object windowHandle);

    @Override
    public native String targetViewPointURL(Object windowHandle);

    @Override
    public native String targetViewPointURLGeoScheme(Object windowHandle);

    @Override
    public native String targetViewPointURLFenneRexScheme(Object windowHandle);

    @Override
    public native void update(Object windowHandle, double time, float width, float height);

    @Override
    public native void updateNativeWindow(Object windowHandle, Object surface, float width, float height);

    @Override
    public native int visiblePoiDbid(Object windowHandle, int index);

    @Override
    public native String visiblePoiDetails(Object windowHandle, int index);

    @Override
    public native double visiblePoiLatitude(Object windowHandle, int index);

    @Override
    public native double visiblePoiLongitude(Object windowHandle, int index);

    public native String visiblePoiMarkId(Object windowHandle, int index);

    @Override
    public native String visiblePoiName(Object windowHandle, int index);

    @Override
    public native String visiblePoiNameElevation(Object windowHandle, int index);

    /**
     * Takes the query with an exactMatch flag and a maxResults limit and returns an int. The
     * index-based visiblePoi accessors read entries of this window one at a time.
     */
    @Override
    public native int visiblePoiSearchQuery(Object windowHandle, String query, boolean exactMatch, int maxResults);

    public native int visiblePoiUniqueDbid(Object windowHandle, int index);

    @Override
    public native boolean visiblePoisLoad(Object windowHandle);

    @Override
    public native String windowName(Object windowHandle);

    /**
     * From here each native taking windowHandle is paired with a wrapper that passes the stored
     * handle, so callers never touch the handle. The wrapper usually overloads the native's name
     * by dropping the first parameter.
     */
    public native boolean cameraModeActive(Object windowHandle);
    public boolean cameraModeActive() { return cameraModeActive(windowHandle); }

    public native void cameraHasNativeZoomSupport(Object windowHandle, boolean hasZoom);
    /**
     * This wrapper adds a set prefix that the native lacks, so a search for one name will not find
     * the other.
     */
    public void setCameraHasNativeZoomSupport(boolean hasZoom) { cameraHasNativeZoomSupport(windowHandle, hasZoom); }

    public native void cameraOnInitAndStartCapturing(
            Object windowHandle, float horizontalFovDeg, float verticalFovDeg, int cameraWidth, int cameraHeight,
            int renderWidth, int renderHeight, int viewWidth, int viewHeight,
            int renderRotation, int cameraWindowRotation);
    /**
     * Forwards, in the native's order, the field-of-view angles in degrees, width and height pairs
     * for the camera, render and view, and two rotations.
     */
    public void cameraOnInitAndStartCapturing(float horizontalFovDeg, float verticalFovDeg, int cameraWidth, int cameraHeight,
                                              int renderWidth, int renderHeight, int viewWidth, int viewHeight,
                                              int renderRotation, int cameraWindowRotation) {
        cameraOnInitAndStartCapturing(windowHandle, horizontalFovDeg, verticalFovDeg, cameraWidth, cameraHeight,
                renderWidth, renderHeight, viewWidth, viewHeight, renderRotation, cameraWindowRotation);
    }

    public native void cameraOnStartCapturing(
            Object windowHandle, int renderWidth, int renderHeight, int viewWidth, int viewHeight,
            int renderRotation, int cameraWindowRotation);
    /**
     * Unlike cameraOnInitAndStartCapturing, this takes no field of view or camera size, only the
     * render and view sizes and the two rotations.
     */
    public void cameraOnStartCapturing(int renderWidth, int renderHeight, int viewWidth, int viewHeight,
                                       int renderRotation, int cameraWindowRotation) {
        cameraOnStartCapturing(windowHandle, renderWidth, renderHeight, viewWidth, viewHeight, renderRotation, cameraWindowRotation);
    }

    public native void cameraOnStopCapturing(Object windowHandle);
    public void cameraOnStopCapturing() {
        cameraOnStopCapturing(windowHandle);
    }

    public native void cameraOnRelease(Object windowHandle);
    public void cameraOnRelease() {
        cameraOnRelease(windowHandle);
    }

    public native void cameraOnSnapshotTaken(
            Object windowHandle, String fileName, float horizontalFovDeg, float verticalFovDeg,
            String metaData, double altitude, float accuracy);
    /**
     * Metadata is sent as its JSON text, or null when absent. Altitude is read through getAltitude
     * and accuracy straight from the field.
     */
    public void cameraOnSnapshotTaken(String fileName, float horizontalFovDeg, float verticalFovDeg,
                                      JSONObject metaData, SnapshotLocation location) {
        // Replacing a null location with SnapshotLocation.DEFAULT keeps the altitude and accuracy
        // reads from throwing NullPointerException, so a snapshot without a location still reaches
        // native code.
        if (location == null) {
            location = SnapshotLocation.DEFAULT;
        }
        cameraOnSnapshotTaken(windowHandle, fileName, horizontalFovDeg, verticalFovDeg, metaData == null ? null : metaData.toString(),
                location.getAltitude(), location.accuracy);
    }

    public native void cameraResetInitialized(Object windowHandle);
    public void cameraResetInitialized() {
        cameraResetInitialized(windowHandle);
    }

    public native void cameraTurnOff(Object windowHandle);
    public void cameraTurnOff() {
        cameraTurnOff(windowHandle);
    }

    public native float cameraZoomFactor(Object windowHandle);
    public float cameraZoomFactor() {
        return cameraZoomFactor(windowHandle);
    }

    public native boolean cameraShouldResume(Object windowHandle);
    public boolean cameraShouldResume() {
        return cameraShouldResume(windowHandle);
    }

    public native void setCameraShouldResume(Object windowHandle, boolean shouldResume);
    public void setCameraShouldResume(boolean shouldResume) {
        setCameraShouldResume(windowHandle, shouldResume);
    }

    public native void setCameraShouldRender(Object windowHandle, boolean shouldRender);
    public void setCameraShouldRender(boolean shouldRender) {
        setCameraShouldRender(windowHandle, shouldRender);
    }

    /**
     * Migrates the data.
     */
    public native void dataControllerMigrateData(Object windowHandle);
    public void dataControllerMigrateData() {
        dataControllerMigrateData(windowHandle);
    }
    /**
     * It is static, so it needs no window handle and can be asked before dataControllerMigrateData
     * is called on an instance.
     */
    public static native boolean dataControllerShouldMigrate();

    /**
     * Returns the current DEM data version.
     */
    public static native int dataControllerCurrentDemDataVersion();

    /**
     * Whether or not the peak set is active.
     */
    public static native boolean dataControllerPeakSetActive();

    /**
     * Updates the tiles.
     */
    public native void dataControllerUpdateTiles(Object windowHandle);
    /**
     * Both status checks run before the native update, and neither stops it. With DEM data version
     * 11 DataStatus.onDemDataOutdated is called, and with 12 or more it is not. An inactive peak
     * set triggers onPeakSetInactive, and the tile update then runs in every case.
     */
    public void dataControllerUpdateTiles() {
        if (dataControllerCurrentDemDataVersion() < 12) {
            DataStatus.onDemDataOutdated();
        }
        if (!dataControllerPeakSetActive()) {
            DataStatus.onPeakSetInactive();
        }
        dataControllerUpdateTiles(windowHandle);
    }

    public native void offlineControllerInstallSelectedData(Object windowHandle);
    public void offlineControllerInstallSelectedData() {
        offlineControllerInstallSelectedData(this.windowHandle);
    }

    public native void showCompassCalibrationPopup(Object windowHandle);
    public void showCompassCalibrationPopup() { showCompassCalibrationPopup(this.windowHandle); }

    public native void showCameraFovCorrection(Object windowHandle);
    public void showCameraFovCorrection() { showCameraFovCorrection(this.windowHandle); }

    public native boolean snapshotVolumeButtonPressed(Object windowHandle);
    public boolean snapshotVolumeButtonPressed() { return snapshotVolumeButtonPressed(this.windowHandle); }

    public native void startLocationRetrievingIfNeeded(Object windowHandle, double delaySeconds, int locationType);
    public void startLocationRetrievingIfNeeded(double delaySeconds, int locationType) {
        startLocationRetrievingIfNeeded(windowHandle, delaySeconds, locationType);
    }

    public native void displayLocationDownloadPopup(Object windowHandle);
    public void displayLocationDownloadPopup() {
        displayLocationDownloadPopup(this.windowHandle);
    }

    public native void displayShowme(Object windowHandle, int showmeNumber);
    public void displayShowme(int showmeNumber) { displayShowme(windowHandle, showmeNumber); }

    /**
     * recordingStatus sends a long timestamp alongside a double x, float duration and size, an
     * audio flag and the file path. recordingFinished reports that path with a success flag and
     * two error strings.
     */
    public native void recordingStatus(Object windowHandle, double x, long timestamp, int status, float duration, float size, boolean hasAudio, String filePath);
    public native void recordingFinished(Object windowHandle, String filePath, boolean success, String err, String err2);
    public void recordingStatus(double x, long timestamp, int status, float duration, float size, boolean hasAudio, String filePath) {
        recordingStatus(windowHandle, x, timestamp, status, duration, size, hasAudio, filePath);
    }
    public void recordingFinished(String filePath, boolean success, String err, String err2) {
        recordingFinished(windowHandle, filePath, success, err, err2);
    }

    /**
     * Sets the ARCore tracking flag for this window. The ARCore and non-ARCore rotation matrix
     * methods below are separate natives, each taking its own float array.
     */
    public native void motionControllerARCoreTracking(Object windowHandle, boolean active);
    public void motionControllerARCoreTracking(boolean active) {
        motionControllerARCoreTracking(windowHandle, active);
    }


    /**
     * The array is handed to native code as passed, with no length or null check on the Java side.
     */
    public native void motionControllerRotationMatrixARCore(Object windowHandle, float[] mat);
    public void motionControllerRotationMatrixARCore(float[] mat) {
        motionControllerRotationMatrixARCore(windowHandle, mat);
    }

    public native boolean motionControllerCompassActive(Object windowHandle);
    public boolean motionControllerCompassActive() {
        return motionControllerCompassActive(windowHandle);
    }

    public native void motionControllerRotationMatrix(Object windowHandle, float[] mat);
    public void motionControllerRotationMatrix(float[] mat) {
        motionControllerRotationMatrix(windowHandle, mat);
    }
}
