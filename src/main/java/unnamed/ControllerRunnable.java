package unnamed;

public final class ControllerRunnable implements Runnable {
    public final MainActivity controller;

    public ControllerRunnable(MainActivity mainActivity) {
        this.controller = mainActivity;
    }

    @Override
    public final void run() {
        // Keeps a strong reference to the activity until it runs.
        MainActivity.clearPausedAndStartCamera(this.controller);
    }
}
