/*
 * Builds and shows a dialog asking the user to rate the app. Its positive button starts an
 * ACTION_VIEW intent for storeUri, and its negative button only closes it.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

/**
 * The general hint: asks the user to rate the app in the store.
 */
public abstract class HintDialog {

    /**
     * cancelable decides whether back or a tap outside the dialog may close it.
     */
    public static void show(final Activity activity, final Uri storeUri, boolean cancelable) {
        new AlertDialog.Builder(activity, R.style.DialogTheme)
                .setMessage(R.string.hint_rate_app)
                .setPositiveButton(R.string.hint_open_store, (dialog, which) ->
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, storeUri)))
                .setNegativeButton(R.string.later, null)
                .setCancelable(cancelable)
                .show();
    }
}
