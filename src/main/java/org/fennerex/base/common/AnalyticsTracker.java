package org.fennerex.base.common;

import android.content.Context;
import android.net.Uri;

import org.fennerex.base.Tracker;

/** Starts the usage log of a main screen session; the data URI names the flavour's data. */
public final class AnalyticsTracker {
    private AnalyticsTracker() {
    }

    public static void startTracking(Context context, Uri dataUri) {
        Tracker.logScreen(context, "start " + (dataUri == null ? "" : dataUri.toString()));
    }
}
