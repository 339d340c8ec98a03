/*
 * Builds an account screen from the login layout, fills in the saved email and wires two actions.
 * The login button gives the fields to ResetClickListener, which validates them and signs in. The
 * reset link sends a password-reset request for the typed email through AccountService. Each
 * AccountService callback posts its UI change through runOnUiThread, so the change runs on the UI
 * thread whatever thread calls back. The static getters give the listener classes access to the
 * input fields.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.ParseUser;

public class PasswordResetFragment extends BaseAccountFragment {

    /**
     * Assigned in onCreateView, so the field is null before the view exists.
     */
    public EditText emailField;
    public EditText passwordField;

    public static PasswordResetFragment newInstance() {
        return new PasswordResetFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        /**
         * Inflate the login layout and look up the input fields
         */
        View view = inflater.inflate(Layouts.accountLogin,
                container, false);
        emailField = (EditText) view.findViewById(ViewIds.emailInput);
        passwordField = (EditText) view.findViewById(ViewIds.passwordInput);

        /**
         * Set the title of the screen
         */
        final String title = getHostActivity().getString(MarkLabels.loginTitle);
        setupTitle(view, title, false);
        // The field is filled from the "email" argument. A missing key gives an empty field.
        String email = getArgumentsOrEmpty().getString("email", "");
        emailField.setText(email);

        /**
         * Style the login button
         */
        final Button button = (Button) view.findViewById(ViewIds.loginButton);
        styleButton(button);
        /**
         * Set the button event listener to begin the login
         */
        button.setOnClickListener(new ResetClickListener(this,button));


        /**
         * The reset link sends a password reset for the entered email
         */
        final TextView resetLink = (TextView) view.findViewById(ViewIds.forgotPasswordLink);
        resetLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, so the request uses whatever is typed at that
                // moment.
                final String email = getEmailField(PasswordResetFragment.this).getText().toString();

                /**
                 * Disable reset link to prevent duplicate event be triggered
                 */
                resetLink.setEnabled(false);

                /**
                 * Request the password reset email
                 */
                AccountService.resetPassword(email, new AccountService.Callback() {
                    @Override
                    public void onError(final Throwable error) {
                        /**
                         * If error set error message and enable reset link again so user can try it again
                         */
                        getHostActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                resetLink.setEnabled(true);
                                // The shown text is the throwable's localized message.
                                showError(error.getLocalizedMessage());
                            }
                        });
                    }

                    @Override
                    public void onSuccess(ParseUser user) {
                        /**
                         * If success show message to user
                         */
                        getHostActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showMessage(getResourceString(MarkLabels.passwordResetSent));
                            }
                        });
                    }

                    @Override
                    public void cancel() {
                        /**
                         * If request is cancelled show message to user
                         */
                        getHostActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                resetLink.setEnabled(true);
                                Toast.makeText(getHostContext(), "Send password canceled", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                });
            }
        });

        return view;
    }

    /**
     * Static accessors used by ResetClickListener. They return null if called before onCreateView.
     */
    public static EditText getEmailField(PasswordResetFragment passwordResetFragment) {
        return passwordResetFragment.emailField;
    }

    public static EditText getPasswordField(PasswordResetFragment passwordResetFragment) {
        return passwordResetFragment.passwordField;
    }
}
