/*
 * Stand-in for ARCore (com.google.ar.core, not served here): only the members the app calls.
 * This device has no ARCore service: ArCoreApk reports it as not installed and a Session cannot
 * be created (UnavailableArcoreNotInstalledException), so the app takes its no-ARCore paths.
 */
package com.google.ar.core;

import android.content.Context;

import com.google.ar.core.exceptions.CameraNotAvailableException;
import com.google.ar.core.exceptions.UnavailableApkTooOldException;
import com.google.ar.core.exceptions.UnavailableArcoreNotInstalledException;
import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;
import com.google.ar.core.exceptions.UnavailableSdkTooOldException;

import java.util.ArrayList;
import java.util.List;

public class Session {
    /** Without the ARCore service no session can be made. */
    public Session(Context context) throws UnavailableArcoreNotInstalledException, UnavailableApkTooOldException,
            UnavailableSdkTooOldException, UnavailableDeviceNotCompatibleException {
        throw new UnavailableArcoreNotInstalledException();
    }

    public void setDisplayGeometry(int displayRotation, int widthPx, int heightPx) {
    }

    /** No camera configs without the service. */
    public List<CameraConfig> getSupportedCameraConfigs(CameraConfigFilter filter) {
        return new ArrayList<>();
    }

    public void setCameraConfig(CameraConfig config) {
    }

    public void configure(Config config) {
    }

    public void setCameraTextureName(int textureId) {
    }

    public void resume() throws CameraNotAvailableException {
        throw new CameraNotAvailableException();
    }

    public void pause() {
    }

    public Frame update() throws CameraNotAvailableException {
        throw new CameraNotAvailableException();
    }
}
