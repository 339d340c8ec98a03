/*
 * Shows a map screen for viewing or picking a place. onCreateView inflates the layout, checks Play
 * services, forwards create and resume to the MapView and requests the map asynchronously.
 * onMapReady then configures the map, centres it on the stored location and marks that spot. Each
 * time the camera stops, the centre's coordinates go into the address text, and that centre is
 * what getSelectedLocation returns. A menu search field moves the camera, and a button switches
 * between two map types.
 */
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
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import org.fennerex.base.jni.JniCommon;

import org.fennerex.area.alps.R.drawable;
import org.fennerex.area.alps.R.id;
import org.fennerex.area.alps.R.layout;
import org.fennerex.area.alps.R.string;

public class MapLocationFragment extends PhotoItem implements OnMapReadyCallback {
    public GoogleMap googleMap;
    public MapView mapView;
    public ImageButton mapTypeButton;
    public TextView addressText;

    /**
     * When the services cannot be used, it shows the Play services error dialog for the returned
     * status and returns false, and the caller then finishes the activity.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability gms = GoogleApiAvailability.getInstance();
        int status = gms.isGooglePlayServicesAvailable(getActivity());
        // 0 means the services are available
        if (status != 0) {
            Dialog errorDialog = gms.getErrorDialog(getActivity(), status, 9000);
            errorDialog.show();
            return false;
        }
        return true;
    }

    private void showSelectedLocation() {
        // A marker is added only when hosted by MainActivity and a stored location exists. It
        // stays fixed while the camera moves, so it marks the stored spot rather than the current
        // selection.
        if (getActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getActivity();
            LocationInfo location = getLocation();
            if (location != null) {
                LatLng geoPoint = new LatLng(location.getLatitude(), location.getLongitude());
                // Anchor 0.5, 0.5 puts the centre of the icon, not its bottom edge, on the point.
                MarkerOptions markerOptions = new MarkerOptions()
                        .position(geoPoint)
                        .zIndex(12.0f)
                        .anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory.fromBitmap(ImageUtils.drawableToBitmap(requireContext(), drawable.ic_marker)));
                // googleMap is non-null here because this method runs only at the end of
                // onMapReady.
                googleMap.addMarker(markerOptions);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                         Bundle savedInstanceState) {
        View v = inflater.inflate(layout.map_fragment, container, false);
        int txtResid = mode == PhotoItem.Mode.ImportImage ? string.title_import_image : string.title_location;
        setupToolbar(v, getActivity().getString(txtResid), mode == PhotoItem.Mode.Viewpoint);
        if (!checkPlayServices()) {
            getActivity().finish();
        }
        addressText = v.findViewById(id.ll_other_gps_address);
        mapView = v.findViewById(id.ll_other_map);
        // MapView does not follow the fragment lifecycle by itself, so create and resume are
        // forwarded here at once and onDestroyView forwards destroy.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();
        try {
            // A failure here is logged and printed but does not stop setup, and the map is still
            // requested below.
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            ErrorLogger.logException(e);
            e.printStackTrace();
        }
        // googleMap stays null until onMapReady runs, so the other methods that use the field
        // check it for null first.
        mapView.getMapAsync(this);
        mapTypeButton = v.findViewById(id.btn_other_toggle);
        mapTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleMapType();
            }
        });
        initViews(v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The menu provider registered below is tied to the view's lifecycle owner with state
        // RESUMED. It is added while the view is resumed and removed when the view leaves that
        // state or is destroyed.
        super.onViewCreated(view, savedInstanceState);
        ((MainActivity) getActivity()).addMenuProvider(new MenuProvider() {
            @Override
            public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
                // Clearing first drops items that other providers added, so only this fragment's
                // menu shows.
                menu.clear();
                menuInflater.inflate(ColorRes.secondaryColor, menu);
                MenuItem searchItem = menu.findItem(id.action_search);
                SearchView searchView = new SearchView(((MainActivity) getActivity()).getSupportActionBar().getThemedContext());
                searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
                searchItem.setActionView(searchView);
                searchView.setOnQueryTextListener(new androidx.appcompat.widget.SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String locator) {
                        searchLocation(locator);
                        // Returning false keeps the SearchView's default submit handling.
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String query) {
                        return false;
                    }
                });
            }

            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {
                return false;
            }
        }, getViewLifecycleOwner(), Lifecycle.State.RESUMED);
    }

    @Override
    public void onDestroyView() {
        // mapView is null when onCreateView did not get as far as assigning it.
        if (this.mapView != null) {
            this.mapView.onDestroy();
        }
        super.onDestroyView();
    }

    /**
     * The selection is the camera target, not the marker. The float casts keep roughly seven
     * significant digits, so a latitude of 46.123456789 comes back near 46.12346. Returns null
     * until the map is ready.
     */
    @Override
    public LocationInfo getSelectedLocation() {
        if (googleMap != null) {
            LatLng latlng = googleMap.getCameraPosition().target;
            return new LocationInfo((float) latlng.latitude, (float) latlng.longitude);
        }
        return null;
    }

