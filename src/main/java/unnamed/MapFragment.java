/*
 * Shows an osmdroid map for picking a location: the selected location is the map center, shown as
 * text while the user pans. onCreateView points osmdroid's tile cache at the app storage folder
 * and loads its configuration, then inflates the map and hides the zoom buttons. When getLocation
 * has a value, the map is centered there and a marker is placed there after the first layout.
 * getSelectedLocation reads the current center back, and a menu provider empties the options menu
 * while the view is resumed.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;

import java.io.File;

import android.preference.PreferenceManager;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.api.IMapController;
import org.osmdroid.config.Configuration;
import org.osmdroid.events.MapListener;
import org.osmdroid.events.ScrollEvent;
import org.osmdroid.events.ZoomEvent;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.views.CustomZoomButtonsController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

public class MapFragment extends PhotoItem implements MapListener {
    public MapView mapView;
    public TextView locationText;

    private void showLocation(GeoPoint location) {
        this.locationText.setText(location.toString());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // the map tile cache lives inside the app's storage folder
        File cacheFolder = FileUtils.getStorageDir(this.getContext());
        // The cache path and preferences are set before the layout is inflated, so the MapView
        // created by that inflation uses them.
        Configuration.getInstance().setOsmdroidTileCache(new File(cacheFolder, "osmcache"));
        Log.d("OSM", "path " + Configuration.getInstance().getOsmdroidBasePath());
        Configuration.getInstance().load(this.getContext(), PreferenceManager.getDefaultSharedPreferences(this.getContext()));
        View view = inflater.inflate(LayoutResIds.layoutLowerU, container, false);
        // Only ImportImage mode gets the import title; every other mode shows the map-location
        // title. The last argument is true only in Viewpoint mode.
        this.setupToolbar(view, this.getActivity().getString(this.mode == PhotoItem.Mode.ImportImage ? Strings.titleImportImage : Strings.titleMapLocation), this.mode == PhotoItem.Mode.Viewpoint);
        this.locationText = (TextView) view.findViewById(ResourceIds3.locationText);
        this.mapView = (MapView) view.findViewById(ResourceIds3.mapView);
        // The on-screen zoom buttons never show; zooming is left to the pinch gesture enabled by
        // multi-touch below.
        this.mapView.getZoomController().setVisibility(CustomZoomButtonsController.Visibility.NEVER);
        this.mapView.setTileSource(TileSourceFactory.DEFAULT_TILE_SOURCE);
        this.mapView.setMultiTouchControls(true);
        IMapController ctrl = this.mapView.getController();
        // An osmdroid zoom level; larger values show a smaller area.
        ctrl.setZoom(15.0);
        this.mapView.addMapListener(this);
        // Placing the marker waits for the map's first layout, when the view has its size.
        this.mapView.addOnFirstLayoutListener(new MapView.OnFirstLayoutListener() {
            @Override
            public void onFirstLayout(View v, int left, int top, int right, int bottom) {
                MapFragment.this.addMarker();
            }
        });
        LocationInfo location = this.getLocation();
        if (location != null) {
            // osmdroid's GeoPoint keeps doubles, but the label gets float values, so its text
            // shows the coordinates rounded to float precision.
            ctrl.setCenter(new org.osmdroid.util.GeoPoint(location.getLatitude(), location.getLongitude()));
            this.showLocation(new GeoPoint((float) location.getLatitude(), (float) location.getLongitude()));
        }
        this.initViews(view);
        return view;
    }

    @Override
    public boolean onZoom(ZoomEvent event) {
        // Returning false leaves the event unconsumed. The label is not updated on zoom because
        // zooming keeps the center.
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) this.getActivity()).addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
                menu.clear();
            }

            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {
                return false;
            }
        }, this.getViewLifecycleOwner(), Lifecycle.State.RESUMED);
    }

    @Override
    public LocationInfo getSelectedLocation() {
        // This is null until onCreateView has run, so callers must accept a null location.
        MapView mapView = this.mapView;
        // A null mapView means the view is not built yet, so no location can be read.
        if (mapView == null) {
            return null;
        }
        IGeoPoint center = mapView.getMapCenter();
        // Doubles are narrowed to float, so the selected location has float precision.
        return new LocationInfo((float) center.getLatitude(), (float) center.getLongitude());
    }

    @Override
    public boolean onScroll(ScrollEvent event) {
        // mapView is set before this listener is added in onCreateView, so it is non-null here.
        IGeoPoint center = this.mapView.getMapCenter();
        this.showLocation(new GeoPoint((float) center.getLatitude(), (float) center.getLongitude()));
        return false;
    }

    public void addMarker() {
        // Without a MainActivity host, or with no location, no marker is added.
        if (this.getActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) this.getActivity();
            LocationInfo location = this.getLocation();
            if (location != null) {
                org.osmdroid.util.GeoPoint point = new org.osmdroid.util.GeoPoint(location.getLatitude(), location.getLongitude());
                Drawable icon = ContextCompat.getDrawable(this.getActivity(), DrawableIds.locationMarker);
                Marker marker = new Marker(this.mapView);
                marker.setPosition(point);
                // An anchor of 0.5, 0.5 puts the icon's center, not its corner, on the point.
                marker.setAnchor(0.5F, 0.5F);
                marker.setIcon(icon);
                this.mapView.getOverlays().add(marker);
            }
        }
    }
}
