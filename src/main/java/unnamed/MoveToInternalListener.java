package unnamed;

import android.content.DialogInterface;

import java.io.File;

/**
 * Confirm button of SettingsFragment.showDefaultMoveDialog: moves the data from the current
 * external dir to the internal dir.
 */
public final class MoveToInternalListener implements DialogInterface.OnClickListener {
    public final SettingsFragment fragment;
    public final String currentDir;
    public final File defaultDir;

    public MoveToInternalListener(SettingsFragment fragment, String currentDir, File defaultDir) {
        this.fragment = fragment;
        this.currentDir = currentDir;
        this.defaultDir = defaultDir;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SettingsFragment.startMoveToInternal(this.fragment, this.currentDir, this.defaultDir, dialog, which);
    }
}
