/*
 * Runs the older main screen end to end from a geo: intent, against area files served from a local
 * directory. Two dialogs come up at start and are found among all shown dialogs by their titles.
 * The download question is accepted, and the test waits until the panorama is loaded and the
 * viewpoint text names Gornergrat. The test then selects a visible peak, travels to it, and checks
 * the intents of the info and search buttons. It closes with the licence dialog, whose negative
 * button ends the screen.
 */
package org.fennerex.area.alps.old;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import org.fennerex.area.alps.R;
import org.fennerex.area.alps.activity.AlpsMainScreen;
import org.fennerex.base.activity.MainScreen;
import org.fennerex.base.activity.info.InfoMainScreen;
import org.fennerex.base.activity.search.SearchMainScreen;
import org.fennerex.base.common.CoordinateText;
import org.fennerex.base.common.licensing.GpsLocationProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Older main screen started with a geo: viewpoint: the licence check refuses (dialog 10000, it
 * cannot be passed), the missing area is offered for download and, once installed, the panorama
 * is calculated for the viewpoint; the info and search buttons open their screens with it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Test
    public void loadsTheViewpointFromAnIntent() {
        OldAreas.useStubServer(RuntimeEnvironment.getApplication());
        // The name in the parentheses of the q parameter is the only source of the "Gornergrat"
        // checked below.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:45.9836,7.7847?q=45.9836,7.7847(Gornergrat)"));
        intent.setClass(RuntimeEnvironment.getApplication(), AlpsMainScreen.class);
        AlpsMainScreen screen = Robolectric.buildActivity(AlpsMainScreen.class, intent).setup().get();
        // A condition that is already true still idles the main looper once, so the start-up
        // dialogs have been shown before they are collected.
        OldAreas.waitFor(() -> true);

        List<Dialog> shown = ShadowDialog.getShownDialogs();
        AlertDialog licence = null, download = null;
        // Dialogs are matched by title, so their order does not matter; a dialog with neither
        // title is ignored.
        for (Dialog d : shown) {
            CharSequence title = shadowOf(d).getTitle();
            if (screen.getString(R.string.unlicensed_dialog_title).equals(String.valueOf(title)))
                licence = (AlertDialog) d;
            if (screen.getString(R.string.download_activity_title).equals(String.valueOf(title)))
                download = (AlertDialog) d;
        }
        assertNotNull("licence dialog", licence);
        assertTrue(licence.isShowing());
        assertFalse(shadowOf(licence).isCancelable());
        assertNotNull("download question", download);

        download.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // waitFor polls for up to 15 seconds, idling the looper in 50 ms steps, and fails with
        // "timed out" after that.
        OldAreas.waitFor(() -> MainScreen.getPanoramaCalc().isAllLoaded() && MainScreen.getPanoramaCalc().calcNumberOfVisibleEntries() > 0);
        OldAreas.waitFor(() -> ((TextView) screen.findViewById(R.id.textViewViewPoint)).getText().toString().contains("Gornergrat"));
        assertTrue(MainScreen.getPanoramaCalc().calcNumberOfVisibleEntries() > 20);
        // Reading the name from preferences checks that the viewpoint was persisted, not just
        // displayed.
        assertEquals("Gornergrat", CoordinateText.fromPreferences(screen).getName());

        // once the first sectors are calculated, a peak label tapped shows its popup; Go to travels
        // to the peak
        OldAreas.waitFor(() -> screen.findViewById(R.id.progressBarIndicator).getVisibility() == android.view.View.GONE);
        // Row 0 of the visible entries gives a metadata id. That entry's name is what the peak
        // popup, and later the viewpoint text, must show.
        int entry = MainScreen.getPanoramaCalc().getMetaDataEntryIdofRowIfVisible(0);
        String peak = MainScreen.getPanoramaCalc().getMetaDataEntry(entry).getName();
        screen.selectEntry(entry);
        OldAreas.waitFor(() -> true);
        assertEquals(peak, ((TextView) screen.findViewById(R.id.TextViewPeakName)).getText().toString());
        // Go to makes the selected peak the new viewpoint, so the info intent below carries the
        // peak's name and no longer Gornergrat.
        screen.onClickGotoButton(null);
        OldAreas.waitFor(() -> ((TextView) screen.findViewById(R.id.textViewViewPoint)).getText().toString().contains(peak));
        assertEquals(peak, CoordinateText.fromPreferences(screen).getName());

        screen.onClickInfoButton(null);
        // getNextStartedActivity removes the intent it returns, so each call here takes the screen
        // started by the click just before.
        Intent info = shadowOf(screen).getNextStartedActivity();
        assertEquals(InfoMainScreen.class.getName(), info.getComponent().getClassName());
        assertEquals(peak, CoordinateText.fromIntent(info).getName());
        screen.onClickSearchButton(null);
        assertEquals(SearchMainScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // the licence dialog is the screen's dialog 10000, and it only ends the screen
        assertSame(licence, shadowOf(screen).getDialogById(GpsLocationProvider.DIALOG_UNLICENSED));
        licence.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }
}
