/*
 * Stand-in for ARCore (com.google.ar.core, not served here): only the members the app calls.
 * This device has no ARCore service: ArCoreApk reports it as not installed and a Session cannot
 * be created (UnavailableArcoreNotInstalledException), so the app takes its no-ARCore paths.
 */
package com.google.ar.core;

import android.util.Size;

public class CameraConfig {
    public enum FacingDirection { BACK, FRONT }
    public enum DepthSensorUsage { REQUIRE_AND_USE, DO_NOT_USE }
    public enum StereoCameraUsage { REQUIRE_AND_USE, DO_NOT_USE }

    private final Size textureSize;
    private final String cameraId;

    CameraConfig(Size textureSize, String cameraId) {
        this.textureSize = textureSize;
        this.cameraId = cameraId;
    }

    public Size getTextureSize() {
        return textureSize;
    }

    public String getCameraId() {
        return cameraId;
    }
}
