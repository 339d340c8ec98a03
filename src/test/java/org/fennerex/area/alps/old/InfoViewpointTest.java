/*
 * Runs the viewpoint tab of the info screen against real area data. OldAreas.install downloads and
 * loads the area, and the shared panorama calculation of MainScreen is started for the same
 * coordinates. The tab then reads the visible peaks from that calculation. The offset slider and
 * the visible peaks list open as popup windows; each is found as the application's latest popup
 * and closed by a back press. The final back press, with no popup open, reports the viewpoint with
 * its new offset as result 201.
 */
package org.fennerex.area.alps.old;

import android.app.Activity;
import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import org.fennerex.area.alps.R;
import org.fennerex.base.TrackerEvent;
import org.fennerex.base.activity.MainScreen;
import org.fennerex.base.activity.info.InfoMainScreen;
import org.fennerex.base.activity.info.InfoViewpointScreen;
import org.fennerex.base.common.CoordinateText;
import org.fennerex.base.data.area.AreaSettings;
import org.fennerex.base.model.DataArea;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Info screen, viewpoint tab: shows the viewpoint, counts the peaks the panorama sees from it, and
 * an elevation offset set on the slider is reported back (result 201 tagged "elevoff").
 */
@RunWith(RobolectricTestRunner.class)
public class InfoViewpointTest {
    @Test
    public void showsViewpointAndSetsElevationOffset() {
        DataArea area = OldAreas.install(RuntimeEnvironment.getApplication());
        // the panorama of the main screen, calculated for Gornergrat
        MainScreen.getPanoramaCalc().init();
        // The data and index paths come from the installed area, resolved to files by
        // AreaSettings. The calculation must be started before the info screen is built, because
        // the tab counts its peaks from it.
        MainScreen.getPanoramaCalc().start(AreaSettings.getFilePath(area.getDataPath()), AreaSettings.getFilePath(area.getIndexPath()),
                45.9836, 7.7847, 0, 0, 0);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoMainScreen.class);
        // The elevation 3089 is given so the tab can show it as "3089 m" below; the name fills the
        // first name line.
        CoordinateText gornergrat = new CoordinateText(45.9836, 7.7847, 3089f);
        gornergrat.setName("Gornergrat");
        gornergrat.writeTo(intent);
        InfoMainScreen info = Robolectric.buildActivity(InfoMainScreen.class, intent).setup().get();
        assertEquals(0, info.getTabHost().getCurrentTab());
        InfoViewpointScreen tab = (InfoViewpointScreen) OldAreas.startTab(info);

        assertEquals("Gornergrat", ((TextView) tab.findViewById(R.id.textInfoViewpointName1)).getText().toString());
        assertEquals("3089 m", ((TextView) tab.findViewById(R.id.textInfoViewpointElevation)).getText().toString());
        // The count is parsed from the text, so the text must be a bare integer. "More than 20" is
        // a lower bound and does not pin the exact data.
        int visible = Integer.parseInt(((TextView) tab.findViewById(R.id.textInfoVisiblePeaksCount)).getText().toString());
        assertTrue("visible peaks: " + visible, visible > 20);
        // The link carries the latitude with five decimals, so 45.9836 appears as 45.98360.
        assertTrue(((TextView) tab.findViewById(R.id.textInfoViewpointLink)).getText().toString().contains("lat=45.98360"));

        tab.onClickElevationOffset(tab.findViewById(R.id.textInfoViewpointElevationOffset));
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        SeekBar slider = popup.getContentView().findViewById(R.id.seekBarElevationOffset);
        // Moving the slider updates the tab's offset text at once, with a sign and a unit: 120
        // shows as "+120 m".
        slider.setProgress(120);
        assertEquals("+120 m", ((TextView) tab.findViewById(R.id.textInfoViewpointElevationOffset)).getText().toString());

        tab.onBackPressed(); // closes the popup
        // opened again, the slider stands at the edited offset
        tab.onClickElevationOffset(tab.findViewById(R.id.textInfoViewpointElevationOffset));
        // The reopened popup is a new window. Its slider standing at 120 shows that the edited
        // offset survived the first popup being closed.
        assertEquals(120, ((SeekBar) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.seekBarElevationOffset)).getProgress());
        tab.onBackPressed();
        // the visible peaks list: a picked peak would be shown on the main screen (result 202)
        tab.onClickVisiblePeaks(tab.findViewById(R.id.textInfoVisiblePeaksCount));
        android.widget.ListView peaks = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listViewVisiblePeaks);
        // The list has as many rows as the count text names, which ties both to the same panorama
        // calculation.
        assertEquals(visible, peaks.getAdapter().getCount());
        tab.onBackPressed(); // closes the list
        tab.onBackPressed(); // reports the offset
        // The result is checked on the host info screen, not on the tab.
        assertEquals(201, shadowOf(info).getResultCode());
        Intent result = shadowOf(info).getResultIntent();
        assertEquals(120, CoordinateText.fromIntent(result).getElevationOffset());
        assertEquals(TrackerEvent.elevoff.name(), result.getStringExtra("pftracker.event"));
    }
}
