/*
 * Connects a panorama and snapshot view to native code through MapViewBridge. The constructor
 * stores the result of attach in windowHandle. The public wrappers forward to native methods with
 * that handle, turning LocationInfo into latitude and longitude and a JSONObject into its string
 * form. importImageMetadata is static and needs no window instance. The @Override natives repeat
 * the map window's lifecycle, input, queue and download calls. They add viewpoint loading,
 * target-viewpoint queries, index-based access to visible POIs and snapshot loading.
 */
package org.fennerex.base.jni;

import java.nio.ByteBuffer;

import org.json.JSONObject;

import unnamed.LocationInfo;
import unnamed.MapViewBridge;

public class JniSnapshotPanoWindow extends MapViewBridge {
	/**
	 * Every instance wrapper below passes this stored handle, so it must be set before any of them
	 * is used.
	 */
	public JniSnapshotPanoWindow(JniMain main) {
		this.windowHandle = attach(main);
	}

	/**
	 * Flattens location into latitude and longitude and serializes metadataJson with toString. A
	 * null metadataJson becomes a null string. A null location throws NullPointerException before
	 * any native call, because its getters run first.
	 */
	public static void importImageMetadata(String imagePath, String thumbnailUri,
			LocationInfo location, float azimuth, float elevation, float fov,
			JSONObject metadataJson) {
		createImportedImageMetadata(imagePath, thumbnailUri, location.getLatitude(),
				location.getLongitude(), azimuth, elevation, fov,
				metadataJson != null ? metadataJson.toString() : null);
	}

	public static native void createImportedImageMetadata(String imagePath, String thumbnailUri,
			double latitude, double longitude, float azimuth, float elevation, float fov,
			String metadataJson);

	/**
	 * Only latitude and longitude are read from location, so any other data it carries is dropped.
	 * A null location throws NullPointerException.
	 */
	public void applySnapshotViewpoint(LocationInfo location) {
		setSnapshotViewpoint(windowHandle, location.getLatitude(),
				location.getLongitude());
	}

	/**
	 * Returns the array from snapshotData directly, without copying or checking it on the Java
	 * side.
	 */
	public byte[] getSnapshotData() {
		return snapshotData(windowHandle);
	}

	public void notifySnapshotReadyForExport() {
		snapshotOnReadyForExport(windowHandle);
	}

	public void notifySnapshotRenderingRelease() {
		snapshotOnRenderingRelease(windowHandle);
	}

	/**
	 * Returns the metadata as a raw JSON string. Nothing is parsed here, so callers that need
	 * fields must parse it themselves.
	 */
	public String getSnapshotUploadMetadataJson() {
		return snapshotUploadMetadataJson(windowHandle);
	}

	//
	// NATIVE
	//

	public native void setSnapshotViewpoint(Object windowHandle, double latitude, double longitude);
	public native byte[] snapshotData(Object windowHandle);
	public native void snapshotOnReadyForExport(Object windowHandle);
	public native void snapshotOnRenderingRelease(Object windowHandle);
	public native String snapshotUploadMetadataJson(Object windowHandle);

	//
	// OVERRIDES
	//

	@Override
	public native void activateForDemo(Object windowHandle);

	@Override
	public native boolean androidBackButtonPressed(Object windowHandle);

	@Override
	public native void closeAllViews(Object windowHandle);

	@Override
	public native String commandQueueDequeue(Object windowHandle);

	@Override
	public native boolean commandQueueIsEmpty(Object windowHandle);

	@Override
	public native void downloadControllerCancelDownloads(Object windowHandle, int type);

	@Override
	public native void downloadControllerCannotResolveCDN(Object windowHandle, int type);

	@Override
	public native String downloadControllerCdnHosts(Object windowHandle, int type);

	@Override
	public native void downloadControllerHandleDownloadTaskFailed(Object windowHandle, int type, String errorDetail, int errorCode);

	@Override
	public native void downloadControllerHandleDownloadTaskSucceeded(Object windowHandle, int type, ByteBuffer buffer, int byteBufferLength, int length, String etag, int resultCode);

	@Override
	public native boolean downloadControllerHasDownloadTasks(Object windowHandle, int type);

	@Override
	public native void downloadControllerInitDownload(Object windowHandle, int type);

	@Override
	public native String downloadControllerLastDownloadTaskHttpHeaderRange(Object windowHandle, int type);

	@Override
	public native int downloadControllerLastDownloadTaskId(Object windowHandle, int type);

	@Override
	public native String downloadControllerLastDownloadTaskIfRange(Object windowHandle, int type);

	@Override
	public native String downloadControllerLastDownloadTaskRemotePath(Object windowHandle, int type);

