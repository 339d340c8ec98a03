/*
 * Runs on the UI thread after a successful login. It refreshes the fragment's account state,
 * removes the progress shown on the login button and switches to the fragment registered as
 * "accountloggedinfragment".
 */
package unnamed;

public class SuccessRunnable implements Runnable {

    public final ResetCallback callback;

    public SuccessRunnable(ResetCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.clickListener.fragment.refreshAccountState();
        /**
         * Hide the progress on the login button
         */
        callback.clickListener.fragment.hideProgress(callback.clickListener.button);
        /**
         * Show logged in fragment
         */
        callback.clickListener.fragment.showFragment("accountloggedinfragment", null, true);
    }
}
