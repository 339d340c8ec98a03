/*
 * Builds the registration screen by inflating the layout, binding the email, name and password
 * fields, prefilling the email and making links in the terms text clickable. The Go button hides
 * the keyboard and checks the name, then the password. It then asks for confirmation in a dialog,
 * and only the confirm button calls performRegister. That method shows progress on the button and
 * calls AccountService.register. Every result callback moves its view work onto the UI thread,
 * hides the progress, and then shows an error, shows a toast, or refreshes the account state and
 * switches to the logged-in fragment.
 */
package unnamed;

import androidx.core.content.ContextCompat;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.parse.ParseUser;

/**
 * Fragment for registering a new user.
 */
public class RegisterFragment extends BaseAccountFragment {

    /**
     * Assigned in onCreateView and read later by the Go button listener, so the button only works
     * after the view has been created.
     */
    private EditText emailField;
    private EditText nameField;
    private EditText passwordField;

    public RegisterFragment() {
    }

    /**
     * Creates the fragment without setting an arguments bundle.
     */
    public static RegisterFragment newInstance() {
        RegisterFragment fragment = new RegisterFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(LayoutResIds.registerFragment, container, false);
        emailField = view.findViewById(ViewIds.emailInput);
        nameField =  view.findViewById(ViewIds.nameInput);
        passwordField =  view.findViewById(ViewIds.passwordInput);
        setupToolbar(view, requireActivity().getString(Strings.registerTitle), false);

        // Prefills the email from the "email" argument, or leaves it empty if absent.
        String email = getArgumentsOrEmpty().getString("email", "");
        emailField.setText(email);
        TextView terms = view.findViewById(ViewIds.termsText);
        // Without LinkMovementMethod, links in the terms text would be drawn but would not respond
        // to taps.
        terms.setMovementMethod(LinkMovementMethod.getInstance());
        terms.setLinkTextColor(ContextCompat.getColor(requireContext(), ColorIds.linkColor));

        Button go_button = view.findViewById(ViewIds.goButton);
        styleButton(go_button);
        go_button.setOnClickListener(new View.OnClickListener() {
            // Captures the outer fragment so the nested dialog listener can reach performRegister
            // and the fragment helpers.
            RegisterFragment st = RegisterFragment.this;
            @Override
            public void onClick(View v) {
                // This is called when the Go button is clicked.
                st.hideKeyboard();
                String email = emailField.getText().toString();
                // The name is sanitized first, so the sanitized value is both the one validated
                // and the one sent to registration.
                String name = InputValidator.sanitize(nameField.getText().toString());
                if (!InputValidator.isValidName(name)) {
                    // Each failed check focuses the field, sets its error and returns before the
                    // dialog is built, so only the first failing field is flagged.
                    nameField.requestFocus();
                    nameField.setError(getString(Strings.invalidNameError));
                    return;
                }
                String password = passwordField.getText().toString();
                // An empty password gets its own message before the general check, so "" shows
                // emptyPasswordError and a non-empty invalid password shows invalidPasswordError.
                if (password.isEmpty()) {
                    passwordField.requestFocus();
                    passwordField.setError(getString(Strings.emptyPasswordError));
                    return;
                } else {
                    if (!InputValidator.isValidPassword(password)) {
                        passwordField.requestFocus();
                        passwordField.setError(getString(Strings.invalidPasswordError));
                        return;
                    }
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(st.requireContext(),
                                                ThemeIds.themeResId);
                AlertDialog dialog = builder.create();
                dialog.setMessage(getString(Strings.registerConfirmMessage));
                // The confirm listener uses the email, name and password read when Go was clicked,
                // so edits made while the dialog is open are not sent.
                dialog.setButton(DialogInterface.BUTTON_POSITIVE,
                        getString(Strings.confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                st.performRegister(go_button, email, name, password);
                            }
                        });

                // The neutral button adds no action, so clicking it only closes the dialog.
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL,
                        getString(Strings.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // do nothing
                            }
                        });
                dialog.show();
            }
        });
        return view;
    }

    private void performRegister(Button button, String email, String name, String password) {
        RegisterFragment uf = RegisterFragment.this;
        // Progress is attached to the button, and each of the three callback paths below hides it
        // again.
        uf.showProgress(button);

        AccountService.register(email, name, password,
                new AccountService.AccountCallback() {
                    @Override
                    public void onError(Throwable e) {
                        // Each callback passes its view work to runOnUiThread, so it runs on the
                        // UI thread whichever thread AccountService calls back on.
                        requireActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                uf.hideProgress(button);
                                uf.showError(e.getLocalizedMessage());
                            }
                        });
                    }

                    @Override
                    public void onSuccess(ParseUser user) {
                        requireActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The account state is refreshed before the switch to the
                                // logged-in fragment.
                                uf.refreshAccountState();
                                uf.hideProgress(button);
                                uf.showFragment("accountloggedinfragment", null, true);
                            }
                        });
                    }

                    @Override
                    public void cancel() {
                        requireActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                uf.hideProgress(button);
                                // A cancellation shows a fixed long toast rather than going
                                // through showError.
                                Toast.makeText(uf.requireContext(),
                                                        "Register canceled", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                });
    }
}
