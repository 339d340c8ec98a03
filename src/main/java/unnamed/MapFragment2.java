/*
 * Draws tile shapes for offline data on an osmdroid MapView and sets up that map view. Edge tiles
 * become polylines, zoom tiles become outlined PolygonOverlay shapes that carry a time, and region
 * tiles become filled rectangles. Each shape is added to the map's overlays and wrapped in a
 * TileTask whose cancel removes that overlay again. onCreateView configures the tile cache, map
 * limits and start position, then starts showing once the first layout is done and requests tile
 * updates after scrolls and zooms. A long press looks up the zoom polygon under the point and
 * reports its time through onOfflineDataClicked.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import androidx.core.content.ContextCompat;

import android.preference.PreferenceManager;

import org.osmdroid.api.IMapController;
import org.osmdroid.config.Configuration;
import org.osmdroid.events.DelayedMapListener;
import org.osmdroid.events.MapEventsReceiver;
import org.osmdroid.events.MapListener;
import org.osmdroid.events.ScrollEvent;
import org.osmdroid.events.ZoomEvent;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.views.CustomZoomButtonsController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.MapEventsOverlay;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Polygon;
import org.osmdroid.views.overlay.Polyline;

public class MapFragment2 extends OfflineDataFragment {

    /**
     * Assigned in onCreateView, so every create and cancel method here needs the view to exist
     * first.
     */
    public MapView mapView;

    public class PolylineShape implements TileTask {

        public Polyline polyline;

        public PolylineShape(Polyline polyline) {
            this.polyline = polyline;
        }

        @Override
        public void cancel() {
            mapView.getOverlays().remove(this.polyline);
        }
    }
    @Override
    public PolylineShape createEdgeTile(Pair edge, int color) {
        Polyline polyline = new Polyline();
        ArrayList<org.osmdroid.util.GeoPoint> points = new ArrayList<>(2);
        points.add(new org.osmdroid.util.GeoPoint(((GeoPoint) edge.first).getLatitude(), ((GeoPoint) edge.first).getLongitude()));
        points.add(new org.osmdroid.util.GeoPoint(((GeoPoint) edge.second).getLatitude(), ((GeoPoint) edge.second).getLongitude()));
        polyline.setPoints(points);
        polyline.getOutlinePaint().setColor(color);
        polyline.getOutlinePaint().setStrokeWidth(8);
        mapView.getOverlays().add(polyline);
        return new PolylineShape(polyline);
    }

    public class PolygonShape implements TileTask {

        public PolygonOverlay polygon;

        public PolygonShape(PolygonOverlay polygon) {
            this.polygon = polygon;
        }

        @Override
        public void cancel() {
            mapView.getOverlays().remove(this.polygon);
        }
    }
    @Override
    public PolygonShape createZoomTile(GeoBounds rect, int color, long time) {
        PolygonOverlay polygon = new PolygonOverlay(rect, time);
        ArrayList<org.osmdroid.util.GeoPoint> points = new ArrayList<>(4);
        // The south edge is moved 0.00001 degrees further south and the east edge 0.00001 degrees
        // west; the corners run south-west, south-east, north-east, north-west.
        points.add(new org.osmdroid.util.GeoPoint(rect.getMinLat() - 0.00001, rect.getMinLon()));
        points.add(new org.osmdroid.util.GeoPoint(rect.getMinLat() - 0.00001, rect.getMaxLon() - 0.00001));
        points.add(new org.osmdroid.util.GeoPoint(rect.getMaxLat(), rect.getMaxLon() - 0.00001));
        points.add(new org.osmdroid.util.GeoPoint(rect.getMaxLat(), rect.getMinLon()));
        polygon.setPoints(points);
        polygon.getOutlinePaint().setColor(color);
        polygon.getOutlinePaint().setStrokeWidth(2);
        mapView.getOverlays().add(polygon);
        return new PolygonShape(polygon);
    }

    public class RectangleShape implements TileTask {

        public Polygon rectangle;

        public RectangleShape(Polygon rectangle) {
            this.rectangle = rectangle;
        }

        @Override
        public void cancel() {
            mapView.getOverlays().remove(this.rectangle);
        }
    }
    @Override
    public RectangleShape createRegionTile(GeoBounds rect, int color) {
        Polygon rectangle = new Polygon();
        ArrayList<org.osmdroid.util.GeoPoint> points = new ArrayList<>(4);
        points.add(new org.osmdroid.util.GeoPoint(rect.getMinLat() - 0.00001, rect.getMinLon()));
        points.add(new org.osmdroid.util.GeoPoint(rect.getMinLat() - 0.00001, rect.getMaxLon() - 0.00001));
        points.add(new org.osmdroid.util.GeoPoint(rect.getMaxLat(), rect.getMaxLon() - 0.00001));
        points.add(new org.osmdroid.util.GeoPoint(rect.getMaxLat(), rect.getMinLon()));
        rectangle.setPoints(points);
        rectangle.getFillPaint().setColor(color);
        rectangle.getOutlinePaint().setStrokeWidth(0);
        mapView.getOverlays().add(rectangle);
        return new RectangleShape(rectangle);
    }

    public final void selectPolygonAt(float x, float y) {
        // Only PolygonShape tasks are tested, and the loop stops at the first polygon that
        // contains the point, so overlapping polygons report only the earliest one in the
        // collection.
        for (TileTask task : (Collection<TileTask>) getExtraTileValues()) {
            if (task instanceof PolygonShape) {
                PolygonShape shape = (PolygonShape)task;
                PolygonOverlay polygon = shape.polygon;
                // Here x is a latitude and y a longitude, both narrowed to float by the long-press
                // handler.
                if (polygon.contains(new GeoPoint(x, y))) {
                    onOfflineDataClicked(polygon.time);
                    break;
                }
            }
        }
    }

    @Override
    public void updateTileOverlays() {
        // The receiver consumes single taps without acting on them, and only a long press triggers
        // a selection.
        MapEventsOverlay overlay = new MapEventsOverlay(new MapEventsReceiver() {
            @Override
            public boolean singleTapConfirmedHelper(org.osmdroid.util.GeoPoint point) {
                return true;
            }

            @Override
            public boolean longPressHelper(org.osmdroid.util.GeoPoint point) {
                selectPolygonAt((float)point.getLatitude(), (float)point.getLongitude());
                return true;
            }
        });
        mapView.getOverlays().add(overlay);
        mapView.invalidate();
    }

    @Override
    public void prepareTileUpdate() {
        // Adds a centered marker at the live panorama's target viewpoint, only when the host is
        // MainActivity, that fragment exists and the viewpoint is valid.
        if (getActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity)getActivity();
            if (mainActivity.getLivePanoFragment() != null) {
                LocationInfo info = mainActivity.getLivePanoFragment().getViewpoint().getTargetViewpoint();
                if (info != null && info.isValid()) {
                    org.osmdroid.util.GeoPoint pos = new org.osmdroid.util.GeoPoint(info.getLatitude(), info.getLongitude());
                    Drawable marker = ContextCompat.getDrawable(getActivity(), DrawableIds.marker);
                    Marker overlay = new Marker(mapView);
                    overlay.setPosition(pos);
                    overlay.setAnchor(0.5f, 0.5f);
                    overlay.setIcon(marker);
                    mapView.getOverlays().add(overlay);
                }
            }
        }
    }

    @Override
    public double getZoomLevel() {
        // Reports 80% of the map's zoom level, so the starting zoom of 7.5 is passed on as 6.0.
        return mapView.getZoomLevelDouble() * 0.8;
    }

    @Override
    public GeoBounds getVisibleBounds() {
        org.osmdroid.util.BoundingBox box = mapView.getProjection().getBoundingBox();
        // Reorders the box into south, west, north, east as the GeoBounds constructor arguments.
        return new GeoBounds(box.getLatSouth(), box.getLonWest(), box.getLatNorth(), box.getLonEast());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        File dir = FileUtils.getCacheDirectory(getContext());
        // Map tiles are cached in an "osmcache" folder inside the app cache directory from
        // FileUtils.
        Configuration.getInstance().setOsmdroidTileCache(new File(dir, "osmcache"));
        Log.d("OSM", "path " + Configuration.getInstance().getOsmdroidBasePath());

        Configuration.getInstance().load(this.getContext(), PreferenceManager.getDefaultSharedPreferences(this.getContext()));

        View view = inflater.inflate(LayoutResIds.fragmentMap, container, false);

        super.bindViews(view);
        setupToolbar(view, this.getActivity().getString(Strings.toolbarTitle), true);

        mapView = view.findViewById(ViewIds.mapView);
        // Hides the built-in zoom buttons, keeps pinch zoom, limits scrolling to between 82
        // degrees north and south, and limits zoom to the range 3 to 9.
        mapView.getZoomController().setVisibility(CustomZoomButtonsController.Visibility.NEVER);
        mapView.setTileSource(TileSourceFactory.DEFAULT_TILE_SOURCE);
        mapView.setMultiTouchControls(true);
        mapView.setScrollableAreaLimitLatitude(82.0, -82.0, 0);
        mapView.setMaxZoomLevel(9.0);
        mapView.setMinZoomLevel(3.0);
        IMapController controller = mapView.getController();
        controller.setZoom(7.5);
        // Centers the first view on the same target viewpoint that prepareTileUpdate marks, under
        // the same three conditions.
        if (getActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity)getActivity();
            if (mainActivity.getLivePanoFragment() != null) {
                LocationInfo info = mainActivity.getLivePanoFragment().getViewpoint().getTargetViewpoint();
                if (info != null && info.isValid()) {
                    org.osmdroid.util.GeoPoint pt = new org.osmdroid.util.GeoPoint(info.getLatitude(), info.getLongitude());
                    controller.setCenter(pt);
                }
            }
        }

        // startShowing is delayed until the first layout, when the map has a size and a projection
        // for getVisibleBounds.
        mapView.addOnFirstLayoutListener(new MapView.OnFirstLayoutListener() {
            @Override
            public void onFirstLayout(View view, int left, int top, int right, int bottom) {
                startShowing();
            }
        });

        // DelayedMapListener forwards an event only after 100 ms pass without a newer one, so a
        // burst of scrolling requests a single tile update.
        mapView.addMapListener(new DelayedMapListener(new MapListener() {
            @Override
            public boolean onScroll(ScrollEvent request) {
                requestTileUpdate();
                return false;
            }

            @Override
            public boolean onZoom(ZoomEvent response) {
                requestTileUpdate();
                return true;
            }
        }, 100));

        return view;
    }
}
