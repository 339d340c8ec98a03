/*
 * Stand-in for the Amazon Appstore DRM (com.amazon.android.Kiwi) used by the older screens: the
 * store cannot be asked here, so every check answers "not purchased". Kiwi.onCreate(activity,
 * true) shows the store's non-cancelable "not purchased" dialog over the activity (for a tab
 * activity its host shows it once); its only button ends the activity. onCreateDialog returns
 * that dialog for its own id and null otherwise, onActivityResult consumes nothing (false).
 */
package com.amazon.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

public final class Kiwi {
    /** Dialog id of the "not purchased" block. */
    public static final int DIALOG_NOT_PURCHASED = 0x4b495749;
    public static final String NOT_PURCHASED_TITLE = "Amazon Appstore";
    public static final String NOT_PURCHASED_MESSAGE = "This app was not purchased from the Amazon Appstore. Buy it in the Appstore to use it.";

    private Kiwi() {
    }

    /** The store's answer for this app: never purchased. */
    public static boolean isLicensed(Activity activity) {
        return false;
    }

    @SuppressWarnings("deprecation")
    public static void onCreate(Activity activity, boolean checkLicense) {
        if (checkLicense && !isLicensed(activity) && activity.getParent() == null)
            activity.showDialog(DIALOG_NOT_PURCHASED);
    }

    public static Dialog onCreateDialog(final Activity activity, int id) {
        if (id != DIALOG_NOT_PURCHASED)
            return null;
        return new AlertDialog.Builder(activity)
                .setTitle(NOT_PURCHASED_TITLE)
                .setMessage(NOT_PURCHASED_MESSAGE)
                .setCancelable(false)
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
                            activity.finish();
                        return true;
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .create();
    }

    public static boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }
}
