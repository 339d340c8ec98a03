package org.fennerex.base;

import android.content.Context;
import android.util.Log;

import org.fennerex.base.common.CoordinateText;

/**
 * Usage log of the older screens: screens shown, areas used and where viewpoints came from.
 * Entries go to the log and are counted, nothing leaves the device.
 */
public final class Tracker {
    private static int count = 0;
    private static String last = null;

    private Tracker() {
    }

    private static void log(String entry) {
        count++;
        last = entry;
        Log.i("pftracker", entry);
    }

    public static void logScreen(Context context, String screen) {
        log("screen: " + screen);
    }

    public static void logArea(Context context, String areaName) {
        log("area: " + areaName);
    }

    public static void logEvent(Context context, TrackerEvent event, CoordinateText viewpoint) {
        log("event: " + event.name() + " " + viewpoint.getName());
    }

    public static int getCount() {
        return count;
    }

    public static String getLast() {
        return last;
    }
}
