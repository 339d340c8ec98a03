/*
 * Draws the offline data tiles on a Google map and supplies the map's zoom and visible bounds to
 * the shared OfflineDataFragment logic. The fragment creates the MapView and forwards lifecycle
 * calls to it. The GoogleMap arrives later in onMapReady, which positions the camera and hooks
 * camera idle: the first idle starts the display, and each later idle requests a tile update. Each
 * drawn shape is wrapped in a TileTask whose cancel removes it from the map. Rectangle shapes also
 * keep their bounds and time, so a long press can find the tile under the point.
 */
package unnamed;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.Collection;

import org.fennerex.area.alps.R;

/**
 * The offline data screen on a Google map, used when Play services are available (MapFragment2
 * is the osmdroid one). Same overlays and gestures as MapFragment2: a long press selects the data
 * tile under the point.
 */
public class PrimaryOfflineDataFragment extends OfflineDataFragment implements OnMapReadyCallback {
    public MapView mapView;
    /**
     * Set in onMapReady; the drawing, zoom and bounds methods read it directly.
     */
    public GoogleMap googleMap;
    /**
     * Stays null until the first tile update at which the live panorama's viewpoint is valid.
     */
    public Marker locationMarker;
    /**
     * False until the first camera idle, which starts showing tiles instead of requesting an
     * update.
     */
    public boolean shown = false;

    public class PolylineShape implements TileTask {
        public Polyline polyline;

        public PolylineShape(Polyline polyline) {
            this.polyline = polyline;
        }

        @Override
        public void cancel() {
            // Cancelling an edge tile removes its line from the map.
            this.polyline.remove();
        }
    }

    public class PolygonShape implements TileTask {
        public Polygon polygon;
        /**
         * The bounds and time let selectPolygonAt hit-test this polygon and report which tile it
         * is.
         */
        public GeoBounds rect;
        public long time;

        public PolygonShape(Polygon polygon, GeoBounds rect, long time) {
            this.polygon = polygon;
            this.rect = rect;
            this.time = time;
        }

        @Override
        public void cancel() {
            this.polygon.remove();
        }
    }

