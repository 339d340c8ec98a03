/*
 * Picks a peak from the visible peaks popup of the viewpoint tab. It checks that the info screen
 * then ends with result 202 and the picked entry's metadata id. The area is installed, and the
 * shared panorama calculation is started for the same coordinates, before the info screen is
 * built. That way the popup lists that calculation's visible peaks.
 */
package org.fennerex.area.alps.old;

import android.content.Intent;
import android.widget.ListView;

import org.fennerex.area.alps.R;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Viewpoint tab: a peak picked in the visible peaks list is handed to the main screen (result 202). */
@RunWith(RobolectricTestRunner.class)
public class VisiblePeakPickTest {
    @Test
    public void picksAVisiblePeak() {
        DataArea area = OldAreas.install(RuntimeEnvironment.getApplication());
        MainScreen.getPanoramaCalc().init();
        MainScreen.getPanoramaCalc().start(AreaSettings.getFilePath(area.getDataPath()), AreaSettings.getFilePath(area.getIndexPath()),
                45.9836, 7.7847, 0, 0, 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoMainScreen.class);
        new CoordinateText(45.9836, 7.7847).writeTo(intent);
        InfoMainScreen info = Robolectric.buildActivity(InfoMainScreen.class, intent).setup().get();
        InfoViewpointScreen tab = (InfoViewpointScreen) OldAreas.startTab(info);

        tab.onClickVisiblePeaks(tab.findViewById(R.id.textInfoVisiblePeaksCount));
        ListView peaks = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listViewVisiblePeaks);
        // The id is read from the calculation for row 3 before the click. The assertion below
        // therefore holds only if the list rows follow the calculation's visible rows in the same
        // order.
        int id = MainScreen.getPanoramaCalc().getMetaDataEntryIdofRowIfVisible(3);
        OldAreas.click(peaks, 3);
        // The result and the finish are checked on the host info screen, which startTab made the
        // tab's parent.
        assertEquals(202, shadowOf(info).getResultCode());
        // -1 is returned only when the "metadataentry.id" extra is missing from the result.
        assertEquals(id, shadowOf(info).getResultIntent().getIntExtra("metadataentry.id", -1));
        assertTrue(info.isFinishing());
    }
}
