/*
 * Keeps a list of MetaDataEntry objects for the visible-peaks popup and an inner adapter that
 * shows them as name and description rows. refresh fills the list: it asks the MainScreen's
 * panorama calculation how many rows there are, fetches the entry of each visible row and tells
 * the adapter to redraw. getEntryId and getEntries read the same list, so a position stays
 * meaningful only until the next refresh.
 */
package org.fennerex.base.data;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.fennerex.area.alps.R;
import org.fennerex.base.activity.MainScreen;
import org.fennerex.base.common.CoordinateText;
import org.fennerex.base.common.MetaDataEntry;
import org.fennerex.base.jni.PanoramaCalcNativeLib;
import org.fennerex.base.view.info.PopupVisiblePeaksView;

/**
 * Fills the list of the visible-peaks popup with the peaks the panorama calculation sees from the
 * viewpoint (name, elevation, distance, direction). refresh reads them again.
 */
public class PeakListController {
    private final ListView listView;
    private final CoordinateText viewpoint;
    private final List<MetaDataEntry> entries = new ArrayList<MetaDataEntry>();
    private final EntryAdapter adapter;
    /**
     * Set and read by callers only; nothing in this class acts on it.
     */
    private boolean loading = false;

    public PeakListController(PopupVisiblePeaksView popupView, CoordinateText viewpoint) {
        // The popup's layout must contain listViewVisiblePeaks, or the cast and setAdapter fail.
        this.listView = (ListView) popupView.findViewById(R.id.listViewVisiblePeaks);
        this.viewpoint = viewpoint;
        this.adapter = new EntryAdapter(popupView.getContext());
        listView.setAdapter(adapter);
    }

    public ListView getListView() {
        return listView;
    }

    /** Nothing of its own to close on Back. */
    public boolean handleBack() {
        return false;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }

    public void refresh() {
        // Starts from an empty list, so a refresh never keeps entries of an earlier viewpoint.
        entries.clear();
        PanoramaCalcNativeLib calc = MainScreen.getPanoramaCalc();
        int count = calc.calcNumberOfVisibleEntries();
        for (int row = 0; row < count; row++) {
            int id = calc.getMetaDataEntryIdofRowIfVisible(row);
            // Rows whose id is negative or 0xFFFF get no list row, so a list position need not
            // equal the calculation's row number.
            if (id >= 0 && id != 0xFFFF)
                entries.add(calc.getMetaDataEntry(id));
        }
        // Without this call the ListView would keep drawing the old rows.
        adapter.notifyDataSetChanged();
    }

    /** The entry id of a row of the list. */
    public int getEntryId(int position) {
        // position is an index into the list as the last refresh filled it.
        return entries.get(position).id;
    }

    public List<MetaDataEntry> getEntries() {
        // Returns the live list, not a copy; the next refresh changes what the caller holds.
        return entries;
    }

    /**
     * Reads the outer entries and viewpoint directly, so it always shows what the last refresh
     * loaded.
     */
    private final class EntryAdapter extends BaseAdapter {
        private final Context context;

        EntryAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public Object getItem(int position) {
            return entries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return entries.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView != null ? convertView : View.inflate(context, R.layout.detailslistitem, null);
            MetaDataEntry e = entries.get(position);
            ((TextView) row.findViewById(R.id.DetailsListItemText1)).setText(e.getName());
            ((TextView) row.findViewById(R.id.DetailsListItemText2)).setText(e.getDescription(viewpoint));
            return row;
        }
    }
}