	@Override
	public native void downloadControllerNoInternetConnection(Object windowHandle, int type);

	@Override
	public native void downloadControllerPopLastDownloadTask(Object windowHandle, int type);

	@Override
	public native void draw(Object windowHandle, double elapsedFrameTimeMs, float scale, float rotation);

	@Override
	public native void exportVisiblePoisToFile(Object windowHandle, String type, int flags, String label, int i);

	@Override
	public native boolean getIsBgfxSetup(Object windowHandle);

	@Override
	public native void handleCheatcode(Object windowHandle, String cheatcode);

	@Override
	public native void handleDoubleTap(Object windowHandle, float x, float y);

	@Override
	public native void handleScaleGesture(Object windowHandle, float x, float y, float x2, float y2, float scaleFactor);

	@Override
	public native void handleTouchBegin(Object windowHandle, float x, float y);

	@Override
	public native void handleTouchEnded(Object windowHandle, float x, float y);

	@Override
	public native void handleTouchLeave(Object windowHandle, float x, float y);

	@Override
	public native void handleTouchMoved(Object windowHandle, float x, float y);

	@Override
	public native Object initWindowHandle(Object androidActivity);

	@Override
	public native String markCreateOfCurrentViewpoint(Object windowHandle);

	@Override
	public native void pause(Object windowHandle);

	@Override
	public native void pausing(Object windowHandle, boolean withBgfxShutdown);

	@Override
	public native boolean pointInView(Object windowHandle, float x, float y);

	@Override
	public native void releaseHandle(Object windowHandle);

	@Override
	public native void releaseWindow(Object windowHandle);

	/**
	 * Returns the renderer's azimut as a float, in the same type as the azimut offset setting in
	 * JniSettings.
	 */
	@Override
	public native float rendererAzimut(Object windowHandle);

	@Override
	public native void resume(Object windowHandle);

	@Override
	public native void rotateView(Object windowHandle, float forcedExternalAngle);

	@Override
	public native void setViewpointName(Object windowHandle, String name);

	@Override
	public native void setupBgfx(Object windowHandle, Object activity, float logicWidth, float logicHeight, float viewScale, boolean immersive);

	@Override
	public native void showLinkLookupFailed(Object windowHandle);

	@Override
	public native void snapshotOnLoaded(Object windowHandle, int types, int selected, float r, float g);

	@Override
	public native void startLoadingSnapshot(Object windowHandle, String baseName, String fenced);

	/**
	 * Takes the viewpoint as separate primitives rather than an object. colorIndex is an int,
	 * while directionIndex and lensIndex are floats.
	 */
	@Override
	public native void startLoadingViewpoint(Object windowHandle, double latitude, double longitude, String name, float altitude, float heading, float tilt, int colorIndex, float directionIndex, float lensIndex);

	/**
	 * Schemes and paths arrive as two separate String arrays and are passed to native code without
	 * any length check.
	 */
	@Override
	public native void startLoadingViewpointFromUri(Object windowHandle, String[] schemes, String[] paths);

	/**
	 * Each targetViewPoint getter returns one field per native call, so reading a whole target
	 * takes several calls. Each value reflects native state at the moment of its call.
	 */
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
	public native void update(Object windowHandle, double elapsedFrameTimeMs, float scale, float rotation);

	@Override
	public native void updateNativeWindow(Object windowHandle, Object nativeWindow, float width, float height);

	/**
	 * Each visiblePoi accessor reads one field of the POI at index per call. Together they mirror
	 * the JniPeakDirectory.Row fields except elevation and url. The index is not range-checked in
	 * Java.
	 */
	@Override
	public native int visiblePoiDbid(Object windowHandle, int index);

	@Override
	public native String visiblePoiDetails(Object windowHandle, int index);

	@Override
	public native double visiblePoiLatitude(Object windowHandle, int index);

	@Override
	public native double visiblePoiLongitude(Object windowHandle, int index);

	@Override
	public native String visiblePoiName(Object windowHandle, int index);

	@Override
	public native String visiblePoiNameElevation(Object windowHandle, int index);

	/**
	 * Returns an int rather than rows. Like JniPeakDirectory.search, it takes a query string and a
	 * maximum count, plus an includeStartEnding flag.
	 */
	@Override
	public native int visiblePoiSearchQuery(Object windowHandle, String query, boolean includeStartEnding, int maxCount);

	/**
	 * Returns a boolean from native code. The Java side keeps no loaded state of its own.
	 */
	@Override
	public native boolean visiblePoisLoad(Object windowHandle);

	@Override
	public native String windowName(Object windowHandle);
}
