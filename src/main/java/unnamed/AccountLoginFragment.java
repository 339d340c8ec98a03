/*
 * Sets up two login buttons. The first starts GoogleSignIn with a callback whose three outcomes
 * each switch to the UI thread before touching views: an error shows its message, success marks
 * AccountService as logged in and opens "accountloggedinfragment", and cancel shows a toast. The
 * second opens the email login, handing on the "email" argument.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.parse.ParseUser;

/**
 * "accountloginfragment": the choice of how to log in, with Google (GoogleSignIn, Credential
 * Manager) or with email and password ("accountloginemailfragment"). An "email" argument (from
 * MainActivity.showSignInFailedDialog) is handed on to the email login.
 */
public class AccountLoginFragment extends BaseAccountFragment {

    public static AccountLoginFragment newInstance() {
        return new AccountLoginFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.account_login_chooser, container, false);
        setupTitle(view, getResourceString(MarkLabels.loginTitle), false);

        final Button google = view.findViewById(R.id.googleSignInButton);
        google.setOnClickListener(v -> {
            showProgress(google);
            // The callback may arrive off the UI thread, hence the runOnUiThread in each method.
            // The button's progress is cleared in all three outcomes.
            GoogleSignIn.startSignIn(getHostContext(), new AccountService.Callback() {
                @Override
                public void onError(Throwable error) {
                    getHostActivity().runOnUiThread(() -> {
                        hideProgress(google);
                        showError(error.getLocalizedMessage());
                    });
                }

                @Override
                public void onSuccess(ParseUser user) {
                    // Set before the UI work is posted, so the flag is already true while the
                    // posted block waits to run.
                    AccountService.loggedIn = true;
                    getHostActivity().runOnUiThread(() -> {
                        refreshAccountState();
                        hideProgress(google);
                        showFragment("accountloggedinfragment", null, true);
                    });
                }

                @Override
                public void cancel() {
                    getHostActivity().runOnUiThread(() -> {
                        hideProgress(google);
                        Toast.makeText(getHostContext(), "Login canceled", Toast.LENGTH_LONG).show();
                    });
                }
            });
        });

        Button email = view.findViewById(R.id.emailLoginButton);
        styleButton(email);
        email.setOnClickListener(v -> {
            Bundle args = new Bundle();
            // A missing argument passes an empty string, so the email screen always receives the
            // key.
            args.putString("email", getArgumentsOrEmpty().getString("email", ""));
            addFragment("accountloginemailfragment", args);
        });
        return view;
    }
}
