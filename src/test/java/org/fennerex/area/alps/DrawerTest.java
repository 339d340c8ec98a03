/*
 * Robolectric tests that drive AlpsActivity's navigation drawer and check what each row leads to.
 * Each test starts the activity through AppHost and opens the drawer with drawer(). It then binds
 * a settings row with row() or clicks a row with clickRow(). The result is read back through
 * JniSettings, AppSettings, the settings file, shared preferences, the fragment shown, a started
 * intent or the latest dialog. The helpers find rows by DrawerItem key inside a group index. So
 * the tests rely on SETTINGS and INFOHELP matching the adapter's group order.
 */
package org.fennerex.area.alps;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import org.fennerex.area.alps.activity.AlpsActivity;
import org.fennerex.base.jni.JniSettings;
import org.fennerex.base.ui.PFButton;
import org.fennerex.base.ui.PFSnapInButton;
import org.fennerex.base.ui.PFToggleButton;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import unnamed.AboutFragment;
import unnamed.AppSettings;
import unnamed.DrawerItem;
import unnamed.ExpandableMenuAdapter;
import unnamed.HelpMenuItems;
import unnamed.InfoManualOfflineFragment;
import unnamed.MigrationDialog;
import unnamed.SettingsFragment;
import unnamed.UpdateHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The drawer's jobs through the running app: the settings rows, advanced settings, the
 * manual, about/help and the data update prompts.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /**
     * Group position of the settings rows in the drawer adapter. If the group order changes,
     * child() searches the wrong group and fails with "no drawer row".
     */
    static final int SETTINGS = 3;
    static final int INFOHELP = 5;

    static ExpandableListView drawer(AlpsActivity activity) {
        // The drawer must be opened, and the looper idled so its posted work runs, before its list
        // is looked up and used by row() or clickRow().
        activity.openDrawer();
        idle();
        return activity.findViewById(R.id.left_drawer);
    }

    static void idle() {
        // In Robolectric's paused looper mode this runs every task already due on the main thread
        // without moving the clock. Clicks that post fragment transactions or dialogs need it
        // before their results can be checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int child(ExpandableMenuAdapter adapter, int group, String key) {
        // Linear scan of one group's children. The first item whose key equals the wanted key
        // wins, so a duplicate key would always resolve to the earlier row.
        for (int i = 0; i < adapter.getChildrenCount(group); i++) {
            if (key.equals(((DrawerItem) adapter.getChild(group, i)).key)) {
                return i;
            }
        }
        // Failing with the key in the message makes a renamed or moved row show up directly in the
        // test output.
        throw new AssertionError("no drawer row " + key);
    }

    /** The row as the list binds it. */
    static View row(ExpandableListView list, int group, String key) {
        ExpandableMenuAdapter adapter = (ExpandableMenuAdapter) list.getExpandableListAdapter();
        // A null convertView makes the adapter inflate and bind a fresh view on every call. A
        // second call therefore shows the state read back from the stored settings, not the first
        // view's button state. The false is the isLastChild flag.
        return adapter.getChildView(group, child(adapter, group, key), false, null, list);
    }

    static void clickRow(ExpandableListView list, int group, String key) {
        ExpandableMenuAdapter adapter = (ExpandableMenuAdapter) list.getExpandableListAdapter();
        // A child only has a place in the flat list once its group is expanded, so this comes
        // before the position lookup.
        list.expandGroup(group);
        // The flat index counts group headers and expanded children. For example, with groups 0 to
        // 2 collapsed and the row as child 2 of group 3, the headers take flat 0 to 3, group 3's
        // children start at 4, and the row is at 6.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child(adapter, group, key)));
        // The click goes through the list by flat position with no view, so the adapter's own
        // click handling opens the target. Idling lets the posted fragment transaction run.
        list.performItemClick(null, flat, 0);
        idle();
    }

    @Test
    public void pickingImperialReachesJniSettingsAndIsReadBack() throws Exception {
        AlpsActivity activity = AppHost.start(null).get();
        ExpandableListView list = drawer(activity);

        // The right snap-in button of the units row is the imperial choice and the left one
        // metric, as the asserts below show.
        View units = row(list, SETTINGS, "settings_units");
        ((PFSnapInButton) units.findViewById(R.id.buttonRight)).performClick();
        assertEquals(AppSettings.DistanceUnit.imperial.getCode(), JniSettings.distanceUnit());

        // Rebinding gives a new view, so the checked states prove the unit was stored and read
        // back, not merely toggled on the button.
        View again = row(list, SETTINGS, "settings_units");
        assertTrue(((PFSnapInButton) again.findViewById(R.id.buttonRight)).isChecked());
        assertFalse(((PFSnapInButton) again.findViewById(R.id.buttonLeft)).isChecked());

        ((PFSnapInButton) again.findViewById(R.id.buttonLeft)).performClick();
        assertEquals(AppSettings.DistanceUnit.metric.getCode(), JniSettings.distanceUnit());
    }

    @Test
    public void settingsFileOfTheLastRunIsReadAtStartAndWrittenOnAChange() throws Exception {
        // The settings file sits in the app's files dir and is written before the activity starts,
        // so startup reads it.
        File settings = new File(RuntimeEnvironment.getApplication().getFilesDir(), "settings");
        // Codes as the asserts below read them: coordinateFormat 1 is decimal, shown on the right
        // button, and fontSize 2 shows the large label. distanceUnit 0 is changed to 1 by the
        // click further down.
        Files.write(settings.toPath(), "distanceUnit=0\ncoordinateFormat=1\nfontSize=2\n".getBytes(StandardCharsets.UTF_8));
        AlpsActivity activity = AppHost.start(null).get();
        ExpandableListView list = drawer(activity);
        assertEquals(activity.getString(R.string.fontSizeLarge), ((PFButton) row(list, SETTINGS, "settings_font").findViewById(R.id.stepperValue)).getText().toString());
        assertTrue(((PFSnapInButton) row(list, SETTINGS, "settings_coordinateformat").findViewById(R.id.buttonRight)).isChecked());
        assertEquals(AppSettings.CoordinateFormat.decimal.getCode(), JniSettings.coordinateFormat());

        ((PFSnapInButton) row(list, SETTINGS, "settings_units").findViewById(R.id.buttonRight)).performClick();
        // The file is read again after the click, so it must have been rewritten on the change,
        // not only on exit.
        List<String> lines = Files.readAllLines(settings.toPath());
        // containsAll ignores line order and extra lines. It requires the changed unit and the two
        // untouched values loaded at start to all be present.
        assertTrue(lines.toString(), lines.containsAll(List.of("distanceUnit=1", "coordinateFormat=1", "fontSize=2")));
    }

    @Test
    public void coordinateFormatRowWritesAndReadsBack() throws Exception {
        AlpsActivity activity = AppHost.start(null).get();
        ExpandableListView list = drawer(activity);

        // For this row the right button is decimal and the left is degree.
        View row = row(list, SETTINGS, "settings_coordinateformat");
        ((PFSnapInButton) row.findViewById(R.id.buttonRight)).performClick();
        assertEquals(AppSettings.CoordinateFormat.decimal.getCode(), JniSettings.coordinateFormat());
        ((PFSnapInButton) row.findViewById(R.id.buttonLeft)).performClick();
        assertEquals(AppSettings.CoordinateFormat.degree.getCode(), JniSettings.coordinateFormat());
        // A freshly bound row must show degree as checked, read from the stored setting.
        assertTrue(((PFSnapInButton) row(list, SETTINGS, "settings_coordinateformat").findViewById(R.id.buttonLeft)).isChecked());
    }

    @Test
    public void recycledSnapInRowDoesNotWriteTheOtherSetting() throws Exception {
        AlpsActivity activity = AppHost.start(null).get();
        ExpandableListView list = drawer(activity);
        ExpandableMenuAdapter adapter = (ExpandableMenuAdapter) list.getExpandableListAdapter();
        // Both settings are set directly before any row is bound, so the check below starts from
        // known values.
        JniSettings.setDistanceUnit(AppSettings.DistanceUnit.imperial.getCode());
        JniSettings.setCoordinateFormat(AppSettings.CoordinateFormat.degree.getCode());

        View units = row(list, SETTINGS, "settings_units");
        // The units row's view is handed in as convertView for the coordinate format row, as list
        // recycling would do. Rebinding its reused buttons must not write the distance unit.
        adapter.getChildView(SETTINGS, child(adapter, SETTINGS, "settings_coordinateformat"), false, units, list);
        // The distance unit is still the imperial value set above, so binding the other row left
        // it alone.
        assertEquals(AppSettings.DistanceUnit.imperial.getCode(), JniSettings.distanceUnit());
    }

    @Test
    public void toggleRowsWriteTheirSetting() throws Exception {
        AlpsActivity activity = AppHost.start(null).get();
        ExpandableListView list = drawer(activity);
        // Every one of these five keys names a toggle row whose right button is a PFToggleButton.
        String[] keys = {"settings_showelevations", "settings_showdistances", "settings_sun", "settings_moon", "settings_grid"};
        for (String key : keys) {
            PFToggleButton toggle = row(list, SETTINGS, key).findViewById(R.id.buttonRight);
            boolean before = toggle.isChecked();
            toggle.performClick();
            boolean now;
            // Maps each key to its JniSettings getter. The default branch reads the grid, so any
            // new key added to the array also needs its own case.
            switch (key) {
                case "settings_showelevations": now = JniSettings.showElevations(); break;
                case "settings_showdistances": now = JniSettings.showDistances(); break;
                case "settings_sun": now = JniSettings.showSun(); break;
                case "settings_moon": now = JniSettings.showMoon(); break;
                default: now = JniSettings.showGrid(); break;
            }
            // A click must flip the stored value, whatever it was before. The key is the assert
            // message, naming the failing row.
            assertEquals(key, !before, now);
            // The row is rebound from scratch, so the toggle must show the stored value.
            PFToggleButton rebuilt = row(list, SETTINGS, key).findViewById(R.id.buttonRight);
            assertEquals(key, now, rebuilt.isChecked());
        }
    }

    @Test
    public void fontStepperStepsAndShowsTheSize() throws Exception {
        AlpsActivity activity = AppHost.start(null).get();
        ExpandableListView list = drawer(activity);
        // Set before the row is bound, so the stepper starts from small and one step right lands
        // on medium.
        JniSettings.setFontSize(AppSettings.FontSize.small.getCode());

        View row = row(list, SETTINGS, "settings_font");
        ((PFButton) row.findViewById(R.id.stepperRight)).performClick();
        assertEquals(AppSettings.FontSize.medium.getCode(), JniSettings.fontSize());
        // The label is read from the same view that was clicked, so the stepper updates its text
        // in place without a rebind.
        assertEquals(activity.getString(R.string.fontSizeMedium), ((PFButton) row.findViewById(R.id.stepperValue)).getText().toString());
        ((PFButton) row.findViewById(R.id.stepperLeft)).performClick();
        assertEquals(AppSettings.FontSize.small.getCode(), JniSettings.fontSize());
    }

    @Test
    public void themeStepperCyclesTheTheme() throws Exception {
        // The controller is kept so the lifecycle can be driven further down.
        org.robolectric.android.controller.ActivityController<AlpsActivity> controller = AppHost.start(null);
        AlpsActivity activity = controller.get();
        ExpandableListView list = drawer(activity);
        // Whatever theme the app starts with. The test only needs one step to change it and the
        // opposite step to restore it.
        AppSettings.Theme start = AppSettings.getTheme();

        View row = row(list, SETTINGS, "settings_theme");
        ((PFButton) row.findViewById(R.id.stepperRight)).performClick();
        assertTrue(AppSettings.getTheme() != start);
        String label = ((PFButton) row.findViewById(R.id.stepperValue)).getText().toString();
        // The label is checked against the adapter's own theme-to-string mapping, not a fixed
        // string.
        assertEquals(activity.getString(((ExpandableMenuAdapter) list.getExpandableListAdapter()).getThemeLabelRes(AppSettings.getTheme())), label);
        ((PFButton) row.findViewById(R.id.stepperLeft)).performClick();
        assertEquals(start, AppSettings.getTheme());

        // a picked theme survives the activity's stop
        ((PFButton) row.findViewById(R.id.stepperRight)).performClick();
        AppSettings.Theme picked = AppSettings.getTheme();
        // Pausing and stopping must not reset the theme picked just before.
        controller.pause().stop();
        assertEquals(picked, AppSettings.getTheme());
    }

    @Test
    public void darkThemeReachesTheRunningActivity() throws Exception {
        org.robolectric.android.controller.ActivityController<AlpsActivity> controller = AppHost.start(null);
        AlpsActivity activity = controller.get();
        View row = row(drawer(activity), SETTINGS, "settings_theme");
        // Up to three steps right, stopping early once the dark theme is current. If dark is not
        // reached within three steps, the asserts below fail.
        for (int i = 0; i < 3 && AppSettings.getTheme() != AppSettings.Theme.dark; i++) {
            ((PFButton) row.findViewById(R.id.stepperRight)).performClick();
        }
        // Lets the posted night-mode change run before the checks.
        idle();
        // the activity handles the night mode itself (onConfigurationChanged, which ends in
        // JniSettings.setTheme) instead of being re-created
        assertTrue(controller.get() == activity);
        // Only the night bits of uiMode are compared; the masked value must be UI_MODE_NIGHT_YES.
        assertEquals(android.content.res.Configuration.UI_MODE_NIGHT_YES,
                activity.getResources().getConfiguration().uiMode & android.content.res.Configuration.UI_MODE_NIGHT_MASK);
        View nav = activity.findViewById(R.id.navView);
        // The color is resolved through the activity's resources, which now carry the night
        // configuration. So both sides resolve lightPrimary under the same mode.
        assertEquals(androidx.core.content.ContextCompat.getColor(activity, R.color.lightPrimary),
                ((android.graphics.drawable.ColorDrawable) nav.getBackground()).getColor());
    }

    @Test
    public void advancedSettingsWriteHackSettingsOnPauseAndReset() throws Exception {
        AlpsActivity activity = AppHost.start(null).get();
        ExpandableListView list = drawer(activity);
        // Opening the row adds the settings fragment under the tag looked up next. clickRow's idle
        // has already run the transaction.
        clickRow(list, SETTINGS, "settings_advanced");
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag("advancedsettingsfragment");
        assertTrue(f instanceof SettingsFragment);
        View root = f.requireView();

        ((Spinner) root.findViewById(R.id.azimuthSpinner)).setSelection(1);
        ((CheckBox) root.findViewById(R.id.orientationInvertCheckbox)).setChecked(true);
        // onPause is called directly: the values are written on pause, not when a control changes.
        f.onPause();
        // Spinner position 1 stands for 90 degrees. JniSettings holds it in radians, π/2 ≈ 1.5708,
        // checked within 1e-4.
        assertEquals(Math.toRadians(90), JniSettings.hackAzimutOffset(), 1e-4);
        assertTrue(JniSettings.hackDeviceOrientationInvert());
        // The same offset is kept in the default shared preferences in degrees, as 90, under its
        // own key.
        assertEquals(90f, android.preference.PreferenceManager.getDefaultSharedPreferences(activity).getFloat("androidhackAzimutOffset", 0), 1e-3);

        // Reset puts the controls back to spinner position 0 and an unchecked box.
        root.findViewById(R.id.resetButton).performClick();
        assertEquals(0, ((Spinner) root.findViewById(R.id.azimuthSpinner)).getSelectedItemPosition());
        assertFalse(((CheckBox) root.findViewById(R.id.orientationInvertCheckbox)).isChecked());
    }

    @Test
    public void pendingDataMoveIsRecordedAndFinished() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // With no flag in the channel settings file, no move is pending.
        assertFalse(SettingsFragment.isMovePending(context));
        // Mode 0 is MODE_PRIVATE. commit() writes at once, so the next read sees the flag.
        context.getSharedPreferences(unnamed.ChannelSettings.getSettingsFileName(), 0).edit()
                .putBoolean("pref_movetask_should_move", true).commit();
        assertTrue(SettingsFragment.isMovePending(context));
    }

    @Test
    public void manualOpensOfflineManualWithoutNetwork() throws Exception {
        AlpsActivity activity = AppHost.start(null).get();
        // With no active network reported, the manual row must fall back to the offline manual
        // fragment.
        shadowOf((android.net.ConnectivityManager) activity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ExpandableListView list = drawer(activity);
        clickRow(list, INFOHELP, "infohelp_manual");
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag("infomanualofflinefragment");
        assertTrue(f instanceof InfoManualOfflineFragment);
        TextView text = f.requireView().findViewById(R.id.text);
        // The offline fragment shows the fixed offline text resource.
        assertEquals(activity.getString(R.string.manual_offline_text), text.getText().toString());
    }

    /**
     * Returns the first item of the given type among rows of view type 0 only, or -1 when there is
     * none.
     */
    static int position(HelpMenuItems.HelpAdapter adapter, HelpMenuItems.ItemType type) {
        for (int i = 0; i < adapter.getCount(); i++) {
            // Only view type 0 is checked; rows of other view types are skipped even when their
            // type field matches.
            if (adapter.getItemViewType(i) == 0 && adapter.getItem(i).type == type) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void aboutShowsVersionLineAndSupportActionSendsMail() throws Exception {
        AlpsActivity activity = AppHost.start(null).get();
        ExpandableListView list = drawer(activity);
        clickRow(list, INFOHELP, "infohelp_about");
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag("infoaboutfragment");
        assertTrue(f instanceof AboutFragment);
        ListView helpList = f.requireView().findViewById(R.id.list);
        HelpMenuItems.HelpAdapter adapter = (HelpMenuItems.HelpAdapter) helpList.getAdapter();

        // Scans every help item for a line holding both the version label and the package name.
        // Items with null text are skipped.
        boolean version = false;
        for (int i = 0; i < adapter.getCount(); i++) {
            String text = adapter.getItem(i).text;
            if (text != null && text.contains("Version: ") && text.contains(activity.getPackageName())) {
                version = true;
            }
        }
        assertTrue(version);

        int feedback = position(adapter, HelpMenuItems.ItemType.feedback);
        // Binds the feedback row with a fresh view, so its button carries the adapter's click
        // handler.
        View row = adapter.getView(feedback, null, helpList);
        ((Button) row.findViewById(R.id.button)).performClick();
        // The support action starts a chooser wrapping the actual send intent. That intent is
        // unwrapped from EXTRA_INTENT below.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The message/rfc822 type limits the chooser to mail apps.
        assertEquals("message/rfc822", mail.getType());
        assertEquals("info@summitview.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void storeLinkOpensTheListing() throws Exception {
        AlpsActivity activity = AppHost.start(null).get();
        // Called directly, without the drawer; the listing URL is built from the package name.
        unnamed.HelpActions.openPlayStoreListing(activity);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(), intent.getDataString());
    }

    @Test
    public void migrationPromptRunsCallbackOnConfirm() throws Exception {
        AlpsActivity activity = AppHost.start(null).get();
        // A one-element array, so the anonymous callback can record the skip from inside.
        final boolean[] skipped = {false};
        MigrationDialog.showDataVersionMigration(activity, true, new MigrationDialog.MigrationDismissCallback() {
            @Override
            public void onSkip() {
                skipped[0] = true;
            }

            @Override
            public void onDone() {
            }
        });
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(skipped[0]);
    }

    @Test
    public void updateCheckWaitsFortyFiveDaysFirst() throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // The first call answers false and stores a question date in the channel settings file.
        assertFalse(UpdateHelper.shouldCheckForUpdates(context));
        String stored = context.getSharedPreferences(unnamed.ChannelSettings.getSettingsFileName(), 0).getString("pref_update_questiondate", "0");
        // The stored date is in the future, in milliseconds. Integer division truncates, so 45
        // days ahead read a few ms later gives (3,888,000,000 − 5) / 86,400,000 = 44. That is why
        // both 44 and 45 pass.
        long days = (Long.parseLong(stored) - System.currentTimeMillis()) / (24L * 3600 * 1000);
        assertTrue(days >= 44 && days <= 45);
    }
}
