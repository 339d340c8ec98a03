/*
 * Stand-in for ARCore (com.google.ar.core, not served here): only the members the app calls.
 * This device has no ARCore service: ArCoreApk reports it as not installed and a Session cannot
 * be created (UnavailableArcoreNotInstalledException), so the app takes its no-ARCore paths.
 */
package com.google.ar.core.exceptions;

public class MetadataNotFoundException extends Exception {
    public MetadataNotFoundException() {
    }
}
