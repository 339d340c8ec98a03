/*
 * Stand-in for ARCore (com.google.ar.core, not served here): only the members the app calls.
 * This device has no ARCore service: ArCoreApk reports it as not installed and a Session cannot
 * be created (UnavailableArcoreNotInstalledException), so the app takes its no-ARCore paths.
 */
package com.google.ar.core;

import com.google.ar.core.exceptions.MetadataNotFoundException;

public class ImageMetadata {
    public static final int SENSOR_EXPOSURE_TIME = 0x00e0001;
    public static final int SENSOR_ROLLING_SHUTTER_SKEW = 0x00e0010;

    ImageMetadata() {
    }

    /** No camera, so no metadata entry is ever present. */
    public long getLong(int key) throws MetadataNotFoundException {
        throw new MetadataNotFoundException();
    }
}
