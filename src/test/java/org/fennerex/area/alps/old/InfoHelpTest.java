/*
 * Drives the info screen through its help and buy tabs. A viewpoint written into the launch intent
 * lets the tab host build, and a tab button makes a tab current. OldAreas.startTab then builds
 * that tab's activity with the info screen as its parent. The help tab is checked for its version
 * text and a link, and the buy tab for the store intent its button fires.
 */
package org.fennerex.area.alps.old;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import org.fennerex.area.alps.R;
import org.fennerex.base.activity.info.InfoBuyScreen;
import org.fennerex.base.activity.info.InfoHelpScreen;
import org.fennerex.base.activity.info.InfoMainScreen;
import org.fennerex.base.common.CoordinateText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Info/Help tab shows the version line and links; the Buy tab opens the store page. */
@RunWith(RobolectricTestRunner.class)
public class InfoHelpTest {
    @Test
    public void helpAndBuyTabs() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoMainScreen.class);
        new CoordinateText(46.5, 8.0).writeTo(intent);
        InfoMainScreen info = Robolectric.buildActivity(InfoMainScreen.class, intent).setup().get();
        ((Button) info.findViewById(R.id.tab_button_infohelp)).performClick();
        // startTab reads the tab host's current tab spec, so the button click above must come
        // first to make the help tab current.
        InfoHelpScreen help = (InfoHelpScreen) OldAreas.startTab(info);
        assertEquals("Version: Alps 1.0 (1)", ((TextView) help.findViewById(R.id.textViewInfoHelpVersion)).getText().toString());
        assertTrue(((TextView) help.findViewById(R.id.textViewInfoHelpLinkToDem1)).getText().toString().contains("/dem/"));

        ((Button) info.findViewById(R.id.tab_button_buy)).performClick();
        InfoBuyScreen buy = (InfoBuyScreen) OldAreas.startTab(info);
        ((Button) buy.findViewById(R.id.buttonBuyOld)).performClick();
        // The store is not opened in the test environment. The intent the button fired is taken
        // from the shadow's queue of started activities, and getNextStartedActivity removes it
        // from that queue.
        Intent store = shadowOf(buy).getNextStartedActivity();
        assertEquals("market://details?id=org.fennerex.area.alps", store.getDataString());
    }
}
