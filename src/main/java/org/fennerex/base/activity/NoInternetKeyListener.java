package org.fennerex.base.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

/** Keys while the no-internet dialog shows: Back ends the main screen, no key gets past it. */
final class NoInternetKeyListener implements DialogInterface.OnKeyListener {
    private final MainScreen screen;

    NoInternetKeyListener(MainScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
            screen.finish();
        return true;
    }
}
