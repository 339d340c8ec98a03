package org.fennerex.area.alps;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import unnamed.AppSettings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The first start after an update moves the settings an older version kept in the app's
 * preferences into the engine's settings file. A class of its own: the move runs once a process.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsMigrationTest {
    @Test
    public void oldPreferencesAreMovedIntoTheSettingsFile() throws Exception {
        SharedPreferences old = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        old.edit().putString("listUnitsPref", "imperial").putString("listFontsPref", "large").commit();
        AppHost.start(null).get();
        List<String> lines = Files.readAllLines(new File(RuntimeEnvironment.getApplication().getFilesDir(), "settings").toPath());
        assertTrue(lines.toString(), lines.containsAll(List.of("distanceUnit=1", "fontSize=" + AppSettings.FontSize.large.getCode())));
        assertFalse(old.contains("listUnitsPref"));
    }
}
