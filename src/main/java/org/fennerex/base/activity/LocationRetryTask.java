package org.fennerex.base.activity;

/** Starts the searching animation of the location dialog once its view is attached. */
final class LocationRetryTask implements Runnable {
    private final GpsLocationDialog dialog;

    LocationRetryTask(GpsLocationDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (dialog.gpsAnimation != null)
            dialog.gpsAnimation.start();
    }
}
