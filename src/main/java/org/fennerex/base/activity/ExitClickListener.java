package org.fennerex.base.activity;

import android.content.DialogInterface;

/** Exit button of the licence dialog: ends the main screen. */
final class ExitClickListener implements DialogInterface.OnClickListener {
    private final MainScreen screen;

    ExitClickListener(MainScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        screen.finish();
    }
}
