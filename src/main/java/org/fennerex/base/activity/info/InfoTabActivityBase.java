/*
 * Shared base for the tab child screens. Back marks result 200 on the InfoMainScreen parent when
 * that parent has started an update. Preparing the options menu switches the host to tab index 2.
 */
package org.fennerex.base.activity.info;

import android.app.Activity;
import android.view.Menu;
import android.widget.TabHost;

public class InfoTabActivityBase extends Activity {

  @Override
  public void onBackPressed() {
    // The cast assumes the parent is an InfoMainScreen. A null parent yields false.
    boolean wasUpdating = getParent() != null && ((InfoMainScreen) getParent()).isUpdating();
    if (wasUpdating) {
      if (getParent() == null)
        setResult(200);
      else
        getParent().setResult(200);
    }
    super.onBackPressed();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Returning true makes the menu displayable so that onPrepareOptionsMenu runs.
    return true;
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    // Switch to the Coverage tab.
    TabHost tabHost = (TabHost) getParent().findViewById(android.R.id.tabhost);
    tabHost.setCurrentTab(2);
    return true;
  }
}
