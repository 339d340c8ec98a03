/*
 * When run, clears the activity's paused flag first, so the flag is already false when
 * startPendingCamera is called.
 */
package unnamed;

public final class ControllerRunnable implements Runnable {
    public final MainActivity controller;

    public ControllerRunnable(MainActivity mainActivity) {
        this.controller = mainActivity;
    }

    @Override
    public final void run() {
        this.controller.paused = false;
        this.controller.startPendingCamera();
    }
}