    @Override
    public void onMapReady(final GoogleMap map) {
        this.googleMap = map;
        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setCompassEnabled(false);
        map.setIndoorEnabled(false);
        map.setMapType(3);
        map.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                // Runs after each camera movement ends, including the moveCamera calls below and
                // in searchLocation, which keeps the text in step with getSelectedLocation.
                LatLng pos = map.getCameraPosition().target;
                GeoPoint geo = new GeoPoint((float) pos.latitude, (float) pos.longitude);
                setAddressText(geo);
            }
        });
        LocationInfo viewLcation = getLocation();
        if (viewLcation != null) {
            GeoPoint geo = new GeoPoint((float) viewLcation.getLatitude(),
                    (float) viewLcation.getLongitude());
            setAddressText(geo);
            // Zoom 15 is applied only here. Later searches use newLatLng, which moves the camera
            // without changing the zoom.
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(viewLcation.getLatitude(), viewLcation.getLongitude()), 15.0f));
        }
        showSelectedLocation();
    }

    /**
     * When hosted by MainActivity, the text is first tried as a coordinate string. Exactly two
     * parsed values move the camera and end the search. Otherwise the geocoder is asked, off the
     * UI thread, for at most one match. An IOException leaves the camera where it is.
     */
    public final void searchLocation(String locator) {
        if (getActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getActivity();
            double[] coords = JniCommon.parseCoordinateStr(locator);
            // A null result, any count other than two, or a host that is not MainActivity falls
            // through to the geocoder.
            if (coords != null && coords.length == 2) {
                GeoPoint gps = new GeoPoint(coords[0], coords[1]);
                if (googleMap != null) {
                    googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(gps.getLatitude(), gps.getLongitude())));
                }
                return;
            }
        }
        Geocoder geocoder = new Geocoder(getContext());
        // The geocoder may ask a server, so the lookup runs off the UI thread.
        new AsyncTaskRunner().submit(() -> geocoder.getFromLocationName(locator, 1), new AsyncTaskRunner.Callback() {
            @Override
            public void onSuccess(Object result) {
                // The result is the list from getFromLocationName, and a null or empty list leaves
                // the camera unchanged.
                List<Address> list = (List<Address>) result;
                if (list != null && list.size() > 0) {
                    Address location = list.get(0);
                    // An Address may lack coordinates, so both are checked before the camera
                    // moves.
                    if (location.hasLatitude() && location.hasLongitude()) {
                        GeoPoint gps = new GeoPoint((float) location.getLatitude(), (float) location.getLongitude());
                        if (googleMap != null) {
                            googleMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(gps.getLatitude(), gps.getLongitude())));
                        }
                    }
                }
            }

            @Override
            public void onError(Exception exception) {
            }
        });
    }

    public final void toggleMapType() {
        if (googleMap != null) {
            // Value 3 is the type onMapReady sets. Any other type switches back to 3. Starting at
            // 3, one press gives 2 with the satellite icon, and the next press gives 3 with the
            // terrain icon.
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
        // Shows GeoPoint's text form of the coordinates, not a geocoded street address;
        // addressText is assigned in onCreateView before the map can call this method.
        String text_adr = geo.toString();
        addressText.setText(text_adr);
    }

}
