package org.fennerex.base.activity.info;

import android.content.DialogInterface;

import org.fennerex.base.data.area.DataLoader;
import org.fennerex.base.model.DataArea;

/** Yes on "remove this area?": deletes the area's files and redraws the coverage. */
final class ConfirmRemoveListener implements DialogInterface.OnClickListener {
    private final InfoCoverageScreen screen;
    private final DataArea area;

    ConfirmRemoveListener(InfoCoverageScreen screen, DataArea area) {
        this.screen = screen;
        this.area = area;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new DataLoader(screen, screen).remove(area);
        screen.refresh();
    }
}
