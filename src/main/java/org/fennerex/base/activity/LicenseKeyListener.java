package org.fennerex.base.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** Keys while the licence dialog shows: Back ends the main screen, no key gets past the dialog. */
class LicenseKeyListener implements DialogInterface.OnKeyListener {
    private final MainScreen screen;

    LicenseKeyListener(MainScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
            screen.finish();
        return true;
    }
}
