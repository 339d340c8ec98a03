/*
 * Builds a fixed, sorted list of peaks once, at construction: it keeps the records of the store
 * that the filter accepts, all of them for a null filter, and orders them by distance to the
 * centre of the given quarter-degree tile. The list never changes afterwards, so setLoadListener
 * reports the count at once instead of waiting for a load. getView shows each peak's localized
 * name and its elevation with regions.
 */
package org.fennerex.base.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.fennerex.area.alps.R;
import org.fennerex.base.common.format.UnitFormatter;
import org.fennerex.base.common.PanoramaCalcInitializer;

/**
 * The peaks of a store that the filter accepts, nearest to the centre of tile (tileX, tileY)
 * first, as rows of name and elevation/regions. The load listener hears how many there are.
 */
public class PeakListAdapter extends BaseAdapter {

    public interface Filter {
        boolean accept(PeakRecordStore.PeakRecord record);
    }

    public interface LoadListener {
        void onLoaded(int count);
    }

    private final Context context;
    private final List<PeakRecordStore.PeakRecord> items = new ArrayList<PeakRecordStore.PeakRecord>();

    public PeakListAdapter(Context context, Filter filter, int tileX, int tileY, PeakRecordStore store) {
        this.context = context;
        for (PeakRecordStore.PeakRecord r : store.getRecords())
            if (filter == null || filter.accept(r))
                items.add(r);
        // Centre of the tile, the inverse of PanoramaCalcInitializer.tileY: a latitude of 46.6
        // lies in tile floor(136.6 * 4) = 546, whose centre is 546.5 / 4 - 90 = 46.625.
        final double lat = (tileY + 0.5) / PanoramaCalcInitializer.TILES_PER_DEGREE - 90.0;
        final double lng = (tileX + 0.5) / PanoramaCalcInitializer.TILES_PER_DEGREE - 180.0;
        // Collections.sort is stable, so peaks at equal distance keep their file order.
        Collections.sort(items, new Comparator<PeakRecordStore.PeakRecord>() {
            @Override
            public int compare(PeakRecordStore.PeakRecord a, PeakRecordStore.PeakRecord b) {
                return Double.compare(dist2(a, lat, lng), dist2(b, lat, lng));
            }
        });
    }

    static double dist2(PeakRecordStore.PeakRecord r, double lat, double lng) {
        double dy = r.latitude - lat;
        // Flat-earth approximation: a degree of longitude is scaled by the cosine of the centre
        // latitude, about 0.69 at 46.6°; no square root is taken because only the order matters.
        double dx = (r.longitude - lng) * Math.cos(Math.toRadians(lat));
        return dx * dx + dy * dy;
    }

    /**
     * The listener is called at once with the size and not stored, so it hears nothing later.
     */
    public void setLoadListener(LoadListener listener) {
        if (listener != null)
            listener.onLoaded(items.size());
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public PeakRecordStore.PeakRecord getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when the list passes one, inflating only for new rows.
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.detailslistitem, parent, false);
        PeakRecordStore.PeakRecord r = items.get(position);
        ((TextView) row.findViewById(R.id.DetailsListItemText1)).setText(r.getLocalizedName());
        ((TextView) row.findViewById(R.id.DetailsListItemText2)).setText(UnitFormatter.formatMain(r.elevation)
                + (r.regions.length() > 0 ? ", " + r.regions : ""));
        return row;
    }
}
