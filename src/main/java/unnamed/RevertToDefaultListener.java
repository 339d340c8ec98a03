package unnamed;

import android.content.DialogInterface;

/**
 * Cancel button of SettingsFragment.showDirectoryMoveDialog: the radio goes back to internal
 * storage.
 */
public final class RevertToDefaultListener implements DialogInterface.OnClickListener {
    public final SettingsFragment fragment;

    public RevertToDefaultListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SettingsFragment.selectDefaultStorageOnClick(this.fragment, dialog, which);
    }
}
