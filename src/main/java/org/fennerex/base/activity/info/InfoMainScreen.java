/*
 * Hosts the info screens as a TabActivity with five tabs, each backed by an Intent for a child
 * activity. Custom buttons drive the tabs. tabHandler maps a button id to a tab index, and
 * highlightTab restyles the buttons and copies the chosen label into the title bar. The index
 * order 0 to 4 is fixed by the order of addTab calls and is shared by highlightTab, tabHandler and
 * the child screens. The update button starts a DataLoader reload and sets updateStarted, which
 * child tabs read through isUpdating when back is pressed. Lifecycle events are forwarded to Kiwi.
 */
package org.fennerex.base.activity.info;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TabHost;

import com.amazon.android.Kiwi;

import org.fennerex.area.alps.R;
import org.fennerex.base.AppFlavor;
import org.fennerex.base.Dimens;
import org.fennerex.base.GlobeType;
import org.fennerex.base.GpsType;
import org.fennerex.base.model.AreaList;
import org.fennerex.base.activity.search.SearchMapScreen;
import org.fennerex.base.data.AreaDataListener;
import org.fennerex.base.data.area.AreaSettings;
import org.fennerex.base.data.area.DataLoader;
import org.fennerex.base.common.CoordinateText;
import unnamed.FontConfig;
import org.fennerex.base.ui.PFTextView;

/**
 * InfoMainScreen holds the tabs Viewpoint, Settings, Coverage, Buy and Info/Help.
 */
public class InfoMainScreen extends TabActivity implements AreaDataListener {
  /**
   * The buttons correspond to tab indexes 0 to 4 in declaration order.
   */
  private Button viewpointButton, settingsButton, coverageButton, buyButton, infoHelpButton;
  private PFTextView titleText;
  private TabHost tabHost;
  /**
   * Becomes true only when a reload actually starts and is never cleared in this class.
   * InfoTabActivityBase reads it to set result 200.
   */
  private boolean updateStarted = false;

  /**
   * Each index from 0 to 4 selects exactly one button. An index outside that range deselects all
   * of them and leaves the title unchanged. For example, i = 2 selects the coverage button and
   * sets the title to its text.
   */
  final void highlightTab(int i) {
    styleTabButton(viewpointButton, i == 0);
    styleTabButton(settingsButton, i == 1);
    styleTabButton(coverageButton, i == 2);
    styleTabButton(buyButton, i == 3);
    styleTabButton(infoHelpButton, i == 4);
  }

  private void styleTabButton(Button btn, boolean checked) {
    // Only the checked button writes the title, so the title follows the selected tab.
    if (checked)
      titleText.setText(btn.getText());
    btn.setSelected(checked);
    if (checked) {
      btn.setTextColor(FontConfig.selectedTextColor);
    } else {
      btn.setTextColor(FontConfig.textColor);
    }
  }

  private void onCreateInfoMainScreen(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // requestWindowFeature must run before setContentView, or Android throws.
    requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
    getWindow().setFlags(
      WindowManager.LayoutParams.FLAG_FULLSCREEN,
      WindowManager.LayoutParams.FLAG_FULLSCREEN);

    setContentView(R.layout.infomainscreen);
    // The title bar layout is installed after the content view, and textTitle is looked up only
    // after both layouts are in place.
    getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.titlebar);

    titleText = (PFTextView) findViewById(R.id.textTitle);

    PFTextView updateText = (PFTextView) findViewById(R.id.textUpdate);
    updateText.setVisibility(View.VISIBLE);

    tabHost = getTabHost();
    viewpointButton = (Button) findViewById(R.id.tab_button_viewpoint);
    settingsButton = (Button) findViewById(R.id.tab_button_settings);
    coverageButton = (Button) findViewById(R.id.tab_button_coverage);
    buyButton = (Button) findViewById(R.id.tab_button_buy);
    infoHelpButton = (Button) findViewById(R.id.tab_button_infohelp);

    if (Dimens.smallScreen) {
      viewpointButton.setTextSize(Dimens.tabTextSize);
      // Style 0 is Typeface.NORMAL, so small screens get smaller, non-bold-styled labels.
      viewpointButton.setTypeface(null, 0);
      settingsButton.setTextSize(Dimens.tabTextSize);
      settingsButton.setTypeface(null, 0);
      coverageButton.setTextSize(Dimens.tabTextSize);
      coverageButton.setTypeface(null, 0);
      buyButton.setTextSize(Dimens.tabTextSize);
      buyButton.setTypeface(null, 0);
      infoHelpButton.setTextSize(Dimens.tabTextSize);
      infoHelpButton.setTypeface(null, 0);
    }

    // Only the button is hidden. The coverage tab is still added at index 2, so the other indexes
    // do not shift.
    if (!AppFlavor.getGlobeType().equals(GlobeType.Earth))
      coverageButton.setVisibility(View.GONE);

