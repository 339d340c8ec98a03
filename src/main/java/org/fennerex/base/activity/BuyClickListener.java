package org.fennerex.base.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/** Buy button of the licence dialog: opens the app's store page and ends the main screen. */
final class BuyClickListener implements DialogInterface.OnClickListener {
    private final MainScreen screen;

    BuyClickListener(MainScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            screen.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + screen.getPackageName())));
        } catch (ActivityNotFoundException e) {
            // no store on this device: the screen still ends
        }
        screen.finish();
    }
}
