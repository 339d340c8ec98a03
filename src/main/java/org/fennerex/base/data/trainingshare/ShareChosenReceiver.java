/*
 * Builds the callback that the system share chooser fires once the user picks a target, and
 * handles that callback by logging the chosen component and calling TrainingShare.onShared.
 * getShareResultSender must be handed to the chooser first, or onReceive is never reached.
 */
package org.fennerex.base.data.trainingshare;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Build;
import android.util.Log;

import unnamed.TrainingShare;

/** Receives the result of the system chooser. */
public class ShareChosenReceiver extends BroadcastReceiver {
    public static IntentSender getShareResultSender(Context ctx) {
        // Request code 0 with the same explicit intent returns one shared PendingIntent on every
        // call. FLAG_MUTABLE on Android 12 and later lets the system add the chosen-component
        // extra to it.
        return PendingIntent.getBroadcast(ctx, 0, new Intent(ctx, ShareChosenReceiver.class),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                        ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE
                        : PendingIntent.FLAG_UPDATE_CURRENT
        ).getIntentSender();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The extra may be absent; the log then shows "?" and onShared still runs.
        ComponentName chosen = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);
        Log.i("fennerex", "trainingshare: shared to " + (chosen != null ? chosen.flattenToShortString() : "?"));
        TrainingShare.onShared();
    }
}
