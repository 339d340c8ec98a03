/*
 * Relays camera state changes both to an app's CameraDevice.StateCallback, posted on the given
 * handler, and to an ARCore SharedCamera. Each event becomes a runnable carrying a code: 1 for
 * opened, 0 for disconnected, 2 for closed, and a separate runnable for errors that carries the
 * error code.
 */
package unnamed;

import android.hardware.camera2.CameraDevice;
import android.os.Handler;

import com.google.ar.core.SharedCamera;

import java.util.Objects;

public final class CameraStateRelay extends CameraDevice.StateCallback {
    public static final int INITIAL_STATE;
    public final CameraDevice.StateCallback callback;
    public final SharedCamera camera;
    public final Handler handler;

    static {
        INITIAL_STATE = 0;
    }

    /**
     * Only sharedCamera is null-checked; handler and callback are used as given.
     */
    public CameraStateRelay(SharedCamera sharedCamera, Handler handler, CameraDevice.StateCallback stateCallback) {
        this.handler = handler;
        this.callback = stateCallback;
        Objects.requireNonNull(sharedCamera);
        this.camera = sharedCamera;
    }

    @Override
    public final void onClosed(CameraDevice cameraDevice) {
        int i = 3 ^ 2;
        this.handler.post(new StateCallbackRunnable(this.callback, cameraDevice, 2));
        this.camera.e(cameraDevice);
    }

    @Override
    public final void onDisconnected(CameraDevice cameraDevice) {
        this.handler.post(new StateCallbackRunnable(this.callback, cameraDevice, 0));
        this.camera.f(cameraDevice);
    }

    @Override
    public final void onError(CameraDevice cameraDevice, int i) {
        this.handler.post(new ErrorCallbackRunnable(this.callback, cameraDevice, i));
        this.camera.b();
    }

    /**
     * SharedCamera's n() receives the device before the app callback is posted. The remaining
     * calls run right after posting, so the order relative to the app callback depends on the
     * handler's thread.
     */
    @Override
    public final void onOpened(CameraDevice cameraDevice) {
        SharedCamera sharedCamera = this.camera;
        sharedCamera.n().b(cameraDevice);
        this.handler.post(new StateCallbackRunnable(this.callback, cameraDevice, 1));
        SharedCamera sharedCamera2 = this.camera;
        sharedCamera2.d(cameraDevice);
        sharedCamera2.n().e(sharedCamera2.l());
        sharedCamera2.n().g(sharedCamera2.m());
    }
}
