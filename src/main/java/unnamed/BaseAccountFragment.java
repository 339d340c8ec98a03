package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the account screens (log in, register, reset, the account itself): the host activity,
 * the screen title, the buttons with progress, error and info messages, and switching to another
 * account screen by its tag (see ExpandableMenuAdapter.createFragment).
 */
public class BaseAccountFragment extends BaseFragment {
    /** Text of the button while its progress shows; restored by hideProgress. */
    private CharSequence buttonText;

    public Activity getHostActivity() {
        return requireActivity();
    }

    public Context getHostContext() {
        return requireContext();
    }

    /** The screen's arguments (an empty bundle when it was opened without any). */
    public Bundle getArgumentsOrEmpty() {
        Bundle args = getArguments();
        return args != null ? args : new Bundle();
    }

    public String getResourceString(int resId) {
        return getString(resId);
    }

    public void setupTitle(View view, String title, boolean livePano) {
        setupToolbar(view, title, livePano);
    }

    /** The primary action's look: accent background, white text. */
    public void styleButton(Button button) {
        button.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getHostContext(), R.color.accent)));
        button.setTextColor(0xFFFFFFFF);
    }

    /** Disables the button and shows a wait text on it while a request runs. */
    public void showProgress(Button button) {
        if (button.isEnabled()) {
            buttonText = button.getText();
        }
        button.setEnabled(false);
        button.setText(R.string.account_please_wait);
    }

    public void hideProgress(Button button) {
        if (buttonText != null) {
            button.setText(buttonText);
        }
        button.setEnabled(true);
    }

    public void showError(String message) {
        if (getContext() == null) {
            return;
        }
        new AlertDialog.Builder(getHostContext(), ThemeIds.themeResId)
                .setTitle(R.string.account_error_title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public void showMessage(String message) {
        if (getContext() == null) {
            return;
        }
        Toast.makeText(getHostContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * After a login or registration: the nav-header icon follows the new account state and the
     * open account screens reload (BaseFragment.AccountEvent).
     */
    public void refreshAccountState() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).refreshProfileIcon();
        }
        EventBus.getDefault().post(new BaseFragment.AccountEvent());
    }

    /** Opens the screen with the tag on top of this one. */
    public Fragment addFragment(String tag, Bundle args) {
        if (!(getActivity() instanceof MainActivity)) {
            return null;
        }
        return ((MainActivity) getActivity()).showFragmentWithArgs(tag, args);
    }

    /** Opens the screen with the tag; with closeThis, this screen is closed first. */
    public Fragment showFragment(String tag, Bundle args, boolean closeThis) {
        if (!(getActivity() instanceof MainActivity)) {
            return null;
        }
        MainActivity activity = (MainActivity) getActivity();
        if (closeThis) {
            activity.closeFragment(this);
        }
        return activity.showFragmentWithArgs(tag, args);
    }
}
