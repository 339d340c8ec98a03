package org.fennerex.base.activity;

import android.content.DialogInterface;

/** Exit button of the no-internet licence dialog: ends the main screen. */
final class ExitNoInternetListener implements DialogInterface.OnClickListener {
    private final MainScreen screen;

    ExitNoInternetListener(MainScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        screen.finish();
    }
}
