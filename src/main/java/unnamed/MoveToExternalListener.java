package unnamed;

import android.content.DialogInterface;

import java.io.File;

/**
 * Confirm button of SettingsFragment.showDirectoryMoveDialog: moves the data from the internal dir
 * to the chosen external dir.
 */
public final class MoveToExternalListener implements DialogInterface.OnClickListener {
    public final SettingsFragment fragment;
    public final File defaultDir;
    public final String externalDir;

    public MoveToExternalListener(SettingsFragment fragment, File defaultDir, String externalDir) {
        this.fragment = fragment;
        this.defaultDir = defaultDir;
        this.externalDir = externalDir;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SettingsFragment.startMoveToExternal(this.fragment, this.defaultDir, this.externalDir, dialog, which);
    }
}
