/*
 * Shows a popup that listens to every enabled location provider except the passive one, displays
 * the best fix so far with its coordinates and accuracy, and hands a chosen position to the
 * PanoramaListener as a new viewpoint. The constructor registers for updates. onLocationChanged
 * keeps the most accurate fix in lastLocation and bestAccuracy, enables the go-to button, and
 * starts autoCloseTask once accuracy is 100 m or better. autoClose then either reports that
 * location is off, delivers the fix, or starts the task again. The close paths coded here (go-to
 * button, back key, autoClose) go through stopAndDismiss, and release does the same cleanup; both
 * remove the location updates and cancel the task.
 */
package org.fennerex.base.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Iterator;

import org.fennerex.area.alps.R;
import org.fennerex.base.common.CoordinateText;
import org.fennerex.base.panorama.PanoramaListener;
import org.fennerex.base.settings.DeviceCapabilities;
import unnamed.CoordinateFormat;
import org.fennerex.base.view.AccuracyMeterView;

public class GpsLocationDialog extends PopupDialogBase
  implements LocationListener, View.OnClickListener
{
  private final int autoCloseMillis = 2000;
  /**
   * Same 100 m limit that autoClose and onLocationChanged compare bestAccuracy against, though
   * both use the literal value.
   */
  private final float goodAccuracyMeters = 100.0F;
  /**
   * Set only when no provider could be registered; it makes autoClose show the disabled-location
   * alert instead of delivering a fix.
   */
  private boolean gpsDisabled = false;
  AnimationDrawable gpsAnimation;
  /**
   * Most recent accepted fix; while it is null, onClick ignores the go-to button and autoClose
   * keeps waiting.
   */
  private Location lastLocation = null;

  private AccuracyMeterView accuracyMeter;
  private float bestAccuracy;
  private AutoCloseTask autoCloseTask = new AutoCloseTask(this);
  private ImageButton gotoButton;
  private TextView latText;
  private PanoramaListener listener;
  private LocationManager locationManager;
  private TextView lngText;

  public GpsLocationDialog(Context context, PanoramaListener listener)
  {
    super(context);
    setHeaderText(context.getString(R.string.my_location));
    this.listener = listener;
    this.gotoButton = ((ImageButton)findViewById(R.id.GotoButton));
    this.gotoButton.setOnClickListener(this);
    // Stays disabled until onLocationChanged accepts a first fix.
    this.gotoButton.setEnabled(false);
    this.latText = ((TextView)findViewById(R.id.TextViewCoordinatesLat));
    this.lngText = ((TextView)findViewById(R.id.TextViewCoordinatesLng));
    this.accuracyMeter = ((AccuracyMeterView)findViewById(R.id.AccuracyMeterView));
    // Float.MAX_VALUE marks that no fix with accuracy has arrived yet; onLocationChanged relies on
    // it to accept a first fix that has no accuracy.
    this.bestAccuracy = Float.MAX_VALUE;
    ImageView imageView = (ImageView)findViewById(R.id.imageViewGpsAnimation);
    this.gpsAnimation = ((AnimationDrawable)imageView.getBackground());
    imageView.post(new LocationRetryTask(this));
    this.locationManager = ((LocationManager)context.getSystemService("location"));
    boolean registered = false;
    // getProviders(true) returns only enabled providers; the passive one is skipped, since it only
    // relays fixes that others request.
    Iterator iterator = this.locationManager.getProviders(true).iterator();
    while (true)
    {
      if (!iterator.hasNext())
      {
        // No usable provider: report the disabled location service on auto close
        if (!registered)
        {
          this.gpsDisabled = true;
          this.autoCloseTask.start();
        }
        return;
      }
      String provider = (String)iterator.next();
      if (!provider.equals("passive"))
      {
        Log.d("fennerex", "Register to provider: " + provider);
        // Asks for updates at most every 500 ms and every 10 m of movement, delivered to
        // onLocationChanged and the provider callbacks below.
        this.locationManager.requestLocationUpdates(provider, 500L, 10.0F, this);
        registered = true;
      }
    }
  }

  private void stopAndDismiss()
  {
    // Updates are removed first so no late fix reaches the dialog after it closes.
    this.locationManager.removeUpdates(this);
    this.autoCloseTask.cancel();
    if (isShowing())
      dismiss();
  }

  final void autoClose()
  {
    Log.v("fennerex", "autoclose");
    if (this.gpsDisabled)
    {
      stopAndDismiss();
      AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
      builder.setMessage(getContext().getResources().getString(R.string.gps_location_disabled));
      builder.setCancelable(false);
      builder.setPositiveButton(R.string.ok, null);
      builder.create().show();
    }
    else
    {
      // A fix without accuracy leaves bestAccuracy at Float.MAX_VALUE, so it is never delivered
      // here; the task starts again and waits for a better fix.
      if ((this.lastLocation != null) && (this.bestAccuracy <= 100.0F))
      {
        // Coordinates are narrowed to float, which keeps roughly seven significant digits.
        this.listener.onViewpointChanged(new CoordinateText((float)this.lastLocation.getLatitude(), (float)this.lastLocation.getLongitude()));
        stopAndDismiss();
        return;
      }
      this.autoCloseTask.start();
      return;
    }
  }

  @Override
  protected final void release()
  {
    // Same cleanup as stopAndDismiss, but it does not dismiss the dialog.
    this.locationManager.removeUpdates(this);
    this.autoCloseTask.cancel();
  }

  @Override
  public void onClick(View view)
  {
    if ((view == this.gotoButton) && (this.lastLocation != null))
    {
      this.listener.onViewpointChanged(new CoordinateText((float)this.lastLocation.getLatitude(), (float)this.lastLocation.getLongitude()));
      stopAndDismiss();
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean handled;
    // 4 is the back key; closing goes through stopAndDismiss so the location updates are removed
    // too.
    if (keyCode == 4)
    {
      Log.d("fennerex", "Back key pressed");
      stopAndDismiss();
      handled = true;
    }
    else
    {
      handled = super.onKeyDown(keyCode, event);
    }
    return handled;
  }

  @Override
  public void onLocationChanged(Location location)
  {
    Log.d("fennerex", "Location changed: " + location);
    // Accept the first fix without accuracy, otherwise only fixes that are more accurate
    if (((!location.hasAccuracy()) && (this.bestAccuracy == Float.MAX_VALUE)) || (location.hasAccuracy() && (location.getAccuracy() < this.bestAccuracy)))
    {
      if (location.hasAccuracy())
      {
        this.bestAccuracy = location.getAccuracy();
        if (this.bestAccuracy <= 100.0F)
          this.autoCloseTask.start();
      }
      this.gotoButton.setEnabled(true);
      this.lastLocation = location;
      this.latText.setText(CoordinateFormat.formatLatitude(location.getLatitude(), true, DeviceCapabilities.getCoordinateFormat()));
      this.lngText.setText(CoordinateFormat.formatLongitude(location.getLongitude(), true, DeviceCapabilities.getCoordinateFormat())
);
      // Accuracy is shown in whole meters, so 12.6 m shows as 13.
      if (location.hasAccuracy())
        this.accuracyMeter.setAccuraryInMeters(Math.round(location.getAccuracy()));
      else
        this.accuracyMeter.setAccuracyToUnknown();
    }
  }

  @Override
  public void onProviderDisabled(String provider)
  {
    Log.d("fennerex", "onProviderDisabled");
    // When a provider is turned off, the system location settings screen opens so the user can
    // switch it back on.
    Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
    super.getContext().startActivity(intent);
  }

  @Override
  public void onProviderEnabled(String provider)
  {
  }

  @Override
  public void onStatusChanged(String provider, int status, Bundle extras)
  {
    // 0, 1 and 2 are the provider statuses out of service, temporarily unavailable and available;
    // they are only logged.
    switch (status)
    {
    case 0:
      Log.d("fennerex", "Status Changed: Out of Service");
      break;
    case 1:
      Log.d("fennerex", "Status Changed: Temporarily Unavailable");
      break;
    case 2:
      Log.d("fennerex", "Status Changed: Available");
      break;
    default:
      break;
    }
  }
}
