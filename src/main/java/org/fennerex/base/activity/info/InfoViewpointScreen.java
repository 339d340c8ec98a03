/*
 * Viewpoint tab. It reads a CoordinateText from its intent and shows its name, coordinates,
 * elevation, elevation offset and link. It also shows the number of visible entries from
 * MainScreen's panorama calculation and runs a PeakLoader while not everything is loaded. Three
 * popups (elevation offset, share and visible peaks) each open only after dismissPopups has closed
 * the others. Offset edits are kept in savedElevationOffset and written back to the viewpoint, as
 * result 201, only on back. A settings listener is registered with DeviceCapabilities on create
 * and removed on destroy.
 */
package org.fennerex.base.activity.info;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.amazon.android.Kiwi;

import org.fennerex.area.alps.R;
import org.fennerex.base.ScreenMetrics;
import org.fennerex.base.Dimens;
import org.fennerex.base.TrackerEvent;
import org.fennerex.base.activity.MainScreen;
import org.fennerex.base.data.PeakListController;
import org.fennerex.base.settings.DeviceCapabilities;
import org.fennerex.base.common.CoordinateText;
import org.fennerex.base.common.format.AngleFormatter;
import org.fennerex.base.ui.PFTextView;
import org.fennerex.base.view.info.PopupElevationOffsetView;
import org.fennerex.base.view.info.PopupViewpointShareView;
import org.fennerex.base.view.info.PopupVisiblePeaksView;

/**
 * InfoViewpointScreen displays information about the current viewpoint and its elevation offset.
 */
public class InfoViewpointScreen extends InfoTabActivityBase {
  private PFTextView visiblePeaksCountText;
  private ProgressBar visiblePeaksProgress;
  /**
   * Each window is non-null only while its popup exists. dismissPopups resets all of them to null.
   */
  PopupWindow shareWindow, elevationOffsetWindow, visiblePeaksWindow;
  private PFTextView elevationOffsetText;
  /**
   * A working copy of the offset, compared with the viewpoint's own value on back to decide
   * whether to report a change.
   */
  int savedElevationOffset;
  CoordinateText viewpoint;

  private PeakLoader peakLoader;
  private SettingsChangeListener settingsListener;
  /**
   * Non-null only while the visible-peaks popup is open. refreshVisiblePeaks updates it only in
   * that case.
   */
  PeakListController peakListController;

  final void bindViewpoint(CoordinateText viewpoint) {
    PFTextView name1 = (PFTextView) findViewById(R.id.textInfoViewpointName1);
    PFTextView name2 = (PFTextView) findViewById(R.id.textInfoViewpointName2);
    // A named viewpoint shows its name above its coordinates. Without a name, the coordinates move
    // to the first line and the second line is cleared.
    if (viewpoint.hasName()) {
      name1.setText(viewpoint.getName());
      name2.setText(viewpoint.getCoordinatesText());
    } else {
      name1.setText(viewpoint.getCoordinatesText());
      name2.setText("");
    }

    PFTextView elevation = (PFTextView) findViewById(R.id.textInfoViewpointElevation);
    // Must be assigned before updateElevationOffsetText, which writes into it.
    elevationOffsetText = (PFTextView) findViewById(R.id.textInfoViewpointElevationOffset);
    elevation.setText(AngleFormatter.formatElevation(viewpoint.getElevation()));
    updateElevationOffsetText();

    // refreshVisiblePeaks uses these views, so bindViewpoint must run before it.
    visiblePeaksCountText = (PFTextView) findViewById(R.id.textInfoVisiblePeaksCount);
    visiblePeaksProgress = (ProgressBar) findViewById(R.id.progressBarVisiblePeaks);

    PFTextView link = (PFTextView) findViewById(R.id.textInfoViewpointLink);
    link.setText(viewpoint.getLink());
  }

  final void updateElevationOffsetText() {
    elevationOffsetText.setText(AngleFormatter.formatElevationOffset(savedElevationOffset));
  }

