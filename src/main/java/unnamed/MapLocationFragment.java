package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;

import org.fennerex.base.jni.JniCommon;

/**
 * Map screen where the camera target is the selected location.
 */
public class MapLocationFragment extends PhotoItem implements MapReadyListener {
    public MapController googleMap;
    public MapView mapView;
    public ImageButton mapTypeButton;
    public TextView addressText;

    /**
     * Returns false after showing the checker's error dialog for any status other than 0.
     */
    private boolean checkPlayServices() {
        PlayServicesChecker gms = PlayServicesChecker.getInstance();
        int status = gms.checkAvailability(B());
        // 0 means the services are available
        if (status != 0) {
            Dialog errorDialog = gms.getErrorDialog(B(), status, 9000);
            errorDialog.show();
            return false;
        }
        return true;
    }

    private void showSelectedLocation() {
        if (B() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) B();
            CaptureCallback location = getInitialLocation();
            if (location != null) {
                LatLng geoPoint = new LatLng(location.getLatitude(), location.getLongitude());
                // Anchor 0.5, 0.5 centres the icon on the point. zIndex 12 draws it above overlays
                // with a lower z.
                MarkerSpec markerOptions = new MarkerSpec()
                        .position(geoPoint)
                        .zIndex(12.0f)
                        .anchor(0.5f, 0.5f)
                        .icon(MarkerIcons.fromBitmap(ImageUtils.drawableToBitmap(I1(), drawable.ic_marker)));
                googleMap.addMarker(markerOptions);
            }
        }
    }

    @Override
    public void C0(Context context) {
        super.C0(context);
    }

    @Override
    public View J0(LayoutInflater inflater, ViewGroup container,
                         Bundle savedInstanceState) {
        View v = inflater.inflate(layout.map_fragment, container, false);
        // The title follows mode. The third argument is true only in Viewpoint mode.
        int txtResid = mode == PhotoItem.Mode.ImportImage ? string.title_import_image : string.title_location;
        initHeader(v, B().getString(txtResid), mode == PhotoItem.Mode.Viewpoint);
        if (!checkPlayServices()) {
            B().finish();
        }
        addressText = v.findViewById(id.ll_other_gps_address);
        mapView = v.findViewById(id.ll_other_map);
        mapView.b(savedInstanceState);
        mapView.c();
        // A failed map initialisation is logged and setup carries on, so this fragment is still
        // registered for map callbacks.
        try {
            MapsSetup.initialize(B().getApplicationContext());
        } catch (Exception e) {
            ErrorLogger.log(e);
            e.printStackTrace();
        }
        mapView.a(this);
        mapTypeButton = v.findViewById(id.btn_other_toggle);
        mapTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleMapType();
            }
        });
        bindCommonViews(v);
        return v;
    }

    @Override
    public void e1(View view, Bundle savedInstanceState) {
        super.e1(view, savedInstanceState);
        ((MainActivity) B()).M(new MenuProvider() {
            @Override
            public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
                // Clears existing items first so only this menu's entries remain.
                menu.clear();
                menuInflater.inflate(ColorRes.secondaryColor, menu);
                MenuItem searchItem = menu.findItem(id.action_search);
                SearchView searchView = new SearchView(((MainActivity) B()).o0().j());
                // The search field collapses into the action bar item and shows only if there is
                // room.
                searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
                searchItem.setActionView(searchView);
                searchView.setOnQueryTextListener(new androidx.appcompat.widget.SearchView.m() {
                    @Override
                    public boolean b(String locator) {
                        searchLocation(locator);
                        return false;
                    }

                    @Override
                    public boolean a(String query) {
                        return false;
                    }
                });
            }

            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {
                return false;
            }
        }, l0(), androidx.lifecycle.d.b.RESUMED);
    }

    @Override
    public CaptureCallback getSelectedLocation() {
        if (googleMap != null) {
            LatLng latlng = googleMap.getCameraPosition().target;
            return new CaptureCallback((float) latlng.f, (float) latlng.g);
        }
        return null;
    }

    @Override
    public void onMapReady(final MapController map) {
        this.googleMap = map;
        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setCompassEnabled(false);
        map.setIndoorEnabled(false);
        // Starts in type 3, one of the two types toggleMapType switches between.
        map.setMapType(3);
        // The address text is refreshed every time the camera stops, so it follows the map centre.
        map.setOnCameraIdleListener(new MapController.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                LatLng pos = map.getCameraPosition().target;
                GeoPoint geo = new GeoPoint((float) pos.f, (float) pos.g);
                setAddressText(geo);
            }
        });
        // The address is set here as well, so it is shown before any camera-idle event. The
        // initial zoom is 15.
        CaptureCallback viewLcation = getInitialLocation();
        if (viewLcation != null) {
            GeoPoint geo = new GeoPoint((float) viewLcation.getLatitude(),
                    (float) viewLcation.getLongitude());
            setAddressText(geo);
            map.moveCamera(CameraUpdates.newLatLngZoom(new LatLng(viewLcation.getLatitude(), viewLcation.getLongitude()), 15.0f));
        }
        showSelectedLocation();
    }

    /**
     * When hosted by MainActivity, the text is first tried as a coordinate string. Exactly two
     * parsed values move the camera and end the search. Otherwise the geocoder is asked for at
     * most one match. An IOException leaves the camera where it is.
     */
    public final void searchLocation(String locator) {
        if (B() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) B();
            double[] coords = JniCommon.parseCoordinateStr(locator);
            if (coords != null && coords.length == 2) {
                GeoPoint gps = new GeoPoint(coords[0], coords[1]);
                if (googleMap != null) {
                    googleMap.moveCamera(CameraUpdates.newLatLng(new LatLng(gps.getLatitude(), gps.getLongitude())));
                }
                return;
            }
        }
        Geocoder geocoder = new Geocoder(H());
        List<Address> list = null;
        try {
            list = geocoder.getFromLocationName(locator, 1);
            if (list.size() > 0) {
                Address location = list.get(0);
                if (location.hasLatitude() && location.hasLongitude()) {
                    GeoPoint gps = new GeoPoint((float) location.getLatitude(), (float) location.getLongitude());
                    if (googleMap != null) {
                        googleMap.moveCamera(CameraUpdates.newLatLng(new LatLng(gps.getLatitude(), gps.getLongitude())));
                    }
                }
            }
        } catch (IOException e) {
        }
    }

    /**
     * Type 3 switches to 2; any other type switches to 3. The button icon changes with each
     * switch.
     */
    public final void toggleMapType() {
        if (googleMap != null) {
            int mapType = googleMap.getMapType();
            if (mapType == 3) {
                googleMap.setMapType(2);
                mapTypeButton.setImageResource(drawable.ic_map_satellite);
            } else {
                googleMap.setMapType(3);
                mapTypeButton.setImageResource(drawable.ic_map_terrain);
            }
        }
    }

    public final void setAddressText(GeoPoint geo) {
        // The displayed text is whatever GeoPoint.toString() produces.
        String text_adr = geo.toString();
        addressText.setText(text_adr);
    }

}
