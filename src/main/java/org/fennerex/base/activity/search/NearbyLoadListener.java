/*
 * Receives the number of nearby peaks from the peak list adapter and logs it with the tile the
 * search centred on. When the count is 0, it shows the out_of_range toast.
 */
package org.fennerex.base.activity.search;

import android.util.Log;
import android.widget.Toast;

import org.fennerex.area.alps.R;
import org.fennerex.base.data.PeakListAdapter;

/** Reports when no peak lies near the coordinates. */
final class NearbyLoadListener implements PeakListAdapter.LoadListener {
    private final SearchNearbyPeaksScreen screen;
    /**
     * The tile coordinates are used only in the log line.
     */
    private final int tileX;
    private final int tileY;

    NearbyLoadListener(SearchNearbyPeaksScreen screen, int tileX, int tileY) {
        this.screen = screen;
        this.tileX = tileX;
        this.tileY = tileY;
    }

    @Override
    public void onLoaded(int count) {
        Log.d("fennerex", "Nearby peaks around tile " + tileX + "/" + tileY + ": " + count);
        if (count == 0)
            Toast.makeText(screen.getApplicationContext(), screen.getString(R.string.out_of_range), Toast.LENGTH_SHORT).show();
    }
}
