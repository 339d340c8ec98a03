/*
 * Copies every progress change into the screen's savedElevationOffset and rewrites the offset
 * text. The touch start and stop callbacks do nothing, so the value follows the slider while it is
 * dragged.
 */
package org.fennerex.base.activity.info;

import android.widget.SeekBar;

/** The elevation offset slider: its progress is the pending offset in metres. */
final class ElevationOffsetSeekListener implements SeekBar.OnSeekBarChangeListener {
    private final InfoViewpointScreen screen;

    ElevationOffsetSeekListener(InfoViewpointScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is not checked, so progress set in code also overwrites the saved offset.
        screen.savedElevationOffset = progress;
        screen.updateElevationOffsetText();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
