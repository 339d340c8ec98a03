/*
 * Declares static native entry points through which Java code exchanges device and platform facts
 * with native code. Most methods are void and pass hardware, OS, display, sensor, network and GPU
 * details as arguments. The rest return values read from the native side, such as texture limits
 * or diagnostic strings. The class is abstract and keeps no Java state.
 */
package org.fennerex.base.jni;

/**
 * The suppression only silences the lint check for unmatched natives; calling any method before
 * its native library is loaded throws UnsatisfiedLinkError.
 */
@SuppressWarnings("JniMissingFunction")
public abstract class JniDevice {

    public static native void info(String deviceModel, String manufacturer, String product, String board);

    public static native void osInfo(String product, String version);

    public static native void totalMemory(long totalMemoryBytes);

    public static native void initLayout(float approxScreenSizeInch, float pixelDensity, float screenEdgeBackButtonWidthPixel);

    public static native void initSafeAreaInset(float left, float top, float right, float bottom);

    public static native void camera(boolean available);

    public static native void compassSensor(boolean available);

    public static native void gyroSensor(boolean available);

    public static native void arCore(boolean isAvailable);

    public static native void orientation(int orientation);

    public static native int maxTexureSize();

    public static native void gpuRendererName(String rendererName);

    public static native void cameraTextureFormat(int javaConstant);

    public static native void networkAvailable(boolean available);

    public static native void networkExpensive(boolean expensive);

    public static native void extendedGpsSupport(boolean supportsExtendedMobileSupport);

    public static native boolean hasTextureBlitSupport();

    public static native String dumpFiles(String cachePathOrNull);

    public static native String dumpBgfxCaps();

    public static native String queryGpuRendererName();

    public static native String getGpuRendererName();

}
