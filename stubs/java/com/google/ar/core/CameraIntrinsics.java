/*
 * Stand-in for ARCore (com.google.ar.core, not served here): only the members the app calls.
 * This device has no ARCore service: ArCoreApk reports it as not installed and a Session cannot
 * be created (UnavailableArcoreNotInstalledException), so the app takes its no-ARCore paths.
 */
package com.google.ar.core;

public class CameraIntrinsics {
    CameraIntrinsics() {
    }

    public float[] getFocalLength() { return new float[2]; }
    public float[] getPrincipalPoint() { return new float[2]; }
    public int[] getImageDimensions() { return new int[2]; }
}
