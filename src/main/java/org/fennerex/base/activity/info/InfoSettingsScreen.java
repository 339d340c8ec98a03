/*
 * Settings tab with four two-button toggles: distance units, font size, degree format and
 * autotilt. Each toggle starts with its left button selected when DeviceCapabilities reports
 * metric units, normal font size, text degree format or vertical-scroll support, respectively.
 * Each toggle then gets its own listener built from this activity and the base context. Lifecycle
 * events are forwarded to Kiwi after the normal handling.
 */
package org.fennerex.base.activity.info;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.amazon.android.Kiwi;

import org.fennerex.area.alps.R;
import org.fennerex.base.settings.DegreeFormat;
import org.fennerex.base.settings.DeviceCapabilities;
import unnamed.AppSettings.DistanceUnit;
import org.fennerex.base.settings.FontSize;
import org.fennerex.base.ui.ButtonToggle;

public class InfoSettingsScreen extends InfoTabActivityBase {
  /**
   * Each toggle pairs a left and a right button found by id in this layout. The layout must be set
   * before they are built.
   */
  ButtonToggle unitsToggle, fontSizeToggle, degreeToggle, autotiltToggle;

  private void onCreateInfoSettingsScreen(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.infosettingsscreen);

    // Every listener receives the base context, not the activity context.
    Context context = getBaseContext();

    unitsToggle = new ButtonToggle(this, R.id.buttonUnitsLeft, R.id.buttonUnitsRight);
    // Only metric selects the left button; any other DistanceUnit selects the right one.
    unitsToggle.setLeftSelected(DeviceCapabilities.getDistanceUnit() == DistanceUnit.metric);
    unitsToggle.setOnToggleListener(new UnitsToggleListener(this, context));

    fontSizeToggle = new ButtonToggle(this, R.id.buttonFontSizeLeft, R.id.buttonFontSizeRight);
    // The same comparison applies here: only FontSize.normal selects left.
    fontSizeToggle.setLeftSelected(DeviceCapabilities.getFontSize() == FontSize.normal);
    fontSizeToggle.setOnToggleListener(new FontSizeToggleListener(this, context));

    degreeToggle = new ButtonToggle(this, R.id.buttonDegreeLeft, R.id.buttonDegreeRight);
    degreeToggle.setLeftSelected(DeviceCapabilities.getDegreeFormat() == DegreeFormat.text);
    degreeToggle.setOnToggleListener(new DegreeToggleListener(this, context));

    autotiltToggle = new ButtonToggle(this, R.id.buttonAutotiltLeft, R.id.buttonAutotiltRight);
    // Autotilt has no enum. The left button is selected when vertical scroll is supported.
    autotiltToggle.setLeftSelected(DeviceCapabilities.supportsVerticalScroll());

    autotiltToggle.setOnToggleListener(new AutotiltToggleListener(this, context));
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (!Kiwi.onActivityResult(this, requestCode, resultCode, data))
      super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The toggles are built before Kiwi.onCreate runs.
    onCreateInfoSettingsScreen(savedInstanceState);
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
    super.onDestroy();
    Kiwi.onDestroy(this);
  }

  @Override
  public void onPause() {
    super.onPause();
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
