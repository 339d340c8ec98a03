/*
 * Exposes native settings as static calls, with no state held in Java, so every getter and setter
 * goes straight to native code. Most settings come as getter and setter pairs. Theme,
 * field-of-view correction, imperial units and the ARCore switch are write-only here, and debug is
 * read-only. persistSettings and hackReset take no value.
 */
package org.fennerex.base.jni;

public abstract class JniSettings {
	public static native void hackReset();
	public static native boolean hackCameraImageInvert();
	public static native void setHackCameraImageInvert(boolean value);
	public static native int hackCameraImageOffset();
	public static native void setHackCameraImageOffset(int offset);
	public static native boolean hackDeviceOrientationInvert();
	public static native void setHackDeviceOrientationInvert(boolean value);
	public static native int hackDeviceOrientationOffset();
	public static native void setHackDeviceOrientationOffset(int value);
	public static native boolean hackAzimutInvert();
	public static native void setHackAzimutInvert(boolean value);
	/**
	 * Only the azimut offset accepts fractional values. The camera-image and device-orientation
	 * offsets take int.
	 */
	public static native float hackAzimutOffset();
	public static native void setHackAzimutOffset(float value);
	public static native void setHackDesactivateARCore(boolean value);
	public static native void setFovCorrection(float value);
	public static native void setTheme(int value);
	public static native int fontSize();
	public static native void setFontSize(int value);
	public static native void systemUseImperialSystem(boolean value);
	/**
	 * Despite its getter-like name, this takes a string and returns nothing, so it pushes version
	 * text into native code.
	 */
	public static native void versionInfo(String info);
	public static native int coordinateFormat();
	public static native void setCoordinateFormat(int value);
	public static native int distanceUnit();
	public static native void setDistanceUnit(int value);
	public static native boolean debug();
	public static native boolean showSun();
	public static native void setShowSun(boolean value);
	public static native boolean showMoon();
	public static native void setShowMoon(boolean value);
	public static native boolean showElevations();
	public static native void setShowElevations(boolean value);
	public static native boolean showDistances();
	public static native void setShowDistances(boolean value);
	public static native boolean showGrid();
	public static native void setShowGrid(boolean value);
	public static native boolean forceCameraUsage();
	public static native void setForceCameraUsage(boolean value);
	public static native void persistSettings();
}
