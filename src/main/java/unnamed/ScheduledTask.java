/*
 * Runnable that, when run, reports a capture error for the stored activity through the camera
 * controller's static handler.
 */
package unnamed;

public final class ScheduledTask implements Runnable {
    public final CameraController owner;
    public final MainActivity argument;

    public ScheduledTask(CameraController owner, MainActivity activity) {
        this.owner = owner;
        this.argument = activity;
    }

    @Override
    public final void run() {
        CameraController.reportCaptureError(this.owner, this.argument);
    }
}
