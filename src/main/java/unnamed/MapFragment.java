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

import androidx.lifecycle.Lifecycle;

import java.io.File;

import org.osmdroid.views.CustomZoomButtonsController;
import org.osmdroid.views.MapView;

public class MapFragment extends PhotoItem implements hv0 {
    public MapView mapView;
    public TextView locationText;

    private void showLocation(GeoPoint location) {
        this.locationText.setText(location.toString());
    }

    @Override
    public View J0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // the map tile cache lives inside the app's storage folder
        File cacheFolder = FileUtils.getStorageDir(this.H());
        // These run before the layout is inflated, so they happen before the MapView below is
        // created.
        pm.a().u(new File(cacheFolder, "osmcache"));
        Log.d("OSM", "path " + pm.a().D());
        pm.a().C(this.H(), kj1.a(this.H()));
        View view = inflater.inflate(LayoutResIds.layoutLowerU, container, false);
        // Only ImportImage mode gets the import title; every other mode shows the map-location
        // title.
        this.setupHeader(view, this.B().getString(this.mode == PhotoItem.Mode.ImportImage ? Strings.titleImportImage : Strings.titleMapLocation), this.mode == PhotoItem.Mode.Viewpoint);
        this.locationText = (TextView) view.findViewById(ResourceIds3.locationText);
        this.mapView = (MapView) view.findViewById(ResourceIds3.mapView);
        this.mapView.getZoomController().setVisibility(CustomZoomButtonsController.Visibility.NEVER);
        this.mapView.setTileSource(y82.q);
        this.mapView.setMultiTouchControls(true);
        xj0 ctrl = this.mapView.getController();
        ctrl.e(15.0);
        this.mapView.m(this);
        // The marker is added only once the map has been laid out for the first time.
        this.mapView.addOnFirstLayoutListener(new MapView.OnFirstLayoutListener() {
            @Override
            public void onFirstLayout(View v, int left, int top, int right, int bottom) {
                MapFragment.this.addMarker();
            }
        });
        // With no stored location the map keeps its default center and the text stays unchanged.
        LocationInfo location = this.getLocation();
        if (location != null) {
            ctrl.d(new wd0(location.getLatitude(), location.getLongitude()));
            // The coordinates are narrowed to float here, so they keep only about 7 significant
            // digits.
            this.showLocation(new GeoPoint((float) location.getLatitude(), (float) location.getLongitude()));
        }
        this.initViews(view);
        return view;
    }

    @Override
    public boolean e(dq2 event) {
        return false;
    }

    /**
     * Registers a menu provider for the RESUMED state that clears the menu and handles no item.
     */
    @Override
    public void e1(View view, Bundle savedInstanceState) {
        super.e1(view, savedInstanceState);
        ((MainActivity) this.B()).M(new bz0() {
            @Override
            public void c(Menu menu, MenuInflater menuInflater) {
                menu.clear();
            }

            @Override
            public boolean a(MenuItem menuItem) {
                return false;
            }
        }, this.l0(), Lifecycle.State.RESUMED);
    }

    @Override
    public LocationInfo getSelectedLocation() {
        // This is null until J0 has run, so callers must accept a null location.
        MapView mapView = this.mapView;
        if (mapView == null) {
            return null;
        }
        nj0 center = mapView.getMapCenter();
        return new LocationInfo((float) center.a(), (float) center.d());
    }

    /**
     * Reads the map center on every call and refreshes the location text from it.
     */
    @Override
    public boolean k(iv1 event) {
        nj0 center = this.mapView.getMapCenter();
        this.showLocation(new GeoPoint((float) center.a(), (float) center.d()));
        return false;
    }

    /**
     * Runs only when the host is MainActivity and a location exists; each call adds another marker
     * overlay and nothing here removes earlier ones.
     */
    public void addMarker() {
        if (this.B() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) this.B();
            LocationInfo location = this.getLocation();
            if (location != null) {
                wd0 point = new wd0(location.getLatitude(), location.getLongitude());
                Drawable icon = bp.e(this.B(), DrawableIds.locationMarker);
                qw0 marker = new qw0(this.mapView);
                marker.L(point);
                marker.H(0.5F, 0.5F);
                marker.J(icon);
                this.mapView.getOverlays().add(marker);
            }
        }
    }
}