  /**
   * Returns true when the controller handled back or any popup window existed. Each window is
   * dismissed if showing and then set to null, so the next click builds a new one. The controller
   * is dropped last.
   */
  final boolean dismissPopups() {
    boolean dismiss = false;

    if (peakListController != null && peakListController.handleBack()) {
      dismiss = true;
    }

    if (shareWindow != null) {
      if (shareWindow.isShowing())
        shareWindow.dismiss();
      shareWindow = null;
      dismiss = true;
    }

    if (elevationOffsetWindow != null) {
      if (elevationOffsetWindow.isShowing())
        elevationOffsetWindow.dismiss();
      elevationOffsetWindow = null;
      dismiss = true;
    }

    if (visiblePeaksWindow != null) {
      if (visiblePeaksWindow.isShowing())
        visiblePeaksWindow.dismiss();
      visiblePeaksWindow = null;
      dismiss = true;
    }

    if (peakListController != null)
      peakListController = null;

    return dismiss;
  }

  private void onCreateInfoViewpointScreen(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The offset is copied before any popup can change it, so back can detect edits.
    viewpoint = CoordinateText.fromIntent(getIntent());
    savedElevationOffset = viewpoint.getElevationOffset();

    setContentView(R.layout.infoviewpointscreen);

    // Binding comes before refreshVisiblePeaks because that method needs the views found here.
    bindViewpoint(viewpoint);

    // The loader is created only once per instance.
    if (peakLoader == null)
      peakLoader = new PeakLoader(this);

    refreshVisiblePeaks();

    settingsListener = new SettingsChangeListener(this);
    // The listener is removed again in onDestroyInfoViewpointScreen.
    DeviceCapabilities.addListener(settingsListener);
  }

  private void onDestroyInfoViewpointScreen() {
    if (peakLoader != null)
      peakLoader.stop();
    DeviceCapabilities.removeListener(settingsListener);
    super.onDestroy();
  }

  private void onPauseInfoViewpointScreen() {
    // Closing the popups on pause keeps a window from outliving the visible activity.
    dismissPopups();
    super.onPause();
  }

