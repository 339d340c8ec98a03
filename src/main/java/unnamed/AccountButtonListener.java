/*
 * Handles taps on the drawer header's account button. With a signed-in Parse user it starts an
 * account check through AccountService and reacts to the result; otherwise it opens the account
 * fragment. The activity's accountActionPending flag blocks repeat taps until the result arrives.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;

import com.parse.ParseUser;

public class AccountButtonListener implements View.OnClickListener {
    private final MainActivity activity;
    
    public AccountButtonListener(MainActivity parent) {
        activity = parent;
    }
    
    @Override
    public void onClick(View v) {
        // Taps are ignored before the drawer menu exists or while an earlier check has not yet
        // reported back.
        if (activity.drawerAdapter == null || activity.accountActionPending) {
            return;
        }
        
        final ParseUser currentUser = ParseUser.getCurrentUser();
        if (currentUser != null) {
            activity.accountActionPending = true;
            AccountService.execute(succeeded -> handleLogoutResult(this, succeeded));
        } else {
            activity.showFragment(activity.drawerAdapter.getAccountFragmentName());
        }
    }

    /**
     * The pending flag is cleared first. The email is read before logOut, which clears the current
     * user, and the dialog only appears while the drawer is open.
     */
    public static void handleLogoutResult(AccountButtonListener listener, boolean succeeded) {
        listener.activity.accountActionPending = false;
        if (!succeeded) {
            String email = ParseUser.getCurrentUser().getEmail();
            ParseUser.logOut();
            AccountService.loggedIn = false;
            listener.activity.refreshProfileIcon();
            if (listener.activity.drawerLayout.isDrawerOpen(Gravity.START)) {
                listener.activity.showSignInFailedDialog(email);
            }
        } else {
            listener.activity.refreshProfileIcon();
            if (listener.activity.drawerLayout.isDrawerOpen(Gravity.START)) {
                listener.activity.showFragment(listener.activity.drawerAdapter.getAccountFragmentName());
            }
        }
    }
}
