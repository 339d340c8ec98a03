/*
 * Stand-in for ARCore (com.google.ar.core, not served here): only the members the app calls.
 * This device has no ARCore service: ArCoreApk reports it as not installed and a Session cannot
 * be created (UnavailableArcoreNotInstalledException), so the app takes its no-ARCore paths.
 */
package com.google.ar.core;

public class Config {
    public enum FocusMode { FIXED, AUTO }
    public enum PlaneFindingMode { DISABLED, HORIZONTAL, VERTICAL, HORIZONTAL_AND_VERTICAL }
    public enum DepthMode { DISABLED, AUTOMATIC }
    public enum LightEstimationMode { DISABLED, AMBIENT_INTENSITY, ENVIRONMENTAL_HDR }
    public enum UpdateMode { BLOCKING, LATEST_CAMERA_IMAGE }
    public enum CloudAnchorMode { DISABLED, ENABLED }
    public enum GeospatialMode { DISABLED, ENABLED }

    public Config(Session session) {
    }

    public Config setFocusMode(FocusMode mode) { return this; }
    public Config setPlaneFindingMode(PlaneFindingMode mode) { return this; }
    public Config setDepthMode(DepthMode mode) { return this; }
    public Config setLightEstimationMode(LightEstimationMode mode) { return this; }
    public Config setUpdateMode(UpdateMode mode) { return this; }
    public Config setCloudAnchorMode(CloudAnchorMode mode) { return this; }
    public Config setGeospatialMode(GeospatialMode mode) { return this; }
}