  public final void refreshVisiblePeaks() {
    // planetIndex holds the count of visible entries, which is shown as plain digits.
    int planetIndex = MainScreen.getPanoramaCalc().calcNumberOfVisibleEntries();
    visiblePeaksCountText.setText(Integer.toString(planetIndex));
    // While loading is incomplete, the progress bar shows, the open list is marked as loading and
    // the loader starts. Otherwise the bar is hidden.
    if (!MainScreen.getPanoramaCalc().isAllLoaded()) {
      visiblePeaksProgress.setVisibility(View.VISIBLE);
      if (peakListController != null)
        peakListController.setLoading(true);
      peakLoader.start();
    } else {
      visiblePeaksProgress.setVisibility(View.GONE);
      if (peakListController != null)
        peakListController.setLoading(false);
    }
    if (peakListController != null)
      peakListController.refresh();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (!Kiwi.onActivityResult(this, requestCode, resultCode, data))
      super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onBackPressed() {
    // A back press that closes a popup, or that the peak list consumes, stops here. Only a back
    // press with nothing open leaves the tab.
    if ((peakListController != null && peakListController.handleBack()) || dismissPopups()) {
      return;
    }

    // Only a changed offset is written into the viewpoint and returned, tagged with the elevoff
    // tracker event, as result 201. If InfoMainScreen has started an update, the base class's
    // onBackPressed then replaces this with result 200.
    if (savedElevationOffset != viewpoint.getElevationOffset()) {
      viewpoint.setElevationOffset(savedElevationOffset);

      Intent data = new Intent();
      viewpoint.writeTo(data);
      data.putExtra("pftracker.event", TrackerEvent.elevoff.name());

      if (getParent() == null)
        setResult(201, data);
      else
        getParent().setResult(201, data);
    }
    super.onBackPressed();
  }

  public void onClickElevationOffset(View v) {
    dismissPopups();

    // dismissPopups has just set this to null, so every click builds a fresh popup.
    if (elevationOffsetWindow == null) {
      int offs[] = new int[2];
      final View view = findViewById(R.id.textInfoViewpointElevationOffset);
      view.getLocationOnScreen(offs);

      PopupElevationOffsetView popupView = new PopupElevationOffsetView(this);
      // The SeekBar returned by applyPadding starts at the saved offset.
      popupView.applyPadding().setProgress(savedElevationOffset);

      elevationOffsetWindow = new PopupWindow(popupView,
        LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT,
        false);
      // The popup is placed relative to the offset text: 60 dp to the right and 42 dp above. At
      // density 2 that is +120 px horizontally and -84 px vertically.
      elevationOffsetWindow.showAtLocation(
        popupView,
        Gravity.TOP | Gravity.LEFT,
        offs[0] + (int) (Dimens.density * 60),
        offs[1] - (int) (Dimens.density * 42));

      // close
      popupView.getCloseButton().setOnClickListener(new ElevationOffsetClickListener(this));

      SeekBar listener = popupView.applyPadding();
      // Changes from the seek bar reach this activity through ElevationOffsetSeekListener.
      listener.setOnSeekBarChangeListener(new ElevationOffsetSeekListener(this));
    }
  }

  public void onClickShare(View v) {
    dismissPopups();

    if (shareWindow == null) {
      int offs[] = new int[2];
      final View view = findViewById(R.id.textInfoViewpointLink);
      view.getLocationOnScreen(offs);

      PopupViewpointShareView popupView = new PopupViewpointShareView(this);

      shareWindow = new PopupWindow(popupView,
        LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT,
        false);
      // With BOTTOM gravity, y is measured up from the bottom, so the popup's bottom edge sits at
      // the link's top. For example, 800 - 600 = 200.
      shareWindow.showAtLocation(
        popupView,
        Gravity.BOTTOM | Gravity.LEFT,
        offs[0],
        ScreenMetrics.height - offs[1]);

      popupView.getCloseButton().setOnClickListener(new ShareClickListener(this));
      // applyPadding's return value here receives the open-link listener.
      popupView.applyPadding().setOnClickListener(new OpenLinkClickListener(this, popupView));
      popupView.getCopyButton().setOnClickListener(new CopyLinkClickListener(this, popupView));

    }
  }

  public void onClickVisiblePeaks(View v) {
    dismissPopups();

    if (visiblePeaksWindow == null) {
      View scrollViewViewpointTab = findViewById(R.id.scrollViewViewpointTab);
      int offs[] = new int[2];
      scrollViewViewpointTab.getLocationOnScreen(offs);

      // The margin is 6 dp. At density 1.5 it is 9 px, so a 600 px scroll view gives a list height
      // of 600 - 108 = 492 and a width of the scroll width minus 18.
      int margin = (int) (Dimens.density * 6);
      int height = scrollViewViewpointTab.getHeight() - margin * 12;

      PopupVisiblePeaksView popupView = new PopupVisiblePeaksView(this, height);

      visiblePeaksWindow = new PopupWindow(popupView,
        scrollViewViewpointTab.getWidth() - margin * 2,
        LayoutParams.WRAP_CONTENT,
        true);
      // A background drawable lets this focusable popup close when touched outside.
      visiblePeaksWindow.setBackgroundDrawable(new BitmapDrawable());

      visiblePeaksWindow.showAtLocation(
        popupView,
        Gravity.TOP | Gravity.LEFT,
        offs[0] + margin,
        offs[1] + margin);

      // The controller is created only after the window is shown and is tied to this viewpoint.
      peakListController = new PeakListController(popupView, viewpoint);
      peakListController.refresh();

      popupView.getCloseButton().setOnClickListener(new VisiblePeaksClickListener(this));

      peakListController.getListView().setClickable(true);
      // A tapped peak is handled by PeakItemClickListener with this activity.
      peakListController.getListView().setOnItemClickListener(new PeakItemClickListener(this));
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    onCreateInfoViewpointScreen(savedInstanceState);
    Kiwi.onCreate(this, true);
  }

  @Override
  public Dialog onCreateDialog(int id) {
    Dialog dialog = Kiwi.onCreateDialog(this, id);
    if (dialog != null) return dialog;
    return super.onCreateDialog(id);
  }

  @Override
  public Dialog onCreateDialog(int id, Bundle args) {
    Dialog dialog = Kiwi.onCreateDialog(this, id);
    if (dialog != null) return dialog;
    return super.onCreateDialog(id, args);
  }

  @Override
  public void onDestroy() {
    // The loader and the listener are cleaned up first, and Kiwi is notified last.
    onDestroyInfoViewpointScreen();
    Kiwi.onDestroy(this);
  }

  @Override
  public void onPause() {
    // Popups are dismissed before the pause reaches the superclass and then Kiwi.
    onPauseInfoViewpointScreen();
    Kiwi.onPause(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    Kiwi.onResume(this);
  }

  @Override
  public void onStart() {
    super.onStart();
    Kiwi.onStart(this);
  }

  @Override
  public void onStop() {
    super.onStop();
    Kiwi.onStop(this);
  }
}
