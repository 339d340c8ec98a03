package unnamed;

import android.content.DialogInterface;

/**
 * Cancel button of SettingsFragment.showDefaultMoveDialog: the radio goes back to the external
 * dir in use.
 */
public final class RevertToExternalListener implements DialogInterface.OnClickListener {
    public final SettingsFragment fragment;

    public RevertToExternalListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SettingsFragment.selectExternalStorageOnClick(this.fragment, dialog, which);
    }
}