    public static LatLng toLatLng(GeoPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    @Override
    public TileTask createEdgeTile(Pair<GeoPoint, GeoPoint> edge, int color) {
        // An edge is one straight segment between the pair's two points, 8 screen pixels wide.
        Polyline polyline = this.googleMap.addPolyline(new PolylineOptions()
                .add(toLatLng(edge.first), toLatLng(edge.second))
                .color(color)
                .width(8));
        return new PolylineShape(polyline);
    }

    @Override
    public TileTask createZoomTile(GeoBounds rect, int color, long time) {
        // Zoom tiles get only a 2 px outline, keep the default transparent fill, and keep their
        // time for selection.
        Polygon polygon = this.googleMap.addPolygon(rectangle(rect)
                .strokeColor(color)
                .strokeWidth(2));
        return new PolygonShape(polygon, rect, time);
    }

    @Override
    public TileTask createRegionTile(GeoBounds rect, int color) {
        // Region tiles are filled without an outline and are given time 0.
        Polygon polygon = this.googleMap.addPolygon(rectangle(rect)
                .fillColor(color)
                .strokeWidth(0));
        return new PolygonShape(polygon, rect, 0);
    }

    public static PolygonOptions rectangle(GeoBounds rect) {
        // The corners run min/min, min/max, max/max, max/min, which is south-west, south-east,
        // north-east, north-west; the map closes the ring back to the first corner.
        return new PolygonOptions()
                .add(new LatLng(rect.getMinLat(), rect.getMinLon()))
                .add(new LatLng(rect.getMinLat(), rect.getMaxLon()))
                .add(new LatLng(rect.getMaxLat(), rect.getMaxLon()))
                .add(new LatLng(rect.getMaxLat(), rect.getMinLon()));
    }

    /**
     * Like MapFragment2.selectPolygonAt: the first map tile containing the point is tapped.
     */
    public final void selectPolygonAt(double lat, double lng) {
        // Walks the drawn tiles in the order the collection returns them and stops at the first
        // polygon that contains the point. Region tiles are PolygonShapes too, so if one is found
        // first it reports time 0.
        for (TileTask task : (Collection<TileTask>) getExtraTileValues()) {
            if (task instanceof PolygonShape) {
                PolygonShape shape = (PolygonShape) task;
                if (shape.rect != null && shape.rect.contains(new GeoPoint(lat, lng))) {
                    onOfflineDataClicked(shape.time);
                    break;
                }
            }
        }
    }

    @Override
    public void updateTileOverlays() {
        // Setting the listener again replaces the earlier one, so repeated updates leave a single
        // long-press handler.
        this.googleMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng point) {
                selectPolygonAt(point.latitude, point.longitude);
            }
        });
    }

    @Override
    public void prepareTileUpdate() {
        if (getActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getActivity();
            if (mainActivity.getLivePanoFragment() != null) {
                LocationInfo info = mainActivity.getLivePanoFragment().getViewpoint().getTargetViewpoint();
                // The null check adds the marker only once, so later viewpoint changes do not move
                // it. The centred anchor puts the middle of the icon on the point.
                if (info != null && info.isValid() && this.locationMarker == null) {
                    this.locationMarker = this.googleMap.addMarker(new MarkerOptions()
                            .position(new LatLng(info.getLatitude(), info.getLongitude()))
                            .anchor(0.5f, 0.5f));
                }
            }
        }
    }

    @Override
    public double getZoomLevel() {
        // Same scale as MapFragment2: 80% of the map zoom.
        return this.googleMap.getCameraPosition().zoom * 0.8;
    }

    @Override
    public GeoBounds getVisibleBounds() {
        // Built from the south-west and north-east corners of the visible region's bounding box.
        LatLngBounds box = this.googleMap.getProjection().getVisibleRegion().latLngBounds;
        return new GeoBounds(box.southwest.latitude, box.southwest.longitude, box.northeast.latitude, box.northeast.longitude);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_offline_google_map, container, false);
        super.bindViews(view);
        setupToolbar(view, getActivity().getString(Strings.toolbarTitle), true);
        this.mapView = view.findViewById(R.id.googleMapView);
        // The MapView receives onCreate with the saved state, and onResume follows at once; the
        // fragment's own onResume calls it again later.
        this.mapView.onCreate(savedInstanceState);
        this.mapView.onResume();
        try {
            // If initialisation fails, the error is logged and the map is still requested.
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        // The map is delivered to onMapReady in a later callback.
        this.mapView.getMapAsync(this);
        return view;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        this.googleMap = map;
        map.getUiSettings().setZoomControlsEnabled(false);
        // Zoom is held between 3 and 9. The map opens at zoom 7.5 over the live panorama's
        // viewpoint when that is valid; otherwise only the zoom changes and the map keeps its
        // starting centre.
        map.setMinZoomPreference(3.0f);
        map.setMaxZoomPreference(9.0f);
        float zoom = 7.5f;
        LocationInfo info = null;
        if (getActivity() instanceof MainActivity && ((MainActivity) getActivity()).getLivePanoFragment() != null) {
            info = ((MainActivity) getActivity()).getLivePanoFragment().getViewpoint().getTargetViewpoint();
        }
        if (info != null && info.isValid()) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(info.getLatitude(), info.getLongitude()), zoom));
        } else {
            map.moveCamera(CameraUpdateFactory.zoomTo(zoom));
        }
        map.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                // The first idle, after the initial camera move, starts showing tiles; every later
                // idle, after a pan or zoom, requests a tile update.
                if (!shown) {
                    shown = true;
                    startShowing();
                } else {
                    requestTileUpdate();
                }
            }
        });
    }

    @Override
    public void onPause() {
        // The null checks cover lifecycle calls that arrive before onCreateView has set the view.
        if (this.mapView != null) {
            this.mapView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.mapView != null) {
            this.mapView.onResume();
        }
    }

    @Override
    public void onDestroyView() {
        if (this.mapView != null) {
            this.mapView.onDestroy();
        }
        super.onDestroyView();
    }
}
