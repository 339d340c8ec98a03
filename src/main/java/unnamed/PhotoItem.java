package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import org.fennerex.area.alps.R;

/**
 * Base of the two map screens that pick a location: MapFragment (osmdroid) and
 * MapLocationFragment (Google Maps). The drawer's "mapsfragment", the photo import's
 * "importimagemapsfragment" and the snapshot's "viewpointselectionmapsfragment" all come from
 * newInstance. The map centre is the selected location; the select button hands it on.
 */
public abstract class PhotoItem extends BaseFragment {

    public enum Mode {
        /** Picks a new viewpoint for the live panorama. */
        Viewpoint,
        /** Picks the location of an imported image that has none. */
        ImportImage,
        /** Picks a new viewpoint for a snapshot panorama. */
        ViewpointSelection
    }

    public static final String ARG_MODE = "mode";

    public Mode mode = Mode.Viewpoint;
    /** Location the map opens at; when unset the live panorama's current viewpoint is used. */
    public LocationInfo location;
    /** Set by the opener in ImportImage and ViewpointSelection mode; called on select. */
    public View.OnClickListener selectionListener;
    public View selectButton;

    /**
     * The Google map needs Play services; without them the osmdroid map is used.
     */
    public static PhotoItem newInstance(Context context, Mode mode) {
        PhotoItem fragment;
        if (LocationHelper.isPlayServicesAvailable(context)) {
            fragment = new MapLocationFragment();
        } else {
            fragment = new MapFragment();
        }
        Bundle args = new Bundle();
        args.putString(ARG_MODE, mode.name());
        fragment.setArguments(args);
        fragment.mode = mode;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null && args.getString(ARG_MODE) != null) {
            this.mode = Mode.valueOf(args.getString(ARG_MODE));
        }
    }

    /** The location under the map centre, or null before the map exists. */
    public abstract LocationInfo getSelectedLocation();

    public void setLocation(LocationInfo location) {
        this.location = location;
    }

    /**
     * The location set by the opener, else (in Viewpoint mode) the live panorama's current
     * viewpoint. Null when neither is known.
     */
    public LocationInfo getLocation() {
        if (this.location != null) {
            return this.location;
        }
        if (this.mode == Mode.Viewpoint && getActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getActivity();
            if (mainActivity.getLivePanoFragment() != null) {
                LocationInfo viewpoint = mainActivity.getLivePanoFragment().getViewpoint().getTargetViewpoint();
                return viewpoint != null && viewpoint.isValid() ? viewpoint : null;
            }
        }
        return null;
    }

    public void setSelectionListener(View.OnClickListener listener) {
        this.selectionListener = listener;
    }

    /**
     * Binds the select button. In Viewpoint mode the selected location opens in the live
     * panorama; otherwise the opener's listener gets it and this screen closes.
     */
    public void initViews(View view) {
        this.selectButton = view.findViewById(R.id.selectLocationButton);
        if (this.selectButton != null) {
            this.selectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSelect(v);
                }
            });
        }
    }

    public void onSelect(View v) {
        LocationInfo selected = getSelectedLocation();
        if (selected == null) {
            return;
        }
        if (this.mode == Mode.Viewpoint) {
            openInLivePano(selected, LocationInfo.Source.map);
        } else {
            if (this.selectionListener != null) {
                this.selectionListener.onClick(v);
            }
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).closeFragment(this);
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (this.selectButton != null) {
            this.selectButton.setOnClickListener(null);
            this.selectButton = null;
        }
        super.onDestroyView();
    }
}
