/*
 * Checks that the settings tab of the info screen writes through to DeviceCapabilities. The
 * "displaysettings" extra makes tab 1 current at launch, and startTab builds that tab's activity.
 * Clicks on its unit and degree buttons then change what DeviceCapabilities returns and the
 * "units" entry of its "devicecapabilities" preferences. Last, a tab button on the host switches
 * the current tab index.
 */
package org.fennerex.area.alps.old;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.TabHost;

import org.fennerex.area.alps.R;
import org.fennerex.base.activity.info.InfoMainScreen;
import org.fennerex.base.activity.info.InfoSettingsScreen;
import org.fennerex.base.common.CoordinateText;
import org.fennerex.base.settings.DegreeFormat;
import org.fennerex.base.settings.DeviceCapabilities;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Info screen, settings tab (opened by "displaysettings"): the unit and degree toggles change the settings. */
@RunWith(RobolectricTestRunner.class)
public class InfoSettingsTest {
    @Test
    public void settingsTabChangesTheUnit() {
        Context app = RuntimeEnvironment.getApplication();
        // Initialised before the screen is built; the assertions below read the unit and degree
        // format back from this class.
        DeviceCapabilities.init(app);
        Intent intent = new Intent(app, InfoMainScreen.class);
        new CoordinateText(46.5, 8.0).writeTo(intent);
        intent.putExtra("displaysettings", true);
        InfoMainScreen info = Robolectric.buildActivity(InfoMainScreen.class, intent).setup().get();
        TabHost tabs = info.getTabHost();
        assertEquals(1, tabs.getCurrentTab());
        Activity tab = OldAreas.startTab(info);
        assertTrue(tab instanceof InfoSettingsScreen);

        // Metric is the unit of a fresh test environment, so the switch to imperial below is a
        // real change.
        assertEquals(AppSettings.DistanceUnit.metric, DeviceCapabilities.getDistanceUnit());
        Button imperial = tab.findViewById(R.id.buttonUnitsRight);
        imperial.performClick();
        assertTrue(imperial.isSelected());
        assertEquals(AppSettings.DistanceUnit.imperial, DeviceCapabilities.getDistanceUnit());
        // The choice is stored as the enum constant's name, so DistanceUnit.imperial is saved as
        // "imperial".
        assertEquals("imperial", app.getSharedPreferences("devicecapabilities", Context.MODE_PRIVATE).getString("units", null));

        ((Button) tab.findViewById(R.id.buttonDegreeRight)).performClick();
        assertEquals(DegreeFormat.decimal, DeviceCapabilities.getDegreeFormat());

        // the tab buttons switch tabs
        ((Button) info.findViewById(R.id.tab_button_infohelp)).performClick();
        // The help tab button makes tab index 4 current; index 1 was the settings tab opened at
        // launch.
        assertEquals(4, tabs.getCurrentTab());
    }
}
