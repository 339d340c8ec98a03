/*
 * Shared base for the coverage map screens: it loads the area index, describes areas with their
 * download size, and starts installs or confirmed removals, while each subclass draws the map in
 * refresh. loadAreas either starts the index download or calls refresh at once. onUpdateSucceeded
 * calls refresh, and onUpdateFailed does nothing.
 */
package org.fennerex.base.activity.info;

import android.app.AlertDialog;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;

import android.view.Menu;
import android.view.View;
import android.widget.TabHost;

import org.fennerex.area.alps.R;
import org.fennerex.base.data.AreaDataListener;
import org.fennerex.base.data.DownloadManager;
import org.fennerex.base.data.area.AreaSettings;
import org.fennerex.base.data.area.DataLoader;
import org.fennerex.base.data.area.DownloadRequest;
import org.fennerex.base.model.DataArea;

public abstract class InfoCoverageScreen extends FragmentActivity
  implements AreaDataListener
{
  protected final String describeArea(String text, DataArea area)
  {
    // The size is the data file plus the index file in bytes, rounded up to whole decimal
    // megabytes: 12,300,000 + 700,000 gives 13MB, and one byte more gives 14MB.
    return text + "\n" + String.format("%s: %dMB", new Object[] { getString(R.string.coverage_data_size), Integer.valueOf((int)Math.ceil((area.getDataFile().getSize() + area.getIndexFile().getSize()) / 1000000.0D)) });
  }

  protected abstract void refresh();

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
  }

  protected final void installArea(DataArea area)
  {
    DataLoader dataLoader = new DataLoader(this, this);
    // Loading starts only when the DataLoader reports that it can load; otherwise the request has
    // no effect.
    if (dataLoader.canLoad())
      dataLoader.load(area);
  }

  protected final void loadAreas(boolean forceDownload)
  {
    // Downloads when no area data exists yet or when forced; otherwise it redraws from the data
    // already there.
    if ((!AreaSettings.hasAreaData()) || (forceDownload))
      new DownloadManager(this, new ProgressListener(this), AreaSettings.getDownloadDir()).start(new DownloadRequest(getString(R.string.download_areainformation), AreaSettings.getIndexUrl(), AreaSettings.getDataDir(), -1L, false, false, ""));
    else
      refresh();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    return true;
  }

  protected final void confirmRemove(DataArea area)
  {
    new AlertDialog.Builder(this).setTitle(getString(android.R.string.dialog_alert_title)).setMessage(getString(R.string.coverage_remove_area)).setPositiveButton(getString(android.R.string.yes), new ConfirmRemoveListener(this, area)).setNegativeButton(getString(android.R.string.no), new CancelListener(this)).show();
  }

  public void backButtonClicked(View view)
  {
    finish();
  }

  @Override
  public final void onUpdateFailed()
  {
  }

  @Override
  public final void onUpdateSucceeded()
  {
    refresh();
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu)
  {
    TabHost tabHost = (TabHost)getParent().findViewById(android.R.id.tabhost);
    // Switches the parent tab host to its third tab instead of showing a menu.
    tabHost.setCurrentTab(2);
    return true;
  }

  @Override
  public void onBackPressed()
  {
    // While the parent InfoMainScreen reports an update in progress, result 200 is set on it
    // before normal back handling.
    if (getParent() != null && ((InfoMainScreen) getParent()).isUpdating())
    {
      if (getParent() == null)
        this.setResult(200);
      else
        getParent().setResult(200);
    }
    super.onBackPressed();
  }
}
