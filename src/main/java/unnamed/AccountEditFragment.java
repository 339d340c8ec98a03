/*
 * Fills the two fields from the current user. On save it checks that a user is logged in,
 * sanitizes and validates the name, copies the name and any changed email onto the user, and saves
 * in the background. The button shows progress while the save runs.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.parse.ParseUser;

/**
 * "accounteditfragment": edits the logged-in user's name ("nickname") and email. The name is
 * checked like at registration; a successful save refreshes the account screens
 * (BaseFragment.AccountEvent) and closes this screen.
 */
public class AccountEditFragment extends BaseAccountFragment {
    public EditText nicknameField;
    public EditText emailField;

    public static AccountEditFragment newInstance() {
        return new AccountEditFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.account_edit, container, false);
        setupTitle(view, getResourceString(R.string.account_edit_title), false);
        nicknameField = view.findViewById(R.id.nicknameInput);
        emailField = view.findViewById(R.id.emailInput);
        ParseUser user = ParseUser.getCurrentUser();
        if (user != null) {
            nicknameField.setText(user.getString("nickname"));
            emailField.setText(user.getEmail());
        }
        final Button save = view.findViewById(R.id.accountSaveButton);
        styleButton(save);
        save.setOnClickListener(v -> save(save));
        return view;
    }

    public void save(final Button button) {
        hideKeyboard();
        final ParseUser user = ParseUser.getCurrentUser();
        if (user == null) {
            showFragment("accountnotloggedinfragment", null, true);
            return;
        }
        // The sanitized name is what gets saved; an invalid one stops here with the error on the
        // field and nothing changed on the user.
        String name = InputValidator.sanitize(nicknameField.getText().toString());
        if (!InputValidator.isValidName(name)) {
            nicknameField.requestFocus();
            nicknameField.setError(getResourceString(Strings.invalidNameError));
            return;
        }
        String email = emailField.getText().toString().trim();
        user.put("nickname", name);
        // A blank or unchanged email keeps the current one. A new one also becomes the username,
        // so the login name follows the email.
        if (!email.isEmpty() && !email.equals(user.getEmail())) {
            user.setEmail(email);
            user.setUsername(email);
        }
        showProgress(button);
        user.saveInBackground(e -> {
            // Skipped when the fragment has left its activity during the save; the button's
            // progress is then not cleared.
            if (!isAdded()) {
                return;
            }
            hideProgress(button);
            if (e != null) {
                showError(e.getLocalizedMessage());
                return;
            }
            // The account screens are refreshed before this one closes; the cast requires a
            // MainActivity host.
            refreshAccountState();
            ((MainActivity) getHostActivity()).closeFragment(this);
        });
    }
}
