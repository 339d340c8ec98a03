/*
 * Shows the signed-in Parse user's nickname and email and offers three actions: edit the account,
 * open the marks screen, or log out after a confirmation dialog. onCreateView builds the view and
 * keeps the two text fields. Each onStart registers with the default EventBus and fills those
 * fields from ParseUser.getCurrentUser. onStop unregisters, so an AccountEvent refreshes the text
 * only while the fragment is started.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.parse.ParseUser;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.fennerex.base.ui.PFTextView;

public class AccountFragment extends BaseAccountFragment {
    public PFTextView nicknameText;
    public PFTextView emailText;

    public static AccountFragment newInstance() {
        return new AccountFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutResIds.layoutLowerC, container, false);
        this.setupToolbar(view, this.requireActivity().getString(Strings.accountTitle), false);
        this.nicknameText = (PFTextView) view.findViewById(ResourceIds3.nickname);
        this.emailText = (PFTextView) view.findViewById(ResourceIds3.email);
        ImageButton accountEditButton = (ImageButton) view.findViewById(ResourceIds3.editAccountButton);
        accountEditButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button uses addFragment, while the marks and logout paths use showFragment
                // with true as the third argument.
                AccountFragment.this.addFragment("accounteditfragment", (Bundle) null);
            }
        });
        Button myMarksButton = (Button) view.findViewById(ResourceIds3.marksButton);
        myMarksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountFragment.this.showFragment("marksfragment", (Bundle) null, true);
            }
        });
        TextView logoutButton = (TextView) view.findViewById(ResourceIds3.logoutButton);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is created first and its buttons are attached afterwards with
                // setButton. -1 is DialogInterface.BUTTON_POSITIVE and -3 is BUTTON_NEUTRAL, so
                // Cancel fills the neutral slot.
                AlertDialog alert = (new AlertDialog.Builder(AccountFragment.this.requireContext(), ThemeIds.themeResId)).create();
                alert.setMessage(AccountFragment.this.getString(Strings.logoutQuestion));
                alert.setButton(-1, AccountFragment.this.getString(Strings.logoutAction), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // The session is cleared before the next screen is shown, so
                        // ParseUser.getCurrentUser returns null from here on.
                        ParseUser.logOut();
                        AccountFragment.this.showFragment("accountnotloggedinfragment", (Bundle) null, true);
                    }
                });
                // The empty listener still gives the button a label; AlertDialog dismisses itself
                // when any of its buttons is pressed.
                alert.setButton(-3, AccountFragment.this.getString(Strings.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
                alert.show();
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration here is paired with unregistration in onStop, in mirror order around the super
        // calls.
        EventBus.getDefault().register(this);
        // Reloads on every onStart, so changes made while the fragment was stopped appear.
        this.loadUserInfo();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    public final void loadUserInfo() {
        // With no signed-in user, both fields keep whatever text they already had.
        ParseUser currentUser = ParseUser.getCurrentUser();
        if (currentUser != null) {
            // The fields are assigned in onCreateView, which runs before onStart, so they are set
            // by the time onStart calls this.
            this.nicknameText.setText(currentUser.getString("nickname"));
            this.emailText.setText(currentUser.getEmail());
        }
    }

    /**
     * MAIN delivery is required because the handler writes to views. Events arrive only between
     * register in onStart and unregister in onStop.
     */
    @Subscribe(
        threadMode = ThreadMode.MAIN
    )
    public void onMessageEvent(BaseFragment.AccountEvent event) {
        this.loadUserInfo();
    }
}
