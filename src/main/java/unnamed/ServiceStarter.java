/*
 * Runnable that calls CameraController.reportNoImage on the stored controller when run, so a
 * handler or executor can schedule the call.
 */
package unnamed;

public final class ServiceStarter implements Runnable {
    public final CameraController service;

    public ServiceStarter(CameraController cameraControllerService) {
        this.service = cameraControllerService;
    }

    @Override // java.lang.Runnable
    public final void run() {
        CameraController.reportNoImage(this.service);
    }
}
