/*
 * Starts AlpsActivity with no intent and checks the first screen. Startup creates the native main
 * object and the live panorama fragment, then shows a non-cancelable licence AlertDialog saying
 * the app is not licensed. No "license" value is stored in the activity's preferences. The drawer
 * behind the dialog still opens and lists groups, and the dialog's negative button finishes the
 * activity.
 */
package org.fennerex.area.alps;

import android.app.Dialog;
import android.os.Looper;

import java.time.Duration;
import android.view.Gravity;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;

import org.fennerex.area.alps.activity.AlpsActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void startShowsLicenceDialogOverMainScreenWithDrawer() throws Exception {
        AlpsActivity activity = AppHost.start(null).get();

        assertNotNull(activity.getNativeMain());
        assertNotNull(activity.getLivePanoFragment());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog);
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.license_not_licensed), message.getText().toString());
        // An empty stored licence matches the not-licensed message shown above.
        assertEquals("", activity.getPreferences(0).getString("license", ""));

        activity.openDrawer();
        DrawerLayout drawer = activity.findViewById(R.id.activity_main);
        // the drawer slides in frame by frame
        for (int i = 0; i < 60 && !drawer.isDrawerOpen(Gravity.START); i++) {
            // At most 60 steps of 16 ms, about one second of frames. Each advances the clock and
            // calls computeScroll so the drawer's slide settles into the open state.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        ExpandableListView list = activity.findViewById(R.id.left_drawer);
        assertTrue(list.getExpandableListAdapter().getGroupCount() > 0);
    }

    @Test
    public void licenceDialogExitFinishesTheApp() throws Exception {
        AlpsActivity activity = AppHost.start(null).get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A non-cancelable dialog cannot be dismissed with back or an outside touch, so its
        // buttons are the only way out.
        assertFalse(shadowOf(dialog).isCancelable());
        // The negative button is the exit choice; idling runs the posted finish.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
