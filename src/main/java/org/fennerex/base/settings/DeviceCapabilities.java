/*
 * Holds four display settings in static fields, which keep their defaults until init reads the
 * "devicecapabilities" preferences. Each setter first makes sure the stored values were loaded,
 * then changes one field and calls store. store writes all four values back at once and then calls
 * every listener. The getters never load anything, so they return the defaults until init, or a
 * setter given a context, has run.
 */
package org.fennerex.base.settings;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import unnamed.AppSettings;

/**
 * Display settings of the older screens (distance unit, font size, degree format, auto tilt),
 * kept in the "devicecapabilities" preferences. Listeners hear about every change.
 */
public final class DeviceCapabilities {

    /** Told after a setting has changed. */
    public interface Listener {
        void onSettingsChanged();
    }

    private static final String PREFS = "devicecapabilities";
    private static AppSettings.DistanceUnit distanceUnit = AppSettings.DistanceUnit.metric;
    private static FontSize fontSize = FontSize.normal;
    private static DegreeFormat degreeFormat = DegreeFormat.text;
    private static boolean autotilt = true;
    /**
     * The application context is kept, not the caller's, so this static field holds no activity;
     * null means nothing was loaded yet.
     */
    private static Context appContext;
    private static final ArrayList<Listener> listeners = new ArrayList<Listener>();

    private DeviceCapabilities() {
    }

    /** Loads the stored settings; screens started on their own call it through the getters. */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
        SharedPreferences p = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Any stored text other than "imperial", including an unknown one, reads as metric;
        // "large" and "decimal" work the same way. store writes enum names, which match these
        // strings.
        distanceUnit = "imperial".equals(p.getString("units", "metric")) ? AppSettings.DistanceUnit.imperial : AppSettings.DistanceUnit.metric;
        fontSize = "large".equals(p.getString("fontsize", "normal")) ? FontSize.large : FontSize.normal;
        degreeFormat = "decimal".equals(p.getString("degreeformat", "text")) ? DegreeFormat.decimal : DegreeFormat.text;
        autotilt = p.getBoolean("autotilt", true);
    }

    private static void ensureInit(Context context) {
        if (appContext == null && context != null)
            init(context);
    }

    private static void store(Context context) {
        ensureInit(context);
        if (context != null)
            appContext = context.getApplicationContext();

        // Without any context the values stay only in memory, but the listeners below are still
        // called.
        if (appContext != null) {
            appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putString("units", distanceUnit.name())
                    .putString("fontsize", fontSize.name())
                    .putString("degreeformat", degreeFormat.name())
                    .putBoolean("autotilt", autotilt)
                    .apply();
        }
        // Iterates over a copy so a listener may add or remove listeners during its callback.
        for (Listener l : new ArrayList<Listener>(listeners))
            l.onSettingsChanged();
    }

    public static void addListener(Listener listener) {
        // A second registration of the same listener is ignored, so it is called once per change.
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public static void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public static AppSettings.DistanceUnit getDistanceUnit() {
        return distanceUnit;
    }

    public static void setDistanceUnit(Context context, AppSettings.DistanceUnit unit) {
        // Loading runs before the assignment; if it ran after, a first init would overwrite the
        // new value with the stored one.
        ensureInit(context);
        distanceUnit = unit;
        store(context);
    }

    public static FontSize getFontSize() {
        return fontSize;
    }

    public static void setFontSize(Context context, FontSize size) {
        ensureInit(context);
        fontSize = size;
        store(context);
    }

    public static DegreeFormat getDegreeFormat() {
        return degreeFormat;
    }

    public static void setDegreeFormat(Context context, DegreeFormat format) {
        ensureInit(context);
        degreeFormat = format;
        store(context);
    }

    /** The coordinate format of unnamed.CoordinateFormat that the degree format stands for. */
    public static AppSettings.CoordinateFormat getCoordinateFormat() {
        return degreeFormat == DegreeFormat.decimal ? AppSettings.CoordinateFormat.decimal : AppSettings.CoordinateFormat.degree;
    }

    /** Auto tilt: the compass also moves the panorama up and down. */
    public static boolean supportsVerticalScroll() {
        return autotilt;
    }

    public static void setAutotilt(Context context, boolean on) {
        ensureInit(context);
        autotilt = on;
        store(context);
    }
}
