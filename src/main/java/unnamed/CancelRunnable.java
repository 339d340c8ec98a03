/*
 * Runs on the UI thread when the login is cancelled. It ends the progress shown on the login
 * button and shows a long toast, leaving the typed fields untouched so the user can try again.
 */
package unnamed;

import android.widget.Toast;

public class CancelRunnable implements Runnable {

    public final ResetCallback callback;

    public CancelRunnable(ResetCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        /**
         * Hide the progress on the login button
         */
        callback.clickListener.fragment.hideProgress(callback.clickListener.button);
        /**
         * Show info = login canceled to user
         */
        Toast.makeText(callback.clickListener.fragment.getHostContext(), "Login canceled", Toast.LENGTH_LONG).show();
    }
}
