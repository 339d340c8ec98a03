/*
 * Connects a map view to native code. The constructor stores the value returned by the inherited
 * attach call in windowHandle. setMapStyle and setMapLocation then pass that handle to their
 * native counterparts, together with the caller's arguments. Every @Override member is a native
 * call that takes the handle explicitly. These cover lifecycle (init, setup, pause, resume,
 * release), per-frame update and draw, touch and gesture input, a string command queue and
 * per-type download bookkeeping.
 */
package org.fennerex.base.jni;

import java.nio.ByteBuffer;

import unnamed.NativeWindowController;

public class JniMapWindow extends NativeWindowController {
	/**
	 * Each Java wrapper below reads this field, so the handle stored here is the one that all
	 * later calls on this instance send to native code.
	 */
	public JniMapWindow(JniMain app) {
		this.windowHandle = attach(app);
	}

	/**
	 * Passes the style string through unchanged, including null, because the Java side does no
	 * checking before the native call.
	 */
	public void setMapStyle(String style) {
		rendererMapStyle(windowHandle, style);
	}

	/**
	 * lat and lon stay doubles while zoom is a float, matching the native setLocation signature.
	 * Coordinates and zoom are not range-checked here, so any value reaches native code as given.
	 */
	public void setMapLocation(double lat, double lon, float zoom) {
		setLocation(windowHandle, lat, lon, zoom);
	}

	/**
	 * These two natives are declared only on this subclass and are reached from Java through the
	 * helpers above.
	 */
	public native void rendererMapStyle(Object windowHandle, String styleUrl);
	public native void setLocation(Object windowHandle, double lat, double lon, float zoom);

	//
	// OVERRIDES
	//

	@Override
	public native void activateForDemo(Object windowHandle);

	@Override
	public native boolean androidBackButtonPressed(Object windowHandle);

	@Override
	public native void closeAllViews(Object windowHandle);

	/**
	 * Returns the next command as a String. This class keeps no queue of its own, so dequeue and
	 * commandQueueIsEmpty both act on native state through the same handle.
	 */
	@Override
	public native String commandQueueDequeue(Object windowHandle);

	@Override
	public native boolean commandQueueIsEmpty(Object windowHandle);

	/**
	 * Every downloadController call takes an int type next to the handle. Java does not validate
	 * it, so the caller must supply a consistent type value across related calls.
	 */
	@Override
	public native void downloadControllerCancelDownloads(Object windowHandle, int type);

	@Override
	public native void downloadControllerCannotResolveCDN(Object windowHandle, int type);

	@Override
	public native String downloadControllerCdnHosts(Object windowHandle, int type);

	@Override
	public native void downloadControllerHandleDownloadTaskFailed(Object windowHandle, int type, String errorDetail, int errorCode);

	/**
	 * Receives the downloaded data as a ByteBuffer together with two separate sizes,
	 * byteBufferLength and length, plus the etag and result code. Nothing here checks that the
	 * sizes agree with the buffer's capacity.
	 */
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

	/**
	 * draw shares its parameter list with update, and both are called with the same elapsed frame
	 * time, scale and rotation.
	 */
	@Override
	public native void draw(Object windowHandle, double elapsedFrameTimeMs, float scale, float rotation);

	@Override
	public native boolean getIsBgfxSetup(Object windowHandle);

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

	/**
	 * Unlike the other window methods, this one takes no handle because it returns one. The result
	 * is an opaque Object handed back on later calls.
	 */
	@Override
	public native Object initWindowHandle(Object androidActivity);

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

	@Override
	public native void resume(Object windowHandle);

	/**
	 * Logical width, height and view scale are floats passed straight through, so zero or negative
	 * sizes are not rejected on the Java side.
	 */
	@Override
	public native void setupBgfx(Object windowHandle, Object activity, float logicWidth, float logicHeight, float viewScale, boolean immersive);

	@Override
	public native void update(Object windowHandle, double elapsedFrameTimeMs, float scale, float rotation);

	/**
	 * Takes the platform window object as an Object along with its width and height in floats.
	 */
	@Override
	public native void updateNativeWindow(Object windowHandle, Object nativeWindow, float width, float height);

	@Override
	public native String windowName(Object windowHandle);
}
