/*
 * Keeps app-wide settings, some in static Java fields and the rest in the native JniSettings
 * store, and moves them between those and the default SharedPreferences. Theme changes go through
 * setTheme, which marks the theme dirty and calls every registered listener. persistTheme later
 * writes a dirty theme under the same key that loadLegacyPreferences reads, so the two round-trip.
 * loadLegacyPreferences copies old preference keys into the native store, deletes them, and
 * persists the native settings when anything moved. The hack settings form a separate pair:
 * loadHackSettings and saveHackSettings use the same nine keys and convert the azimuth offset
 * between stored degrees and native radians.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.icu.util.LocaleData;
import android.icu.util.ULocale;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.ConfigurationCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.fennerex.base.jni.JniSettings;

public abstract class AppSettings {
    /**
     * Requested theme, where auto defers to the system night mode. The codes run 0 to 2, and all()
     * returns a fresh array in declaration order on each call.
     */
    public static enum Theme {
        light(0),
        dark(1),
        auto(2);

        public int code;

        private Theme(int code) {
            this.code = code;
        }

        public static Theme[] all() {
            return new Theme[]{Theme.light, Theme.dark, Theme.auto};
        }
    }

    /**
     * The concrete result of resolveTheme, with auto already decided as light or dark.
     */
    public static enum ResolvedTheme {
        light(0),
        dark(1);

        public int code;

        private ResolvedTheme(int code) {
            this.code = code;
        }

        public static ResolvedTheme[] all() {
            return new ResolvedTheme[]{ResolvedTheme.light, ResolvedTheme.dark};
        }

        public int getCode() {
            return this.code;
        }
    }

    /**
     * These codes are compared against the integer that JniSettings.fontSize returns and are
     * passed back through JniSettings.setFontSize.
     */
    public static enum FontSize {
        small(0),
        medium(1),
        large(2);

        public int code;

        private FontSize(int code) {
            this.code = code;
        }

        public static FontSize[] all() {
            return new FontSize[]{FontSize.small, FontSize.medium, FontSize.large};
        }

        public int getCode() {
            return this.code;
        }
    }

    /**
     * The code is what loadLegacyPreferences hands to JniSettings.setDistanceUnit.
     */
    public static enum DistanceUnit {
        metric(0),
        imperial(1);

        public int code;

        private DistanceUnit(int code) {
            this.code = code;
        }

        public static DistanceUnit[] all() {
            return new DistanceUnit[]{DistanceUnit.metric, DistanceUnit.imperial};
        }

        public int getCode() {
            return this.code;
        }
    }

    public static enum CoordinateFormat {
        degree(0),
        decimal(1);

        /**
         * Maps each code, boxed as an Integer, to its constant. It is built once in the static
         * block below and wrapped read-only.
         */
        public static final Map codeLookup;
        public int code;

        static {
            Map lookup = new HashMap();
            for(CoordinateFormat format: CoordinateFormat.values()) {
                lookup.put(format.code, format);
            }
            codeLookup = Collections.unmodifiableMap(lookup);
        }

        private CoordinateFormat(int code) {
            this.code = code;
        }

        public static CoordinateFormat[] all() {
            return new CoordinateFormat[]{CoordinateFormat.degree, CoordinateFormat.decimal};
        }

        /**
         * Unknown codes fall back to degree: fromCode(1) gives decimal, while fromCode(7) finds no
         * entry and gives degree.
         */
        public static CoordinateFormat fromCode(int code) {
            CoordinateFormat format = (CoordinateFormat)CoordinateFormat.codeLookup.get(code);
            return format == null ? CoordinateFormat.degree : format;
        }

        public int getCode() {
            return this.code;
        }
    }

    public static enum CompassMode {
        elevationDown(0),
        elevationUp(1),
        distanceDown(2),
        distanceUp(3),
        heading(4);

        public int code;

        private CompassMode(int code) {
            this.code = code;
        }

        public static CompassMode[] all() {
            return new CompassMode[]{CompassMode.elevationDown, CompassMode.elevationUp, CompassMode.distanceDown, CompassMode.distanceUp, CompassMode.heading};
        }

        public int getCode() {
            return this.code;
        }
    }

    /**
     * These three are held only on the Java side. loadHackSettings fills them, saveHackSettings
     * writes them back, and their setters below change memory only.
     */
    public static boolean useCamera1Api = false;
    public static boolean arCoreDisabled = false;
    public static int openglVersion = 0;
    public static Theme theme;
    /**
     * Set by setTheme when the theme actually changes and cleared by persistTheme after it writes,
     * so only a changed theme is written.
     */
    public static boolean themeChanged = false;
    public static boolean legacyFlag = false;
    /**
     * Entries are cast to ActionCallback when notifyListeners runs them.
     */
    public static ArrayList listeners;
    public static CompassMode compassMode;

    static {
        AppSettings.theme = Theme.auto;
        AppSettings.compassMode = CompassMode.elevationDown;
        AppSettings.listeners = new ArrayList();
    }

    /**
     * There is no duplicate check, so a listener added twice is called twice on each notification.
     */
    public static void addListener(ActionCallback listener) {
        AppSettings.listeners.add(listener);
    }

    /**
     * Auto follows the system, dark and light force the night mode on or off.
     */
    public static void applyTheme() {
        if(AppSettings.theme == Theme.auto) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            return;
        }
        if(AppSettings.theme == Theme.dark) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            return;
        }
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    /**
     * Calls listeners in insertion order on the calling thread. The size is read once up front, so
     * a listener added from inside a callback is not called in this pass. The list must not shrink
     * while the loop runs.
     */
    public static void notifyListeners() {
        ArrayList list = AppSettings.listeners;
        int size = list.size();
        int i = 0;
        while(i < size) {
            Object listener = list.get(i);
            ++i;
            ((ActionCallback)listener).onAction();
        }
    }

    /**
     * Steps auto to dark to light and back to auto, the reverse of cycleThemeForward. Each step
     * goes through setTheme and so notifies listeners.
     */
    public static void cycleThemeBackward() {
        if(AppSettings.theme == Theme.auto) {
            AppSettings.setTheme(Theme.dark);
            return;
        }
        if(AppSettings.theme == Theme.dark) {
            AppSettings.setTheme(Theme.light);
            return;
        }
        AppSettings.setTheme(Theme.auto);
    }

    /**
     * Steps auto to light to dark and back to auto.
     */
    public static void cycleThemeForward() {
        if(AppSettings.theme == Theme.auto) {
            AppSettings.setTheme(Theme.light);
            return;
        }
        if(AppSettings.theme == Theme.light) {
            AppSettings.setTheme(Theme.dark);
            return;
        }
        AppSettings.setTheme(Theme.auto);
    }

    /**
     * Reads the current size from the native store. Large becomes medium, medium becomes small,
     * and small or any unrecognized code wraps around to large. setFontSize persists each step.
     */
    public static void decreaseFontSize() {
        int v = JniSettings.fontSize();
        if(v == FontSize.large.getCode()) {
            AppSettings.setFontSize(FontSize.medium);
            return;
        }
        if(v == FontSize.medium.getCode()) {
            AppSettings.setFontSize(FontSize.small);
            return;
        }
        AppSettings.setFontSize(FontSize.large);
    }

    public static CompassMode getCompassMode() {
        return AppSettings.compassMode;
    }

    public static Theme getTheme() {
        return AppSettings.theme;
    }

    /**
     * The mirror of decreaseFontSize: small goes to medium, medium to large, and large or any
     * other code wraps to small.
     */
    public static void increaseFontSize() {
        int v = JniSettings.fontSize();
        if(v == FontSize.small.getCode()) {
            AppSettings.setFontSize(FontSize.medium);
            return;
        }
        if(v == FontSize.medium.getCode()) {
            AppSettings.setFontSize(FontSize.large);
            return;
        }
        AppSettings.setFontSize(FontSize.small);
    }

    public static boolean isArCoreDisabled() {
        return AppSettings.arCoreDisabled;
    }

    /**
     * Read straight from the native store; there is no Java copy of this flag.
     */
    public static boolean isForceCameraUsage() {
        return JniSettings.forceCameraUsage();
    }

    public static boolean isUseCamera1Api() {
        return AppSettings.useCamera1Api;
    }

    /**
     * Absent keys give 0 or false. The azimuth offset is stored in degrees and converted to
     * radians for the native side, so 90.0 in preferences becomes about 1.5708. arCoreDisabled is
     * both kept in Java and pushed to native, while openglVersion stays in Java only.
     */
    public static void loadHackSettings(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        JniSettings.setHackAzimutOffset(((float)Math.toRadians(preferences.getFloat("androidhackAzimutOffset", 0.0f))));
        JniSettings.setHackAzimutInvert(preferences.getBoolean("androidhackAzimutInvert", false));
        JniSettings.setHackDeviceOrientationOffset(preferences.getInt("androidhackOrientationOffset", 0));
        JniSettings.setHackDeviceOrientationInvert(preferences.getBoolean("androidhackOrientationInvert", false));
        JniSettings.setHackCameraImageOffset(preferences.getInt("androidhackCameraImageOffset", 0));
        JniSettings.setHackCameraImageInvert(preferences.getBoolean("androidhackCameraImageInvert", false));
        AppSettings.useCamera1Api = preferences.getBoolean("androidhackUseCamera1Api", false);
        AppSettings.arCoreDisabled = preferences.getBoolean("androidhackDesactivateARCore", false);
        JniSettings.setHackDesactivateARCore(AppSettings.arCoreDisabled);
        AppSettings.openglVersion = preferences.getInt("androidhackUseOpenglVersion", 0);
    }

    // Moves old preference entries into the native settings and removes them.
    public static void loadLegacyPreferences(Context context) {
        // The theme key is read but not removed, because persistTheme writes back to that same
        // key.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean persist = true;
        String themeName = preferences.getString("listThemePref", "auto");
        // The match ignores case, so "DARK" gives dark, while an unrecognized value such as
        // "system" falls through to auto. setTheme then marks the theme dirty only if this differs
        // from the current one.
        Theme newTheme = themeName.equalsIgnoreCase("light") ? Theme.light : (themeName.equalsIgnoreCase("dark") ? Theme.dark : Theme.auto);
        AppSettings.setTheme(newTheme);
        // The imperial flag is recomputed from the locale on every call, whether or not any legacy
        // keys exist. On API 28 and above, ICU reports the measurement system and only the US
        // system counts as imperial. Older versions compare the first configured locale's country
        // with "US", case-sensitively.
        if(Build.VERSION.SDK_INT >= 28) {
            boolean imperial = LocaleData.getMeasurementSystem(ULocale.getDefault()) == LocaleData.MeasurementSystem.US;
            JniSettings.systemUseImperialSystem(imperial);
        }
        else {
            boolean imperial = "US".equals(ConfigurationCompat.getLocales(context.getResources().getConfiguration()).get(0).getCountry());
            JniSettings.systemUseImperialSystem(imperial);
        }
        // Each migrated key below is removed right after its value reaches the native store, so a
        // later call finds nothing left to migrate.
        boolean changed = false;
        if(preferences.contains("listFontsPref")) {
            String fontName = preferences.getString("listFontsPref", "small");
            // Anything other than "large" or "medium" becomes small.
            FontSize fontSize = fontName.equalsIgnoreCase("large") ? FontSize.large : (fontName.equalsIgnoreCase("medium") ? FontSize.medium : FontSize.small);
            JniSettings.setFontSize(fontSize.getCode());
            preferences.edit().remove("listFontsPref").apply();
            changed = true;
        }
        if(preferences.contains("listUnitsPref")) {
            String unitName = preferences.getString("listUnitsPref", "metric");
            // Only "imperial" maps to imperial; any other text becomes metric.
            DistanceUnit distanceUnit = unitName.equalsIgnoreCase("imperial") ? DistanceUnit.imperial : DistanceUnit.metric;
            JniSettings.setDistanceUnit(distanceUnit.getCode());
            preferences.edit().remove("listUnitsPref").apply();
            changed = true;
        }
        if(preferences.contains("listCoordinateFormatPref")) {
            String formatName = preferences.getString("listCoordinateFormatPref", "decimal");
            // Only "degree" maps to degree; any other text becomes decimal, unlike fromCode, which
            // falls back to degree.
            CoordinateFormat coordinateFormat = formatName.equalsIgnoreCase("degree") ? CoordinateFormat.degree : CoordinateFormat.decimal;
            JniSettings.setCoordinateFormat(coordinateFormat.getCode());
            preferences.edit().remove("listCoordinateFormatPref").apply();
            changed = true;
        }
        if(preferences.contains("listShowElevationsPref")) {
            JniSettings.setShowElevations(preferences.getBoolean("listShowElevationsPref", true));
            preferences.edit().remove("listShowElevationsPref").apply();
            changed = true;
        }
        if(preferences.contains("listShowSunPref")) {
            JniSettings.setShowSun(preferences.getBoolean("listShowSunPref", true));
            preferences.edit().remove("listShowSunPref").apply();
            changed = true;
        }
        if(preferences.contains("listShowMoonPref")) {
            JniSettings.setShowMoon(preferences.getBoolean("listShowMoonPref", false));
            preferences.edit().remove("listShowMoonPref").apply();
            changed = true;
        }
        if(preferences.contains("listShowGridPref")) {
            JniSettings.setShowGrid(preferences.getBoolean("listShowGridPref", false));
            preferences.edit().remove("listShowGridPref").apply();
            changed = true;
        }
        if(preferences.contains("fovCorrectionFactor")) {
            JniSettings.setFovCorrection(preferences.getFloat("fovCorrectionFactor", 1.0f));
            preferences.edit().remove("fovCorrectionFactor").apply();
        }
        else {
            // persist is true when the FOV factor was migrated, and otherwise only if an earlier
            // key was.
            persist = changed;
        }
        if(persist) {
            JniSettings.persistSettings();
        }
    }

    /**
     * Writes the same three strings that loadLegacyPreferences parses, then clears themeChanged.
     * When the flag is not set it does nothing. apply() writes asynchronously.
     */
    public static void persistTheme(Context context) {
        if(AppSettings.themeChanged) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            if(AppSettings.theme == Theme.light) {
                editor.putString("listThemePref", "light");
            }
            else if(AppSettings.theme == Theme.dark) {
                editor.putString("listThemePref", "dark");
            }
            else {
                editor.putString("listThemePref", "auto");
            }
            editor.apply();
            AppSettings.themeChanged = false;
        }
    }

    /**
     * Explicit light and dark map directly; auto reads the night bits of the given context's
     * current configuration.
     */
    public static ResolvedTheme resolveTheme(Context context) {
        if(AppSettings.theme == Theme.auto) {
            // An undefined night mode resolves to light.
            switch(context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) {
                case Configuration.UI_MODE_NIGHT_NO: {
                    return ResolvedTheme.light;
                }
                case Configuration.UI_MODE_NIGHT_YES: {
                    return ResolvedTheme.dark;
                }
            }
            return ResolvedTheme.light;
        }
        return AppSettings.theme == Theme.dark ? ResolvedTheme.dark : ResolvedTheme.light;
    }

    /**
     * The reverse of loadHackSettings, using the same keys. Native radians for the azimuth offset
     * become degrees again, so π/2 is stored as 90.0, and all nine values go out in one apply.
     */
    public static void saveHackSettings(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat("androidhackAzimutOffset", ((float)Math.toDegrees(JniSettings.hackAzimutOffset())));
        editor.putBoolean("androidhackAzimutInvert", JniSettings.hackAzimutInvert());
        editor.putInt("androidhackOrientationOffset", JniSettings.hackDeviceOrientationOffset());
        editor.putBoolean("androidhackOrientationInvert", JniSettings.hackDeviceOrientationInvert());
        editor.putInt("androidhackCameraImageOffset", JniSettings.hackCameraImageOffset());
        editor.putBoolean("androidhackCameraImageInvert", JniSettings.hackCameraImageInvert());
        editor.putBoolean("androidhackUseCamera1Api", AppSettings.useCamera1Api);
        editor.putBoolean("androidhackDesactivateARCore", AppSettings.arCoreDisabled);
        editor.putInt("androidhackUseOpenglVersion", AppSettings.openglVersion);
        editor.apply();
    }

    /**
     * Changes memory only. The native ARCore flag is pushed only by loadHackSettings, and the
     * value is stored by saveHackSettings.
     */
    public static void setArCoreDisabled(boolean arCoreDisabled) {
        AppSettings.arCoreDisabled = arCoreDisabled;
    }

    /**
     * Changes memory only; nothing is persisted and no listener is called.
     */
    public static void setCompassMode(CompassMode newMode) {
        if(AppSettings.compassMode != newMode) {
            AppSettings.compassMode = newMode;
        }
    }

    /**
     * Persists the whole native settings immediately, so each step of increaseFontSize or
     * decreaseFontSize is saved at once.
     */
    public static void setFontSize(FontSize fontSize) {
        JniSettings.setFontSize(fontSize.getCode());
        JniSettings.persistSettings();
    }

    public static void setForceCameraUsage(boolean force) {
        JniSettings.setForceCameraUsage(force);
        JniSettings.persistSettings();
    }

    /**
     * A call with the current theme does nothing. A real change marks the theme dirty and runs all
     * listeners before returning. The night mode itself changes only when applyTheme is called.
     */
    public static void setTheme(Theme newTheme) {
        if(AppSettings.theme != newTheme) {
            AppSettings.theme = newTheme;
            AppSettings.themeChanged = true;
            AppSettings.notifyListeners();
        }
    }

    /**
     * Memory only until saveHackSettings writes it.
     */
    public static void setUseCamera1Api(boolean useCamera1Api) {
        AppSettings.useCamera1Api = useCamera1Api;
    }
}
