package org.fennerex.base.activity.search;

import org.fennerex.base.data.PeakListAdapter;
import org.fennerex.base.data.PeakRecordStore;

/** Accepts the peaks in the tile (tileX, tileY) and the eight tiles around it. */
final class NearbyPeakFilter implements PeakListAdapter.Filter {
    private final SearchNearbyPeaksScreen screen;
    private final int tileX;
    private final int tileY;

    NearbyPeakFilter(SearchNearbyPeaksScreen screen, int tileX, int tileY) {
        this.screen = screen;
        this.tileX = tileX;
        this.tileY = tileY;
    }

    @Override
    public boolean accept(PeakRecordStore.PeakRecord record) {
        return Math.abs(record.getTileX() - tileX) <= 1 && Math.abs(record.getTileY() - tileY) <= 1;
    }
}
