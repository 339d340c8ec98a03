/*
 * Coverage screen on a Google map: it draws the known area outlines, the installed areas and the
 * current selection as stacked overlays, and lets the user tap an area to install or remove its
 * data. onCreate requests the map asynchronously. onMapReady stores the map, centres it on the
 * coordinate from the intent, installs the tap listeners and starts loadAreas, whose refresh
 * redraws everything. A map tap runs handleMapTap, which sets selectedArea, selectionState and the
 * highlight. actionLinkClicked and handleMarkerTap then install the area or ask to confirm its
 * removal, according to selectionState.
 */
package org.fennerex.base.activity.info;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

import org.fennerex.area.alps.R;
import org.fennerex.base.common.CoordinateText;
import unnamed.GeoBounds;
import unnamed.OfflineDataFragment.DownloadPhase;
import org.fennerex.base.data.area.AreaPolygons;
import org.fennerex.base.data.area.AreaSettings;
import org.fennerex.base.model.AreaList;
import org.fennerex.base.model.AvailableAreaList;
import org.fennerex.base.model.DataArea;
import unnamed.FontConfig;
import org.fennerex.base.ui.PFTextView;

public class InfoCoverageGoogleMapsScreen extends InfoCoverageScreen implements OnMapReadyCallback
{
  PFTextView actionLink;
  PFTextView infoText;
  private GoogleMap map;
  protected DataArea selectedArea = null;
  private Marker selectedMarker;
  private Polygon selectedPolygon;
  /**
   * Holds none, install or remove; it always changes together with selectedArea, and
   * resetSelection sets it back to none.
   */
  protected DownloadPhase selectionState = DownloadPhase.none;

  // Returns the area with the highest positive hit value at the given position, or null
  private static DataArea findAreaAt(List areas, LatLng latLng)
  {
    // Only hit values above zero count, and the strict comparison keeps the first of equal hits;
    // for hits 0, 0.4 and 0.4, the second area is chosen.
    double best = Double.NEGATIVE_INFINITY;
    DataArea found = null;
    for (DataArea area : (List<DataArea>) areas)
    {
      double hit = area.getPolygons().hitTest(latLng.latitude, latLng.longitude);
      if ((hit > 0.0D) && (best < hit))
      {
        best = hit;
        found = area;
      }
    }
    return found;
  }

  private void showSelection(DataArea area, int iconResource)
  {
    clearSelectionOverlays();
    // zIndex 12 draws the white-outlined selection above the installed areas (11) and the
    // collected outlines (10).
    this.selectedPolygon = this.map.addPolygon(polygonOptions(area).strokeColor(-1).strokeWidth(8.0F).fillColor(Color.argb(64, 255, 255, 255)).zIndex(12.0F));
    GeoBounds bounds = area.getPolygons().getBounds();
    // The marker sits at the centre of the area's bounds, so latitudes 45 to 47 give 46; its
    // anchor is slightly below the middle of the icon.
    this.selectedMarker = this.map.addMarker(new MarkerOptions().position(new LatLng((bounds.getMinLat() + bounds.getMaxLat()) / 2, (bounds.getMinLon() + bounds.getMaxLon()) / 2)).icon(BitmapDescriptorFactory.fromResource(iconResource)).anchor(0.5F, 0.6F));
  }

  static void handleMapTap(InfoCoverageGoogleMapsScreen screen, LatLng latLng)
  {
    Log.d("fennerex", String.format("Tapped %.4f %.4f", Double.valueOf(latLng.latitude), Double.valueOf(latLng.longitude)));
    // Installed areas are checked first, so a point covered by both lists is offered for removal,
    // not for installation.
    DataArea installedArea = findAreaAt(new AreaList(AreaSettings.getAreaIndexPath(), AreaSettings.getAreaDataPath()).getAreas(), latLng);
    if (installedArea != null)
    {
      Log.d("fennerex", "Tapped on an installed area: " + installedArea.getName());
      screen.infoText.setText(screen.describeArea(screen.getString(R.string.coverage_installed), installedArea));
      screen.actionLink.setText(screen.getString(R.string.coverage_remove));
      screen.actionLink.setVisibility(0);
      screen.selectedArea = installedArea;
      screen.selectionState = DownloadPhase.remove;
      screen.showSelection(installedArea, R.drawable.arearemove_selected);
    }
    else
    {
      DataArea availableArea = findAreaAt(new AvailableAreaList(AreaSettings.getDataDir()).getAreas(), latLng);
      if (availableArea != null)
      {
        Log.d("fennerex", "Tapped on a not-installed area: " + availableArea.getName());
        screen.infoText.setText(screen.describeArea(screen.getString(R.string.coverage_available), availableArea));
        screen.actionLink.setText(screen.getString(R.string.coverage_install));
        screen.actionLink.setVisibility(0);
        screen.selectedArea = availableArea;
        screen.selectionState = DownloadPhase.install;
        screen.showSelection(availableArea, R.drawable.areadownload_selected);
      }
      else
      {
        Log.d("fennerex", "Tapped outside of a supported area");
        screen.resetSelection();
      }
    }
  }

