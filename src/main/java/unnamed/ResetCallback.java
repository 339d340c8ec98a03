/*
 * Receives the login outcome from AccountService and posts a matching Runnable to the host
 * activity's UI thread: ErrorRunnable, SuccessRunnable or CancelRunnable. Each is built with this
 * callback so it can reach the listener's fragment and button.
 */
package unnamed;

import com.parse.ParseUser;

public class ResetCallback implements AccountService.Callback {

    public final ResetClickListener clickListener;

    /**
     * Stores the click listener passed in, through which the runnables find the fragment and the
     * button.
     */
    public ResetCallback(ResetClickListener passwordResetFragment) {
        this.clickListener = passwordResetFragment;
    }

    @Override
    public void onError(Throwable error) {
        clickListener.fragment.getHostActivity().runOnUiThread(new ErrorRunnable(this, error));
    }

    @Override
    public void onSuccess(ParseUser user) {
        clickListener.fragment.getHostActivity().runOnUiThread(new SuccessRunnable(this));
    }

    @Override
    public void cancel() {
        clickListener.fragment.getHostActivity().runOnUiThread(new CancelRunnable(this));

    }
}
