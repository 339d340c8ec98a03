/*
 * Runs on the UI thread when the login fails: ends the progress on the login button and shows the
 * error's localized message.
 */
package unnamed;

public class ErrorRunnable implements Runnable {

    public final ResetCallback callback;
    public final Throwable error;

    public ErrorRunnable(ResetCallback callback, Throwable error) {
        this.callback = callback;
        this.error = error;
    }

    @Override
    public void run() {
        callback.clickListener.fragment.hideProgress(callback.clickListener.button);
        callback.clickListener.fragment.showError(error.getLocalizedMessage());
    }
}