  static boolean handleMarkerTap(InfoCoverageGoogleMapsScreen screen)
  {
    boolean handled;
    // Acts only when a selection exists; otherwise it returns false and the tap is left unhandled.
    if ((screen.selectedArea != null) && (screen.selectionState != DownloadPhase.none))
    {
      if (screen.selectionState == DownloadPhase.install)
        screen.installArea(screen.selectedArea);
      else if (screen.selectionState == DownloadPhase.remove)
        screen.confirmRemove(screen.selectedArea);
      handled = true;
    }
    else
    {
      handled = false;
    }
    return handled;
  }

  final void resetSelection()
  {
    this.infoText.setText(getString(R.string.coverage_tap_on_area));
    // Visibility 8 hides the link and frees its space; handleMapTap shows it again with 0.
    this.actionLink.setVisibility(8);
    clearSelectionOverlays();
    this.selectedArea = null;
    this.selectionState = DownloadPhase.none;
  }

  private static PolygonOptions polygonOptions(DataArea area)
  {
    // Builds a rectangle from the area's min and max latitude and longitude, with corners in the
    // order south-west, south-east, north-east, north-west.
    return new PolygonOptions().add(new LatLng(area.getPolygons().getMinLat(), area.getPolygons().getMinLng()), new LatLng(area.getPolygons().getMinLat(), area.getPolygons().getMaxLng()), new LatLng(area.getPolygons().getMaxLat(), area.getPolygons().getMaxLng()), new LatLng(area.getPolygons().getMaxLat(), area.getPolygons().getMinLng()));
  }

  private void showAllAreas()
  {
    for (DataArea area : (List<DataArea>) new AreaList(AreaSettings.getAreaIndexPath(), AreaSettings.getAreaDataPath()).getAreas())
    {
      // Installed areas are filled with the shared area colour at zIndex 11, with no outline.
      this.map.addPolygon(polygonOptions(area).strokeWidth(0.0F).zIndex(11.0F).fillColor(FontConfig.areaColor));
    }
  }

  private void clearSelectionOverlays()
  {
    if (this.selectedPolygon != null)
    {
      this.selectedPolygon.remove();
      this.selectedPolygon = null;
    }
    if (this.selectedMarker != null)
    {
      this.selectedMarker.remove();
      this.selectedMarker = null;
    }
  }

  @Override
  protected final void refresh()
  {
    // The selection is reset before map.clear so that the overlay fields are nulled along with the
    // overlays that clear removes.
    resetSelection();
    this.map.clear();
    List polygons = new ArrayList();
    // AreaPolygons.collect fills the list with polygon options from the data directory; they are
    // drawn grey at the lowest layer.
    AreaPolygons.collect(AreaSettings.getDataDir(), polygons);
    for (PolygonOptions polygonOptions : (List<PolygonOptions>) polygons)
    {
      polygonOptions.strokeWidth(0.0F);
      polygonOptions.fillColor(Color.argb(96, 128, 128, 128));
      polygonOptions.zIndex(10.0F);
      this.map.addPolygon(polygonOptions);
    }
    showAllAreas();
  }

  public void actionLinkClicked(View view)
  {
    // Nothing happens without a selection; with one, selectionState picks install or remove.
    if (this.selectedArea != null)
    {
      if (this.selectionState == DownloadPhase.install)
        installArea(this.selectedArea);
    }
    else
      return;
    if (this.selectionState == DownloadPhase.remove)
    {
      confirmRemove(this.selectedArea);
      return;
    }
  }

  @Override
  public void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    setContentView(R.layout.infocoveragegooglemapscreen);
    this.infoText = ((PFTextView)findViewById(R.id.textCoverageInfo));
    this.actionLink = ((PFTextView)findViewById(R.id.textActionLink));
    ((SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.coveragegooglemap)).getMapAsync(this);
  }

  @Override
  public void onMapReady(GoogleMap googleMap)
  {
    this.map = googleMap;
    this.map.getUiSettings().setRotateGesturesEnabled(false);
    this.map.getUiSettings().setZoomControlsEnabled(false);
    CoordinateText coordinate = CoordinateText.fromIntent(getIntent());
    // Zoom level 3 gives a wide view around the coordinate passed in the intent.
    this.map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(coordinate.getLatitude(), coordinate.getLongitude()), 3.0F));
    this.map.setOnMapClickListener(new MapClickListener(this));
    this.map.setOnMarkerClickListener(new MarkerClickListener(this));
    // Runs only after map is set, because refresh draws on it; true always starts the area index
    // download.
    loadAreas(true);
  }
}
