/*
 * Builds the Info/Help tab. It loads its layout, shows a version line made from the app flavor's
 * globe label and the package's version name and code, and fills in two link texts. Every
 * lifecycle callback runs the normal activity handling first and then forwards the event to Kiwi,
 * except dialog creation and activity results, where Kiwi is asked first.
 */
package org.fennerex.base.activity.info;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.amazon.android.Kiwi;

import java.util.Locale;

import org.fennerex.area.alps.R;
import org.fennerex.base.AppFlavor;
import org.fennerex.base.ui.PFTextView;

public class InfoHelpScreen extends InfoTabActivityBase {
  /**
   * onCreate calls this before Kiwi.onCreate, so the content view is already set when Kiwi is
   * notified.
   */
  private void onCreateInfoHelpScreen(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.infohelpscreen);

    try {
      PackageManager pm = getPackageManager();
      PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
      TextView version = (TextView) findViewById(R.id.textViewInfoHelpVersion);
      // For example, a label "X" with versionName "1.2" and versionCode 34 gives "Version: X 1.2
      // (34)". Locale.US keeps the %d digits in ASCII whatever the device locale is.
      version.setText(String.format(Locale.US, "Version: %s %s (%d)", AppFlavor.getGlobeType().getLabel(), pi.versionName, pi.versionCode));
    } catch (PackageManager.NameNotFoundException e) {
      // The lookup is for this app's own package. If it fails, the version view keeps its layout
      // text and the link setup below still runs.
      e.printStackTrace();
    }

    PFTextView linkToDem = (PFTextView) findViewById(R.id.textViewInfoHelpLinkToDem1);
    PFTextView linkToGis = (PFTextView) findViewById(R.id.textViewInfoHelpLinkToPeakDir1);
    linkToDem.setText("www.summitviewer.example/about/resources/dem/");
    linkToGis.setText("www.summitviewer.example/about/resources/gis/");
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Kiwi gets the result first, and the superclass handles it only when Kiwi returns false.
    if (!Kiwi.onActivityResult(this, requestCode, resultCode, data))
      super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    onCreateInfoHelpScreen(savedInstanceState);
    Kiwi.onCreate(this, true);
  }

  @Override
  public Dialog onCreateDialog(int id) {
    // A null from Kiwi means it supplies no dialog for this id, so the platform default is used.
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
    // The superclass always runs before Kiwi in the destroy, pause, resume, start and stop
    // callbacks.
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
