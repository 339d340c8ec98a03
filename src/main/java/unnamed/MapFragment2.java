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

import org.osmdroid.views.MapView;

public class MapFragment2 extends OfflineDataFragment {

    public MapView mapView;

    public class PolylineShape implements TileTask {

        public PolylineOverlay polyline;

        public PolylineShape(PolylineOverlay polyline) {
            this.polyline = polyline;
        }

        @Override
        public void cancel() {
            mapView.getOverlays().remove(this.polyline);
        }
    }
    @Override
    public PolylineShape createEdgeTile(Pair edge, int color) {
        PolylineOverlay polyline = new PolylineOverlay();
        ArrayList<MapPoint> points = new ArrayList<>(2);
        points.add(new MapPoint(((GeoPoint) edge.first).getLatitude(), ((GeoPoint) edge.first).getLongitude()));
        points.add(new MapPoint(((GeoPoint) edge.second).getLatitude(), ((GeoPoint) edge.second).getLongitude()));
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
    public PolygonShape createZoomTile(BoundingBox rect, int color, long time) {
        PolygonOverlay polygon = new PolygonOverlay(rect, time);
        ArrayList<MapPoint> points = new ArrayList<>(4);
        points.add(new MapPoint(rect.getMinLat() - 0.00001, rect.getMinLon()));
        points.add(new MapPoint(rect.getMinLat() - 0.00001, rect.getMaxLat() - 0.00001));
        points.add(new MapPoint(rect.getMaxLon(), rect.getMaxLat() - 0.00001));
        points.add(new MapPoint(rect.getMaxLon(), rect.getMinLon()));
        polygon.setPoints(points);
        polygon.getOutlinePaint().setColor(color);
        polygon.getOutlinePaint().setStrokeWidth(2);
        mapView.getOverlays().add(polygon);
        return new PolygonShape(polygon);
    }

    public class RectangleShape implements TileTask {

        public RectangleOverlay rectangle;

        public RectangleShape(RectangleOverlay rectangle) {
            this.rectangle = rectangle;
        }

        @Override
        public void cancel() {
            mapView.getOverlays().remove(this.rectangle);
        }
    }
    @Override
    public RectangleShape createRegionTile(BoundingBox rect, int color) {
        RectangleOverlay rectangle = new RectangleOverlay();
        ArrayList<MapPoint> points = new ArrayList<>(4);
        points.add(new MapPoint(rect.getMinLat() - 0.00001, rect.getMinLon()));
        points.add(new MapPoint(rect.getMinLat() - 0.00001, rect.getMaxLat() - 0.00001));
        points.add(new MapPoint(rect.getMaxLon(), rect.getMaxLat() - 0.00001));
        points.add(new MapPoint(rect.getMaxLon(), rect.getMinLon()));
        rectangle.setPoints(points);
        rectangle.getFillPaint().setColor(color);
        rectangle.getOutlinePaint().setStrokeWidth(0);
        mapView.getOverlays().add(rectangle);
        return new RectangleShape(rectangle);
    }

    /**
     * Only polygon tasks are hit-tested, in iteration order. Only the first polygon containing the
     * point reports its time.
     */
    public final void selectPolygonAt(float x, float y) {
        for (TileTask task : (Collection<TileTask>) getExtraTileValues()) {
            if (task instanceof PolygonShape) {
                PolygonShape shape = (PolygonShape)task;
                PolygonOverlay polygon = shape.polygon;
                if (polygon.contains(new GeoPoint(x, y))) {
                    onOfflineDataClicked(polygon.time);
                    break;
                }
            }
        }
    }

    @Override
    public void updateTileOverlays() {
        // A tap is consumed and does nothing. A long press selects the polygon under that point.
        EventsOverlay overlay = new EventsOverlay(new MapEventsListener() {
            @Override
            public boolean onTap(MapPoint point) {
                return true;
            }

            @Override
            public boolean onLongPress(MapPoint point) {
                selectPolygonAt((float)point.getLatitude(), (float)point.getLongitude());
                return true;
            }
        });
        mapView.getOverlays().add(overlay);
        // Redraws the map so the newly added overlay appears.
        mapView.invalidate();
    }

    @Override
    public void prepareTileUpdate() {
        // Adds a centered marker at the live pano's current location. Nothing is added when the
        // host is not MainActivity, there is no live pano fragment, or the location is unknown.
        if (getHostActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity)getHostActivity();
            if (mainActivity.getLivePanoFragment() != null) {
                LocationInfo info = mainActivity.getLivePanoFragment().getPanoInfo().getCurrentLocation();
                if (info != null) {
                    MapPoint pos = new MapPoint(info.getLatitude(), info.getLongitude());
                    Drawable marker = ActivityUtils.getDrawable(getHostActivity(), DrawableIds.marker);
                    MarkerOverlay overlay = new MarkerOverlay(mapView);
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
        // Reports 80% of the map zoom, so 7.5 gives 6.0.
        return mapView.getZoomLevelDouble() * 0.8;
    }

    @Override
    public BoundingBox getVisibleBounds() {
        vc box = mapView.getProjection_2().i();
        return new BoundingBox(box.j(), box.m(), box.k(), box.n());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        File dir = FileUtils.getCacheDirectory(getAppContext());
        // Tiles are cached in an "osmcache" folder inside the app's cache directory.
        Configuration.getInstance().setOsmdroidTileCache(new File(dir, "osmcache"));
        Log.d("OSM", "path " + Configuration.getInstance().getOsmdroidBasePath());

        Configuration.getInstance().load(this.getAppContext(), PreferenceUtils.getDefaultPrefs(this.getAppContext()));

        View view = inflater.inflate(LayoutResIds.fragmentMap, container, false);

        super.bindViews(view);
        setupToolbar(view, this.getHostActivity().getString(Strings.toolbarTitle), true);

        mapView = view.findViewById(ViewIds.mapView);
        mapView.getZoomController().q(org.osmdroid.views.a.f.NEVER);
        mapView.setTileSource(TileSourceFactory.defaultTileSource);
        mapView.setMultiTouchControls(true);
        // The map is limited to latitudes between 82 and -82.
        mapView.M(82.0, -82.0, 0);
        // Zoom stays within 3 to 9, and the starting zoom of 7.5 falls inside that range.
        mapView.setMaxZoomLevel(9.0);
        mapView.setMinZoomLevel(3.0);
        xj0 controller = mapView.getController();
        controller.e(7.5);
        if (getHostActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity)getHostActivity();
            if (mainActivity.getLivePanoFragment() != null) {
                LocationInfo info = mainActivity.getLivePanoFragment().getPanoInfo().getCurrentLocation();
                if (info != null) {
                    MapPoint pt = new MapPoint(info.getLatitude(), info.getLongitude());
                    // Centers on the current location only when one is known.
                    controller.d(pt);
                }
            }
        }

        mapView.n(new MapView.f() {
            @Override
            public void a(View view, int left, int top, int right, int bottom) {
                // Each layout pass of the map view calls startShowing.
                startShowing();
            }
        });

        // Both callbacks request a tile update. They are wrapped in ThrottledListener with a value
        // of 100.
        mapView.m(new ThrottledListener(new ItemFilter() {
            @Override
            public boolean acceptsRequest(FilterRequest request) {
                requestTileUpdate();
                return false;
            }

            @Override
            public boolean acceptsResponse(FilterResponse response) {
                requestTileUpdate();
                return true;
            }
        }, 100));

        return view;
    }
}