    // The same applies here: the buy tab stays at index 3 even when its button is gone.
    if (!AppFlavor.getGpsType().equals(GpsType.Garmin))
      buyButton.setVisibility(View.GONE);

    TabHost.TabSpec spec;
    TabHost th = tabHost;

    // The coordinates from the launching intent are copied into the viewpoint and coverage
    // intents.
    CoordinateText coordinateText = CoordinateText.fromIntent(getIntent());

    Intent intentViewpoint = new Intent(this, InfoViewpointScreen.class);
    coordinateText.writeTo(intentViewpoint);

    Intent intentSettings = new Intent().setClass(this, InfoSettingsScreen.class);

    Intent intentCoverage = null;
    // The Google Maps coverage screen is used when SearchMapScreen reports Play availability, and
    // the OSM screen otherwise.
    if (SearchMapScreen.isGooglePlayAvailable(this)
)
      intentCoverage = new Intent(this, InfoCoverageGoogleMapsScreen.class);
    else
      intentCoverage = new Intent(this, InfoCoverageOsmMapScreen.class);

    coordinateText.writeTo(intentCoverage);

    Intent intentBuy = new Intent().setClass(this, InfoBuyScreen.class);
    Intent intentInfoHelp = new Intent().setClass(this, InfoHelpScreen.class);

    // The order of these addTab calls defines the indexes used by highlightTab, tabHandler and
    // InfoTabActivityBase's setCurrentTab(2).
    spec = th.newTabSpec("tab_viewpoint")
      .setIndicator("Viewpoint")
      .setContent(intentViewpoint);
    th.addTab(spec);

    spec = th.newTabSpec("tab_settings")
      .setIndicator("Settings")
      .setContent(intentSettings);
    th.addTab(spec);

    spec = th.newTabSpec("tab_coverage")
      .setIndicator("Coverage")
      .setContent(intentCoverage);
    th.addTab(spec);

    spec = th.newTabSpec("tab_buy")
      .setIndicator("Buy")
      .setContent(intentBuy);
    th.addTab(spec);

    spec = th.newTabSpec("tab_infohelp")
      .setIndicator("Info/Help")
      .setContent(intentInfoHelp);
    th.addTab(spec);

    th.setOnTabChangedListener(new TabChangeListener(this));

    // A true "displaysettings" extra opens Settings at index 1. A missing or false extra opens
    // Viewpoint at index 0.
    if (getIntent().getBooleanExtra("displaysettings", false))
      tabHost.setCurrentTab(1);
    else
      tabHost.setCurrentTab(0);

    // The first tab is highlighted here directly rather than through a tab-change callback.
    highlightTab(tabHost.getCurrentTab());
  }

  private void onResumeInfoMainScreen() {
    // On API 9 and later the screen is locked to landscape while still allowing sensor flips. On
    // older versions the orientation is left as it is.
    if (Build.VERSION.SDK_INT >= 9)
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    super.onResume();
  }

  public final boolean isUpdating() {
    return updateStarted;
  }

  public void backButtonClicked(View v) {
    // Sending a down and up pair makes the button behave like a hardware back press routed through
    // this activity.
    dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
  }

  /**
   * Both update callbacks are empty, so updateStarted stays true after a reload succeeds or fails.
   */
  @Override
  public final void onUpdateSucceeded() {
  }

  @Override
  public final void onUpdateFailed() {
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (!Kiwi.onActivityResult(this, requestCode, resultCode, data))
      super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    onCreateInfoMainScreen(savedInstanceState);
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
    // The orientation is requested before super.onResume, and Kiwi is notified afterwards.
    onResumeInfoMainScreen();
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

  /**
   * Any id not listed is ignored and leaves the current tab as it is.
   */
  public void tabHandler(View v) {
    final int id = v.getId();
    if (id == R.id.tab_button_viewpoint) {
      tabHost.setCurrentTab(0);
    } else if (id == R.id.tab_button_settings) {
      tabHost.setCurrentTab(1);
    } else if (id == R.id.tab_button_coverage) {
      tabHost.setCurrentTab(2);
    } else if (id == R.id.tab_button_buy) {
      tabHost.setCurrentTab(3);
    } else if (id == R.id.tab_button_infohelp) {
      tabHost.setCurrentTab(4);
    }
  }

  public void updateButtonClicked(View v) {
    Log.d("summitviewer", "Updateing data...");
    // The reload uses the area id and version currently stored in AreaSettings.
    AreaList area = new AreaList(AreaSettings.getAreaId(), AreaSettings.getAreaVersion());
    // This activity is passed for both constructor arguments, once as itself and once as the
    // AreaDataListener.
    DataLoader dataLoader = new DataLoader(this, this);
    boolean state = dataLoader.isReady();
    // When the loader is not ready, nothing is loaded and updateStarted keeps its previous value.
    if (state) {
      dataLoader.load(area, true);
      updateStarted = true;
    }
  }
}
