/*
 * Coverage screen on an osmdroid map: installed areas are drawn as filled rectangles, and a tap
 * selects the area under it for install or removal. onCreate sets up the map and starts a forced
 * area load, then passes the lifecycle to Kiwi; each later lifecycle callback also forwards to
 * Kiwi after the framework call. handleMapTap sets selectedArea, selectionState and the highlight
 * overlay, and actionLinkClicked acts on them. refresh rebuilds the overlays from the
 * installed-area list.
 */
package org.fennerex.base.activity.info;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.amazon.android.Kiwi;

import java.util.List;

import org.osmdroid.util.GeoPoint;
import org.fennerex.area.alps.R;
import org.fennerex.base.common.CoordinateText;
import org.fennerex.base.data.area.AreaSettings;
import org.fennerex.base.model.AreaList;
import org.fennerex.base.model.AvailableAreaList;
import org.fennerex.base.model.DataArea;
import unnamed.FontConfig;
import unnamed.OfflineDataFragment.DownloadPhase;
import org.fennerex.base.ui.PFTextView;
import org.fennerex.base.view.util.MapViewEx;

public class InfoCoverageOsmMapScreen extends InfoCoverageScreen
{
  PFTextView actionLink;
  PFTextView infoText;
  MapViewEx mapView;
  protected DataArea selectedArea = null;
  /**
   * The only overlay tracked separately, so it can be removed from the overlay list when a new
   * selection is made.
   */
  private org.osmdroid.views.overlay.Polygon selectedPolygon;
  protected DownloadPhase selectionState = DownloadPhase.none;

  private org.osmdroid.views.overlay.Polygon createPolygon(DataArea area, int color)
  {
    org.osmdroid.views.overlay.Polygon polygon = new org.osmdroid.views.overlay.Polygon();
    // The given color goes to setFillColor; showSelection later overwrites the fill paint
    // directly.
    polygon.setFillColor(color);
    polygon.addPoint(new GeoPoint(area.getPolygons().getMinLat(), area.getPolygons().getMinLng()));
    polygon.addPoint(new GeoPoint(area.getPolygons().getMinLat(), area.getPolygons().getMaxLng()));
    polygon.addPoint(new GeoPoint(area.getPolygons().getMaxLat(), area.getPolygons().getMaxLng()));
    polygon.addPoint(new GeoPoint(area.getPolygons().getMaxLat(), area.getPolygons().getMinLng()));
    return polygon;
  }

  // Returns the area with the highest positive hit value at the given position, or null
  static DataArea findAreaAt(List areas, double latitude, double longitude)
  {
    // Ties keep the earlier area because of the strict comparison; areas with a hit of 0 or less
    // never match, so null means no area contains the point.
    double best = Double.NEGATIVE_INFINITY;
    DataArea found = null;
    for (DataArea area : (List<DataArea>) areas)
    {
      double hit = area.getPolygons().hitTest(latitude, longitude);
      if ((hit > 0.0D) && (best < hit))
      {
        best = hit;
        found = area;
      }
    }
    return found;
  }

  static void handleMapTap(InfoCoverageOsmMapScreen screen, double latitude, double longitude)
  {
    Log.d("fennerex", String.format("Tapped %.4f %.4f", Double.valueOf(latitude), Double.valueOf(longitude)));
    // Installed areas come first, so a point that is also in an available area leads to a remove
    // offer.
    DataArea installedArea = findAreaAt(new AreaList(AreaSettings.getAreaIndexPath(), AreaSettings.getAreaDataPath()).getAreas(), latitude, longitude);
    if (installedArea != null)
    {
      Log.d("fennerex", "Tapped on an installed area: " + installedArea.getName());
      screen.infoText.setText(screen.describeArea(screen.getString(R.string.coverage_installed), installedArea));
      screen.actionLink.setText(screen.getString(R.string.coverage_remove));
      // Visibility 0 shows the link; resetSelection hides it again with 8.
      screen.actionLink.setVisibility(0);
      screen.selectedArea = installedArea;
      screen.selectionState = DownloadPhase.remove;
      screen.showSelection(installedArea);
    }
    else
    {
      DataArea availableArea = findAreaAt(new AvailableAreaList(AreaSettings.getDataDir()).getAreas(), latitude, longitude);
      if (availableArea != null)
      {
        Log.d("fennerex", "Tapped on a not-installed area: " + availableArea.getName());
        screen.infoText.setText(screen.describeArea(screen.getString(R.string.coverage_available), availableArea));
        screen.actionLink.setText(screen.getString(R.string.coverage_install));
        screen.actionLink.setVisibility(0);
        screen.selectedArea = availableArea;
        screen.selectionState = DownloadPhase.install;
        screen.showSelection(availableArea);
      }
      else
      {
        Log.d("fennerex", "Tapped outside of a supported area");
        screen.resetSelection();
      }
    }
  }

