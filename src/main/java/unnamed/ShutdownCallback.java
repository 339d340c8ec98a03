/*
 * Camera-idle stub subclass whose onStateChanged calls shutdown on the listener passed in.
 */
package unnamed;

public final class ShutdownCallback extends OnCameraIdleListenerStub {
    public final ShutdownHost.Listener callback;

    public ShutdownCallback(ShutdownHost shutdownHost, ShutdownHost.Listener listener) {
        this.callback = listener;
    }

    @Override
    public final void onStateChanged() {
        this.callback.shutdown();
    }
}
