/*
 * Handles the login button. It hides the keyboard, checks the password, shows progress on the
 * button and calls AccountService.logIn with a ResetCallback that holds this listener. Through it,
 * the callback and its runnables reach both the fragment and the button. Checking stops at the
 * first failure, which focuses the password field and sets an error on it.
 */
package unnamed;

import android.view.View;
import android.widget.Button;

public class ResetClickListener implements View.OnClickListener {

    public final PasswordResetFragment fragment;
    public final Button button;

    public ResetClickListener(PasswordResetFragment fragment, Button button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public void onClick(View view) {

        fragment.hideKeyboard();

        /**
         * Get value of email and password
         */
        String email = PasswordResetFragment.getEmailField(fragment).getText().toString();
        String password = PasswordResetFragment.getPasswordField(fragment).getText().toString();

        /**
         * Check if password is empty
         */
        if (password.isEmpty()) {
            /**
             * Focus on password field
             */
            PasswordResetFragment.getPasswordField(fragment).requestFocus();
            /**
             * Show error message
             */
            PasswordResetFragment.getPasswordField(fragment).setError(fragment.getResourceString(MarkLabels.passwordRequired));
            return;
        }

        /**
         * Check if the password is correctly formated
         */
        if (!InputValidator.isValidPassword(password)) {
            /**
             * Focus on password field
             */
            PasswordResetFragment.getPasswordField(fragment).requestFocus();
            /**
             * Show error message
             */
            PasswordResetFragment.getPasswordField(fragment).setError(fragment.getResourceString(MarkLabels.passwordInvalid));
            return;
        }

        /**
         * If the fields are ok show progress on the login button.
         */
        fragment.showProgress(button);

        /**
         * Log in with the entered credentials
         */
        AccountService.logIn(email, password, new ResetCallback(this));
    }
}
