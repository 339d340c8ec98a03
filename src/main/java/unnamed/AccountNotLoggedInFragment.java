/*
 * Shows the account screen when no user is signed in: onCreateView inflates the layout, sets the
 * title with the livePano flag off, and wires two buttons that open the login or email
 * registration screen on top of this one through addFragment.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/**
 * "accountnotloggedinfragment": the account screen without a user. It leads to the login
 * ("accountloginfragment") and to the registration with email ("accountregisteremailfragment").
 */
public class AccountNotLoggedInFragment extends BaseAccountFragment {

    public static AccountNotLoggedInFragment newInstance() {
        return new AccountNotLoggedInFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.account_not_logged_in, container, false);
        setupTitle(view, getResourceString(Strings.accountTitle), false);
        Button login = view.findViewById(R.id.accountLoginButton);
        styleButton(login);
        // Outside MainActivity, addFragment returns null and the click does nothing.
        login.setOnClickListener(v -> addFragment("accountloginfragment", null));
        Button register = view.findViewById(R.id.accountRegisterButton);
        // Only the login button gets the accent style; this one keeps the layout's look.
        register.setOnClickListener(v -> addFragment("accountregisteremailfragment", null));
        return view;
    }
}
