/*
 * Checks the Kiwi class at two levels. Called directly on a plain activity, every query answers
 * "not purchased", and only the not-purchased id yields a dialog. A search screen built afterwards
 * shows that dialog itself; the dialog cannot be cancelled, and its one button ends the screen.
 */
package org.fennerex.area.alps.old;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.amazon.android.Kiwi;

import org.fennerex.base.activity.search.SearchMainScreen;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Amazon store DRM stand-in answers "not purchased": its block shows and only ends the screen. */
@RunWith(RobolectricTestRunner.class)
public class KiwiUnpaidTest {
    @Test
    public void storeAnswersUnpaid() {
        Activity plain = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(Kiwi.isLicensed(plain));
        assertFalse(Kiwi.onActivityResult(plain, 1, Activity.RESULT_OK, new Intent()));
        assertNull(Kiwi.onCreateDialog(plain, 10000));
        assertNotNull(Kiwi.onCreateDialog(plain, Kiwi.DIALOG_NOT_PURCHASED));

        // Setting up the screen is what brings the block up; the test picks it as the latest alert
        // dialog.
        SearchMainScreen screen = Robolectric.buildActivity(SearchMainScreen.class).setup().get();
        AlertDialog block = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(block);
        assertTrue(block.isShowing());
        assertEquals(Kiwi.NOT_PURCHASED_MESSAGE, shadowOf(block).getMessage().toString());
        assertFalse(shadowOf(block).isCancelable());
        block.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's click listener runs through a message on the main looper, so the looper
        // must be idled before finishing is visible.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }
}