  final void resetSelection()
  {
    this.infoText.setText(getString(R.string.coverage_tap_on_area));
    this.actionLink.setVisibility(8);
    clearSelectionOverlay();
    this.selectedArea = null;
    this.selectionState = DownloadPhase.none;
  }

  private void clearSelectionOverlay()
  {
    if (this.selectedPolygon != null)
    {
      // invalidate forces a redraw so the removed highlight disappears at once.
      this.mapView.getOverlays().remove(this.selectedPolygon);
      this.mapView.invalidate();
      this.selectedPolygon = null;
    }
  }

  final void showSelection(DataArea area)
  {
    clearSelectionOverlay();
    this.selectedPolygon = createPolygon(area, FontConfig.areaColor);
    // The fill becomes white at alpha 128, replacing the area colour passed to createPolygon, so
    // the selection shows as a half-transparent white rectangle.
    this.selectedPolygon.getFillPaint().setStyle(Paint.Style.FILL);
    this.selectedPolygon.getFillPaint().setColor(-1);
    this.selectedPolygon.getFillPaint().setAlpha(128);
    this.mapView.getOverlays().add(this.selectedPolygon);
    this.mapView.invalidate();
  }

  private void onCreateInfoCoverageOsmMapScreen(Bundle bundle)
  {
    super.onCreate(bundle);
    setContentView(R.layout.infocoverageosmmapscreen);
    this.infoText = ((PFTextView)findViewById(R.id.textCoverageInfo));
    this.actionLink = ((PFTextView)findViewById(R.id.textActionLink));
    this.mapView = ((MapViewEx)findViewById(R.id.coverageosmmap));
    boolean hasMultitouch = getPackageManager().hasSystemFeature("android.hardware.touchscreen.multitouch");
    // Zoom buttons appear only on devices without multitouch, where pinch zoom is not possible.
    this.mapView.setBuiltInZoomControls(!hasMultitouch);
    this.mapView.setMultiTouchControls(true);
    this.mapView.setTileSource(org.osmdroid.tileprovider.tilesource.TileSourceFactory.MAPNIK);
    org.osmdroid.api.IMapController mapController = this.mapView.getController();
    mapController.setZoom(5);
    CoordinateText coordinate = CoordinateText.fromIntent(getIntent());
    // The int GeoPoint constructor takes microdegrees, so 46.5 degrees becomes 46500000.
    mapController.setCenter(new GeoPoint(
(int)(coordinate.getLatitude() * 1E06), (int)(coordinate.getLongitude() * 1E06)));
    this.mapView.setMapGestures(new MapGesturesListener(this));
    // true forces the area index download instead of drawing data that is already there.
    loadAreas(true);
  }

  @Override
  protected final void refresh()
  {
    // resetSelection runs first so selectedPolygon is nulled before the overlay list is cleared;
    // the rebuilt overlays contain installed areas only, with no selection.
    resetSelection();
    this.mapView.getOverlays().clear();
    for (DataArea area : (List<DataArea>) new AreaList(AreaSettings.getAreaIndexPath(), AreaSettings.getAreaDataPath()).getAreas())
    {
      org.osmdroid.views.overlay.Polygon polygon = createPolygon(area, FontConfig.areaColor);
      polygon.getFillPaint().setStyle(Paint.Style.FILL);
      this.mapView.getOverlays().add(polygon);
    }
    this.mapView.invalidate();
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
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Kiwi gets the first chance at the result; the framework handler runs only when Kiwi reports
    // it unhandled.
    if (!Kiwi.onActivityResult(this, requestCode, resultCode, data))
      super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onCreate(Bundle bundle)
  {
    // This screen's own setup runs first, so the content view and map already exist when
    // Kiwi.onCreate runs.
    onCreateInfoCoverageOsmMapScreen(bundle);
    Kiwi.onCreate(this, true);
  }

  @Override
  public Dialog onCreateDialog(int id)
  {
    // A non-null Kiwi dialog wins; otherwise the framework builds it. Both overloads pass only id
    // to Kiwi.
    Dialog dialog = Kiwi.onCreateDialog(this, id);
    return dialog != null ? dialog : super.onCreateDialog(id);
  }

  @Override
  public Dialog onCreateDialog(int id, Bundle args)
  {
    Dialog dialog = Kiwi.onCreateDialog(this, id);
    return dialog != null ? dialog : super.onCreateDialog(id, args);
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    Kiwi.onDestroy(this);
  }

  @Override
  public void onPause()
  {
    super.onPause();
    Kiwi.onPause(this);
  }

  @Override
  public void onResume()
  {
    super.onResume();
    Kiwi.onResume(this);
  }

  @Override
  public void onStart()
  {
    super.onStart();
    Kiwi.onStart(this);
  }

  @Override
  public void onStop()
  {
    super.onStop();
    Kiwi.onStop(this);
  }
}
