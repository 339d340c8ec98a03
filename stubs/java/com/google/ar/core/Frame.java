/*
 * Stand-in for ARCore (com.google.ar.core, not served here): only the members the app calls.
 * This device has no ARCore service: ArCoreApk reports it as not installed and a Session cannot
 * be created (UnavailableArcoreNotInstalledException), so the app takes its no-ARCore paths.
 */
package com.google.ar.core;

import android.media.Image;

import com.google.ar.core.exceptions.NotYetAvailableException;

public class Frame {
    Frame() {
    }

    public Camera getCamera() { return new Camera(); }
    public long getTimestamp() { return 0L; }
    public Pose getAndroidSensorPose() { return Pose.IDENTITY; }

    /** No camera image is ever available without the service. */
    public Image acquireCameraImage() throws NotYetAvailableException {
        throw new NotYetAvailableException();
    }

    public ImageMetadata getImageMetadata() throws NotYetAvailableException {
        throw new NotYetAvailableException();
    }
}
