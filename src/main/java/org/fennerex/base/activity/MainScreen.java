/*
 * Abstract activity that shows a scrollable panorama drawn through a map view, where horizontal
 * scroll maps to compass azimuth and vertical scroll maps to elevation angle. onCreate sets up
 * screen metrics, the native panorama calculator, the map view and the overlays and controllers
 * tied to a shared scroller. It then picks a viewpoint and hands it to startLoading, which either
 * offers a data download or starts the native calculation. updateCalculation then advances
 * panoramaState from Initial to Calculating to Done as data loads, and reschedules itself through
 * updateTimer at the end of every pass. Touch, scroll, compass, GPS and other-screen results all
 * feed back into scrolling, peak selection or a new load.
 */
package org.fennerex.base.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.fennerex.area.alps.R;
import org.fennerex.base.Tracker;
import org.fennerex.base.TrackerEvent;
import org.fennerex.base.activity.info.InfoMainScreen;
import org.fennerex.base.activity.search.SearchMainScreen;
import org.fennerex.base.activity.util.ActivityBase;
import org.fennerex.base.activity.util.RelativeLayoutEx;
import org.fennerex.base.model.AreaList;
import org.fennerex.base.model.DataArea;
import org.fennerex.base.common.PanoramaCalcInitializer;
import org.fennerex.base.common.format.UnitFormatter;
import org.fennerex.base.jni.PanoramaCalcNativeLib;
import org.fennerex.base.jni.ScreenPoint;
import org.fennerex.base.data.AreaDataListener;
import org.fennerex.base.panorama.BinocularsController;
import org.fennerex.base.panorama.CompassSensor;
import org.fennerex.base.panorama.PanoramaInteractionListener;
import org.fennerex.base.panorama.PanoramaListener;
import org.fennerex.base.panorama.PanoramaOverlay;
import org.fennerex.base.panorama.PanoramaStateListener;
import org.fennerex.base.panorama.ShowMePeakController;
import org.fennerex.base.data.area.AreaSettings;
import org.fennerex.base.panorama.data.DataCache;
import org.fennerex.base.panorama.data.DataCacheStore;
import org.fennerex.base.data.area.DataLoader;
import org.fennerex.base.view.BinocularsView;
import org.fennerex.base.view.CompassButton;
import org.fennerex.base.view.HorizonView;
import org.fennerex.base.view.ShowMePeakView;
import org.fennerex.base.view.util.MapGestureListener;
import org.fennerex.base.view.util.MapViewEx;

/**
 * Subclasses supply the globe type, the panorama style and the data URI. Everything else is shared
 * here and wired to the map, area data and panorama callback interfaces.
 */
public abstract class MainScreen extends ActivityBase implements org.osmdroid.events.MapListener, AreaDataListener, PanoramaInteractionListener, PanoramaStateListener, PanoramaListener, MapGestureListener
{
	/**
	 * Holds a search result that arrives in onActivityResult before the views exist.
	 * resolveViewpoint consumes and clears it, and onDataReady consumes pendingSource together
	 * with it.
	 */
	static org.fennerex.base.common.CoordinateText pendingViewpoint = null;
	static TrackerEvent pendingSource = TrackerEvent.ignore;
	
	/**
	 * Static, so one native calculator outlives activity re-creation. nativeInitialized makes sure
	 * init runs at most once per process, even though onCreate can run many times.
	 */
	private static PanoramaCalcNativeLib panoramaCalc = new PanoramaCalcNativeLib();
	private static boolean nativeInitialized = false;
	/**
	 * Built from the same static calculator and passed to each new MapViewEx, so tiles come from
	 * the panorama computation and not from a network map source.
	 */
	private static org.fennerex.base.view.util.TileCacheProvider tileCacheProvider = new org.fennerex.base.view.util.TileCacheProvider(panoramaCalc);

	MapViewEx mapView;
	TextView viewpointText;
	RelativeLayout peakPopupLayout;
	org.fennerex.base.common.CoordinateText viewpoint = new org.fennerex.base.common.CoordinateText();
	org.fennerex.base.panorama.PanoramaScroller panoramaScroller;
	
	private org.fennerex.base.common.MetaDataEntry selectedPeak;
	private org.fennerex.base.common.licensing.LocationProvider locationProvider;

	private TextView degreeText;
	private org.fennerex.base.view.CompassButton compassButton;
	private org.fennerex.base.view.HorizonView horizonView;
	private ProgressBar progressBar;

	private org.fennerex.base.panorama.PanoramaOverlay panoramaOverlay;
	private org.fennerex.base.panorama.BinocularsController binocularsController;
	private ShowMePeakController showMePeakController;
	private DeviceCapabilitiesListener capabilitiesListener;
	
	/**
	 * Startup until the first successful startLoading. Initial while area data is read.
	 * Calculating once enough sectors are loaded. Done when everything is loaded. Touch and
	 * selection code ignores input in Startup and Initial.
	 */
	private PanoramaState panoramaState = PanoramaState.Startup;
	private boolean viewsInitialized = false;
	private boolean displayInitialized = false;
	/**
	 * Set by every in-range scroll. While it stays false, updateCalculation keeps re-aligning the
	 * vertical scroll to the computed horizon.
	 */
	private boolean recalculationNeeded = false;
	/**
	 * Makes the "newer data" question appear only on the first startLoading of this activity
	 * instance.
	 */
	private boolean downloadPromptShown = false;

	private UpdateTimer updateTimer = new UpdateTimer(this);
	private boolean paused = false;
	private boolean multiTouchSupported = true;
	private boolean backPressedOnce = false;

	private static CompassSensor compassSensor;

	public MainScreen()
	{
		super();
	}
	
	public abstract org.fennerex.base.GlobeType getMapType();
	public abstract org.fennerex.base.GpsType getPanoramaStyle();
	
	/**
	 * Zoom level passed to AreaList.isUpdateAvailable when checking for newer data. Subclasses may
	 * override it.
	 */
	protected int getDefaultZoom()
	{
		return 4;
	}
	
	/**
	 * Returns the first configured viewpoint for the current globe type, or
	 * CoordinateText.createDefault() when that list is empty.
	 */
	protected org.fennerex.base.common.CoordinateText getDefaultViewpoint()
	{
		List<org.fennerex.base.common.CoordinateText> defaultViewpoints = org.fennerex.base.AppFlavor.getDefaultViewpoints(org.fennerex.base.AppFlavor.getGlobeType());
		
		org.fennerex.base.common.CoordinateText defaultViewpoint;
		if(defaultViewpoints.size() > 0)
		{
			Log.v("summitview", "Get default viewpoint");
			defaultViewpoint = defaultViewpoints.get(0); 
		}
		else
		{
			defaultViewpoint = org.fennerex.base.common.CoordinateText.createDefault();
		} 
		return defaultViewpoint;
	}
	
	protected abstract Uri getDataUri();

	/**
	 * Overridable factory. The created provider is stored in locationProvider so that onDestroy
	 * can release it.
	 */
	protected org.fennerex.base.common.licensing.LocationProvider createLocationProvider()
	{
		return new org.fennerex.base.common.licensing.GpsLocationProvider(this);
	}
	
	/**
	 * Builds a non-cancelable dialog with buy and exit buttons, plus a key listener. Callers
	 * either show it directly or wrap it with create() in onCreateDialog.
	 */
	private AlertDialog.Builder createLicenseDialog(String text)
	{
		return new AlertDialog.Builder(this).setTitle(R.string.unlicensed_dialog_title).setMessage(text)
				.setPositiveButton(R.string.buy_button, new BuyClickListener(this)).
				setNegativeButton(R.string.exit, new ExitClickListener(this)).
				setCancelable(false).setOnKeyListener(new LicenseKeyListener(this));
	}
	
	/**
	 * True when the installed version name contains "debug", "test" or "beta". If the package
	 * lookup fails, the stack trace is printed and the result stays false.
	 */
	private boolean isTestBuild()
	{
		boolean testBuild = false;
		try
		{
			PackageInfo packageInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
			if(packageInfo.versionName.contains("debug")
					|| packageInfo.versionName.contains("test")
					|| packageInfo.versionName.contains("beta"))
			{
				testBuild = true;
			}
		} 
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return testBuild;
	}
	
	/**
	 * Test builds get a fixed expiry, which is logged and stored in LicenseStore. They are then
	 * either blocked by the license dialog or shown a toast. Other builds create a location
	 * provider and call request() only when the provider reports that it is required.
	 */
	protected void checkLicense()
	{
		boolean validLicense = false;
		if (isTestBuild())
        {
			Calendar validUntil = Calendar.getInstance();
			validUntil.set(2015, 5, 15);				//expire beta version			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			Log.i("summitview", "Beta version valid until " + sdf.format(validUntil.getTime()));
			
			org.fennerex.base.common.licensing.LicenseStore.setValidUntil(validUntil.getTime());
			Calendar now = Calendar.getInstance();
			if (now.after(validUntil))
			{
				createLicenseDialog("Beta version not longer valid. Get SummitView from Android Market, please.").show();
			}
			else
			{
				Toast.makeText(getApplicationContext(), "Test version valid until " + sdf.format(validUntil.getTime()), Toast.LENGTH_SHORT).show();
				validLicense = true;
			}
	        if (validLicense)
	        {
				Log.i("summitview", "License checking not necessary");
	        }
        }
		else
		{
			org.fennerex.base.common.licensing.LocationProvider provider = locationProvider = createLocationProvider();
            if(provider.isRequired())
            {
            	provider.request();
            }
		}
		
	}
	
	/**
	 * Central loading path, used by onCreate, intents, activity results, GPS, the goto button and
	 * data callbacks. Nothing happens unless DataLoader reports data as available. When a prompt
	 * is needed, loading continues only through that dialog's listeners, which receive the
	 * destination and source.
	 */
	private void startLoading(org.fennerex.base.common.CoordinateText destination, TrackerEvent source)
	{
		Log.i("summitview", "Start loading: " + destination.getName());
		resetInteraction();
		
		DataLoader dataLoader = new DataLoader(this, this);
		if (dataLoader.isAvailable())
		{
						
			AreaList areaList = new AreaList(AreaSettings.getDataDir(), AreaSettings.getCacheDir());
			
			// On the first call only, if newer data exists, this shows the update question and
			// returns. The OK and Later listeners are then responsible for carrying on with the
			// destination.
			if (!downloadPromptShown)
			{
				downloadPromptShown = true;
				if (areaList.isUpdateAvailable(getDefaultZoom()))
				{
					new AlertDialog.Builder(this).setTitle(getString(R.string.download_activity_title))
					.setMessage(String.format(Locale.US, getString(R.string.download_activity_newerdata_question))).
							setPositiveButton(getString(R.string.ok), new DownloadConfirmListener(this, destination, source, dataLoader, areaList)).
							setNegativeButton(getString(R.string.later), new DownloadLaterListener(this, destination, source)).show();
					return;
				}
			}
			
			// Null means no locally known area contains the destination.
			DataArea destinationArea = areaList.findArea(destination);
			if (destinationArea == null)
			{
				// For an Earth flavor, or whenever the area count is not exactly one, the user is
				// offered a download. A non-Earth flavor with a single area can only mean the
				// point lies outside that area.
				if (org.fennerex.base.AppFlavor.getGlobeType().equals(org.fennerex.base.GlobeType.Earth)
						|| (areaList.getAreas().size() != 1))
				{
					//Message: ask for downloading area
					new AlertDialog.Builder(this).setTitle(getString(R.string.download_activity_title))
							.setMessage(String.format(Locale.US, getString(R.string.download_activity_downloadnewarea_question))).
							setPositiveButton(getString(R.string.ok), new DownloadAreaListener(this, destination, source, dataLoader)).
							setNegativeButton(getString(R.string.cancel), new CancelDownloadListener(this, source)).show();
				}
				else
				{
					//Message: out of range
					new AlertDialog.Builder(this).setTitle(getString(R.string.warning))
						.setMessage(getString(R.string.out_of_range) + "\n(" + destination.getName() + ")").
						setPositiveButton(getString(R.string.ok), null).show();
				}			
			}
			else
			{

				Log.v("summitview", String.format("Using %s", destinationArea.toString()));
				//start loading
			    //set zoom to scale 6
				mapView.getController().setZoom(6);
				scrollToAzimuth(destination.getDirection());
				updateCompassAndHorizon();
				
				//fill panoramaCalc with data
				this.panoramaState = PanoramaState.Initial;
				// Map drawing is suspended and scrolling is handed to the scroller while in
				// Initial. updateCalculation reverses both once enough sectors have loaded.
				mapView.setWillNotDraw(true);
				panoramaScroller.setScrollEnabled(true);
				binocularsController.hide();
				progressBar.setVisibility(View.VISIBLE);

				
				ScreenPoint currentViewPoint = new ScreenPoint((int)mapView.getMapScrollX(), mapView.getZoomLevel(), 50);
				
				// Starts the native load with the area's data and index files, the destination's
				// coordinates and secondary elevation, and the current screen point.
				panoramaCalc.start(AreaSettings.getFilePath(destinationArea.getDataPath()),
						AreaSettings.getFilePath(destinationArea.getIndexPath()), destination.getLatitude(), destination.getLongitude(), destination.getSecondaryElevation(),
						currentViewPoint.x, currentViewPoint.y);
						

				viewpointText.setText(String.format(Locale.US, "%s: %s", getResources().getText(R.string.viewpoint), destination.getName()));
				
				// The destination becomes the current viewpoint and is persisted, so a later
				// resolveViewpoint can restore it through fromPreferences.
				viewpoint = destination;
				viewpoint.saveTo(this);
				
				mapView.invalidate();
				
				// TrackerEvent.ignore suppresses analytics. This happens, for example, when
				// onDataReady runs with no pending search source.
				if(!source.equals(TrackerEvent.ignore))
				{
					Tracker.logArea(this, destinationArea.getName());
					Tracker.logEvent(this, source, destination);
				}
			}			
		}
	}	
	
	public static org.fennerex.base.jni.PanoramaCalcNativeLib getPanoramaCalc()
	{
		return panoramaCalc;
	}

	/**
	 * Called from onCreate, onResume and the update timer. In Initial it waits for enough loaded
	 * circle sectors. In Calculating it keeps updating the scroller until isAllLoaded. In Startup
	 * and Done it does nothing except reschedule.
	 */
	final void updateCalculation()
	{
		if (panoramaState == PanoramaState.Initial)
		{
			panoramaOverlay.reset();
			// Until this returns true the state stays Initial and the progress bar stays visible.
			// The method simply reschedules and checks again on the next tick.
			if (panoramaCalc.hasManyLoadedCircleSectors())
			{
				// An elevation of 0 is treated as unknown and replaced by the terrain elevation at
				// the viewpoint, which the label then shows.
				if (viewpoint.getElevation() == 0)
					viewpoint.setElevation(panoramaCalc.getViewpointDemElevation());
				updateViewpointLabel();
					
				recalculationNeeded = false;
				panoramaState = PanoramaState.Calculating;
				progressBar.setVisibility(View.GONE);
				// Aligns the vertical scroll to the horizon before drawing is re-enabled, so the
				// first visible frame already shows the peaks.
				resetScrollAfterRecalc();
				mapView.setWillNotDraw(false);
				panoramaScroller.setScrollEnabled(false);
				panoramaScroller.setPosition((int)mapView.getMapScrollX(), (int)mapView.getMapScrollY(), mapView.getZoomLevel());				
			}
		}
		else if (panoramaState == PanoramaState.Calculating)
		{
			// setPosition is used once on completion, while update is used for intermediate passes
			// during loading.
			if (panoramaCalc.isAllLoaded())
			{
				panoramaState = PanoramaState.Done;
				panoramaScroller.setPosition((int)mapView.getMapScrollX(), (int)mapView.getMapScrollY(), mapView.getZoomLevel());
			}
			else
			{
				panoramaScroller.update((int)mapView.getMapScrollX(), (int)mapView.getMapScrollY(), mapView.getZoomLevel());
			}
			// Keeps following the horizon as data arrives, but only until the user scrolls, which
			// sets recalculationNeeded.
			if (!recalculationNeeded)
				resetScrollAfterRecalc();
		}
		updateTimer.schedule();

	}
	
	/**
	 * Produces "label: name (main)" or, when a secondary elevation is nonzero, "label: name (main
	 * sub)", using UnitFormatter for both parts.
	 */
	final void updateViewpointLabel()
	{
		viewpointText.setText(String.format(Locale.US, "%s: %s (%s)", getResources().getText(R.string.viewpoint), viewpoint.getName(),
				(viewpoint.getSecondaryElevation() != 0
					? UnitFormatter.formatMain(viewpoint.getElevation()) + " " + UnitFormatter.formatSub(viewpoint.getSecondaryElevation())
					: UnitFormatter.formatMain(viewpoint.getElevation()))));
	}
	
	/**
	 * Priority order: first a pending search result (which is then cleared), then a valid
	 * viewpoint in the launch intent's URI, then the last saved viewpoint. Any invalid or
	 * placeholder result falls back to getDefaultViewpoint.
	 */
	private org.fennerex.base.common.CoordinateText resolveViewpoint()
	{
		org.fennerex.base.common.CoordinateText destination;
		if (pendingViewpoint != null)
		{
			//show view with search result set from search task
			Log.v("summitview", "Load viewpoint from task");
			destination = pendingViewpoint;
			pendingViewpoint = null;
		}
		else
		{
			Uri data;
			if ((getIntent() != null) && ((data = getIntent().getData()) != null))
			{
				destination = org.fennerex.base.common.CoordinateText.fromUri(data);
				if (destination.isValid())
					Log.d("summitview", "created viewpoint from uri :" + data.toString());
			}
			else
			{
				destination = null;
			}
			
			if (destination == null || !destination.isValid())
			{
				//show last view
				destination = org.fennerex.base.common.CoordinateText.fromPreferences(this);
			}
		}
	
		if (!destination.isValid() || destination.isPlaceholder())
		{
			destination = getDefaultViewpoint();
		}
		
		return destination;
	}

	/**
	 * Returns an empty CoordinateText when the intent or its data is missing. Callers must check
	 * isValid before loading.
	 */
	private static org.fennerex.base.common.CoordinateText viewpointFromIntent(Intent intent)
	{
		org.fennerex.base.common.CoordinateText destination;
		if ((intent != null) && ((intent.getData()) != null))
		{
			Uri data = intent.getData();
			destination = org.fennerex.base.common.CoordinateText.fromUri(data);
			if (destination.isValid())
				Log.d("summitview", "created viewpoint from uri :" + data.toString());
		}
		else
		{
			destination = new org.fennerex.base.common.CoordinateText();
		}
		return destination;		
	}

	/**
	 * Does nothing if the popup is already gone. Otherwise it starts the hide animation, and
	 * PopupHideAnimationListener handles what happens when it ends.
	 */
	private void hidePopup()
	{
		if (peakPopupLayout.getVisibility() != View.GONE)
		{
			showMePeakController.hide();
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.popup_hide);
            anim.setAnimationListener(new PopupHideAnimationListener(this));
			peakPopupLayout.startAnimation(anim);
		}
	}
	
	/**
	 * Elevation comes from the vertical scroll. At zoom 6 the map size is 256*64 = 16384, so
	 * scrollY -512 gives -512*360/16384 = -11.25 degrees. Java's % keeps the sign, so the value
	 * stays negative.
	 */
	private void updateCompassAndHorizon()
	{
		float azimuth = getCurrentDirection();
		int mapSize = 256 * (1 << mapView.getZoomLevel());
		float elevation = (int)mapView.getMapScrollY() * 360.0f / mapSize % 360.0f;
		degreeText.setText(UnitFormatter.formatDirection(azimuth));
		compassButton.setDirectionAndZoom(azimuth, getZoomFactor());
		horizonView.setHorizonAndZoom(elevation, getZoomFactor());
	}

	/**
	 * Scroll position mapSize/2 faces north. At zoom 6, scrollX 8192 gives 8192*360/16384 + 180 =
	 * 360, which % 360 turns into 0. scrollX 0 gives 180.
	 */
	private float getCurrentDirection()
	{
		int mapSize = 256 * (1 << mapView.getZoomLevel());
		float azimuth = (int)mapView.getMapScrollX() * 360.0f / mapSize + 180;
		azimuth %= 360;
		return azimuth;
	}
	
	/**
	 * Called before loading or switching screens. It stops the compass, closes the popup and both
	 * overlays, and re-arms the double-back exit.
	 */
	private void resetInteraction()
	{
		if (compassButton.isChecked())
		{	
			compassSensor.stop();
			compassButton.setChecked(false);
		}
		hidePopup();
		binocularsController.hide();
		showMePeakController.hide();
		backPressedOnce = false;
	}
	
	/**
	 * Powers of two relative to zoom 6: zoom 4 gives 1/4, zoom 6 gives 1, zoom 8 gives 4.
	 */
	private float getZoomFactor()
	{
		float zoomFactor = 1.0f;
		int zoomLevel = mapView.getZoomLevel() - 6;
		if (zoomLevel < 0)
			zoomFactor = zoomFactor / (1 << -zoomLevel);
		else if (zoomLevel > 0)
			zoomFactor = zoomFactor * (1 << zoomLevel);
		return zoomFactor;
	}
	
	/**
	 * Before the panorama exists, touches are left unhandled. Afterwards, a visible popup is
	 * closed first. Otherwise the peak pointer is hidden and the binoculars are toggled at the
	 * current scroll position.
	 */
	private boolean hideOverlaysOnTouch()
	{
		boolean handled = true;
		if ((panoramaState == PanoramaState.Startup) || (panoramaState == PanoramaState.Initial))
			handled = false;
		else
		{
			if(peakPopupLayout.getVisibility() == View.VISIBLE)
			{
				hidePopup();
			}
			else
			{
				showMePeakController.hide();
				if(binocularsController.isShown())
					binocularsController.hide();
				else
					binocularsController.show((int)mapView.getMapScrollX(), (int)mapView.getMapScrollY(), mapView.getZoomLevel());
			}
		}
		return handled;
	}
	
	/**
	 * Inverse of getCurrentDirection. At zoom 6, azimuth 0 gives (0 + 8192) % 16384 = 8192, and
	 * azimuth 90 gives 4096 + 8192 = 12288.
	 */
	@Override
	public final void scrollToAzimuth(float azimuth)
	{
		int mapSize = 256 * (1 << mapView.getZoomLevel());
		float x = (mapSize * azimuth / 360 + mapSize / 2) % mapSize;
		mapView.scrollTo((int)x, (int)mapView.getMapScrollY());
	}
	
	/**
	 * Moves vertically only when DeviceCapabilities allows it. Otherwise only the azimuth is
	 * applied and the current vertical scroll is kept.
	 */
	@Override
	public final void scrollToAngles(float azimuth, float elevation)
	{
		if (org.fennerex.base.settings.DeviceCapabilities.supportsVerticalScroll())
		{
			int mapSize = 256 * (1 << mapView.getZoomLevel());
			float x = (mapSize * azimuth / 360 + mapSize / 2) % mapSize;
			float y = mapSize * elevation / 360 % mapSize;
			mapView.scrollTo((int)x, (int)y);
		}	
		else
			scrollToAzimuth(azimuth);
	}

	/**
	 * Reselecting the already focused entry does nothing. Focus changes at any time, but the popup
	 * text and show animation run only once loading has moved past Initial.
	 */
	@Override
	public final void selectEntry(int entryIndex)
	{
		if (panoramaCalc.getEntryFocus() != entryIndex)
		{
			//set entry focus
			panoramaCalc.setEntryFocus(entryIndex);
			panoramaScroller.update((int)mapView.getMapScrollX(), (int)mapView.getMapScrollY(), mapView.getZoomLevel());
			
			org.fennerex.base.common.MetaDataEntry metaDataEntry = panoramaCalc.getMetaDataEntry(entryIndex);			
			if(panoramaState != PanoramaState.Startup && panoramaState != PanoramaState.Initial)
			{
				selectedPeak = metaDataEntry;
				
				((TextView)findViewById(R.id.TextViewPeakName)).setText(metaDataEntry.getName());
				TextView textViewPeakInfo = ((TextView)findViewById(R.id.TextViewPeakInfo));
				
				if (viewpoint != null)
				{
					textViewPeakInfo.setText(metaDataEntry.getDescription(viewpoint));
				}
				else
				{
					textViewPeakInfo.setText("");
				}
				
				if (peakPopupLayout.getVisibility() != View.VISIBLE)
				{
		            Animation anim = AnimationUtils.loadAnimation(this, R.anim.popup_show);
		            anim.setAnimationListener(new PopupShowAnimationListener(this));
					peakPopupLayout.startAnimation(anim);
				}
			}
		}
	}

	/**
	 * Sets window flags before super.onCreate, initializes error reporting, the layout, the cached
	 * area settings and one-time display metrics. It then checks the license, builds the views
	 * once and finally starts loading a viewpoint.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try
		{
			if(Build.VERSION.SDK_INT >= 11)
			{
				getWindow().setFlags(16777216, 16777216); //HardwareAccelerated
				Log.v("summitview", "Enabled Hardware Acceleration");
			}
			else
			{
				Log.v("summitview", "Hardware Acceleration not supported");
			}
		}
		catch(Exception e)
		{
			Log.v("summitview", "Enabling Hardware Acceleration failed.");
		}
		
		org.fennerex.base.GpsType type = getPanoramaStyle();
		// Test builds report errors to a development server. Other builds pass null for the
		// server.
		if (isTestBuild())
			unnamed.ErrorReporter.init(this, "http://updates.app.example/development/android/server.php", type.getLabel());
		else
			unnamed.ErrorReporter.init(this, null, type.getLabel());

		super.onCreate(savedInstanceState);
		
		Log.i("summitview", "----- MainScreen onCreate ----- ");
		
		//set display layout
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.mainscreen);
		
		peakPopupLayout = (RelativeLayout)findViewById(R.id.peakPopupLayout);
		View popup = LayoutInflater.from(getBaseContext()).inflate(R.layout.peakpopup, null);
		peakPopupLayout.addView(popup);
		peakPopupLayout.setVisibility(View.GONE);

		String areaKey = AreaSettings.getAreaKey(type); 
		// On first run a cache is created from the subclass's map type and the current data
		// version, then saved under the area key.
		DataCache cache = DataCacheStore.load(areaKey);	
		if(cache == null)
		{
			cache = new DataCache();
			cache.globe = getMapType();
			cache.dataVersion = AreaSettings.getDataVersion();
			DataCacheStore.save(areaKey, cache);
		}
		if(cache != null)
		{
			if (!displayInitialized)
			{
				Display display =  getWindowManager().getDefaultDisplay();
				org.fennerex.base.ScreenMetrics.height = display.getHeight();
				org.fennerex.base.ScreenMetrics.width = display.getWidth();

				//keep the longer side as width
				if (org.fennerex.base.ScreenMetrics.height > org.fennerex.base.ScreenMetrics.width)
				{
					int tmp = org.fennerex.base.ScreenMetrics.height;
					org.fennerex.base.ScreenMetrics.height = org.fennerex.base.ScreenMetrics.width;
					org.fennerex.base.ScreenMetrics.width = tmp;
				}
				// Evaluated after the swap, so a narrow device counts as small only when its
				// longer side is under 400 pixels.
				org.fennerex.base.ScreenMetrics.smallScreen = org.fennerex.base.ScreenMetrics.width < 400;
				
				org.fennerex.base.AppFlavor.init(cache.globe, getPanoramaStyle(), cache.dataVersion, getResources(), false);
				org.fennerex.base.Dimens.init(getResources());
				org.fennerex.base.settings.DeviceCapabilities.init(getBaseContext());
				displayInitialized = true;
			}
			
			//license checks
			checkLicense();
			
			// Area settings are applied on every onCreate, whereas the view setup below runs only
			// once per instance.
			AreaSettings.applyCache(cache, getMapType());
			
			//initialize views
			if(!viewsInitialized)
			{
				if (!nativeInitialized)
				{
					panoramaCalc.init();
					nativeInitialized = true;
				}

				PanoramaCalcInitializer.initialize(panoramaCalc);
				
				// Built-in zoom buttons are shown only on devices without multitouch. Pinch
				// controls stay enabled either way.
				multiTouchSupported = getPackageManager().hasSystemFeature("android.hardware.touchscreen.multitouch");
				
				viewpointText = (TextView)findViewById(R.id.textViewViewPoint);
				progressBar = (ProgressBar)findViewById(R.id.progressBarIndicator);
				degreeText = (TextView)findViewById(R.id.textViewDegreeDisplay);
				compassButton = (org.fennerex.base.view.CompassButton)findViewById(R.id.buttonCompass);
				horizonView = (org.fennerex.base.view.HorizonView)findViewById(R.id.horizonView);

				mapView = new MapViewEx(this, 256, tileCacheProvider);
				mapView.setMapListener(this);
				mapView.setMapGestures(this);							
				mapView.setBuiltInZoomControls(!multiTouchSupported);
				mapView.setMultiTouchControls(true);
				
				progressBar.setVisibility(View.GONE);
				
				RelativeLayoutEx layoutPanorama = (RelativeLayoutEx)findViewById(R.id.relativeLayoutPanorama);
				layoutPanorama.addView(mapView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));

				panoramaOverlay = new PanoramaOverlay(this, panoramaCalc, layoutPanorama, this);

				binocularsController = new BinocularsController((BinocularsView)findViewById(R.id.binocularsView), panoramaCalc, this);
				showMePeakController = new ShowMePeakController((org.fennerex.base.view.ShowMePeakView)findViewById(R.id.showMePeakView));
				
				//tie scroller to map by responding to scroll events
			    panoramaScroller = new org.fennerex.base.panorama.PanoramaScroller(panoramaCalc, mapView);
				// The overlay, binoculars and peak pointer all follow the same scroll positions
				// through these listeners.
				panoramaScroller.addListener(panoramaOverlay);
				panoramaScroller.addListener(binocularsController);
				panoramaScroller.addListener(showMePeakController);

				//set up compass sensor
				compassSensor = new CompassSensor(
						(SensorManager)getSystemService(Context.SENSOR_SERVICE), 
						this, 
						((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay());
				
				viewpointText.setTextSize(org.fennerex.base.Dimens.getTextSize());
				
				capabilitiesListener = new DeviceCapabilitiesListener(this);
				org.fennerex.base.settings.DeviceCapabilities.addListener(capabilitiesListener);
				
				//activate update timer after map view is created
				updateCalculation();
				viewsInitialized = true;
				
				org.fennerex.base.common.AnalyticsTracker.startTracking(this, getDataUri());
			}
	    	
			//Check if MainScreen was called from outside the app
			org.fennerex.base.common.CoordinateText newViewpoint = viewpointFromIntent(getIntent());
	    	// A valid viewpoint from an external URI takes priority and is tracked as a URL event.
	    	// Otherwise the normal resolution order applies.
	    	if(newViewpoint.isValid())
	    	{
	    		startLoading(newViewpoint, TrackerEvent.url);
	    	}
	    	else
	    	{
	    		startLoading(resolveViewpoint(), TrackerEvent.dflt);
	    	}
		}
		Tracker.logScreen(this, "Panoramic View");
	}

	/**
	 * Id 10000 shows the license dialog, 10001 the no-internet dialog with exit only, and 10002
	 * the trial-expired dialog. Any other id is passed to the superclass.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		if (id == 10000)
		{
			return createLicenseDialog(getString(R.string.unlicensed_dialog_body)).create();
		}
		else if(id == 10001)
		{
			String text = getString(R.string.no_internet_connection);
			return new AlertDialog.Builder(this).setTitle(R.string.unlicensed_dialog_title).setMessage(text).
					setNegativeButton(R.string.exit, new ExitNoInternetListener(this)).
					setCancelable(false).setOnKeyListener(new NoInternetKeyListener(this)).create();
		}
		else if(id == 10002)
		{
			String text = getString(R.string.trial_version_expired) + " " + getString(R.string.buy_from_google_play_amazon_store);
			return createLicenseDialog(text).create();
		}
		else
		{
			return super.onCreateDialog(id);
		}
	}

	/**
	 * No menu is built. Pressing the menu key is handled in onPrepareOptionsMenu instead.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return true;
	}

	/**
	 * Stops the timer and unregisters the capabilities listener. The location provider exists only
	 * when checkLicense ran for a non-test build.
	 */
	@Override
	protected void onDestroy()
	{
		updateTimer.cancel();	//stop update timer
		org.fennerex.base.settings.DeviceCapabilities.removeListener(capabilitiesListener);
		super.onDestroy();
		
		if(locationProvider != null)
		{
			locationProvider.destroy();
		}
	}

	/**
	 * The first back press only shows a toast and sets the flag. The next one goes to the
	 * superclass. resetInteraction clears the flag again.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result = true;
	    if(keyCode == KeyEvent.KEYCODE_BACK && !backPressedOnce)
	    {
	        Toast.makeText(getApplicationContext(), getString(R.string.press_back_again_to_exit), Toast.LENGTH_SHORT).show();
	        backPressedOnce = true;
	    }
	    else
	    {
	    	result = super.onKeyDown(keyCode, event);
	    }
	    return result;
	}
	
	/**
	 * Called when the activity is already running and receives a new intent. Only a valid URI
	 * viewpoint triggers a load, and anything else is ignored.
	 */
	@Override
	protected void onNewIntent(Intent intent)
	{
		org.fennerex.base.common.CoordinateText start = viewpointFromIntent(intent);
		if(start.isValid())
			startLoading(start, TrackerEvent.url);
	}

	/**
	 * The current facing is saved with the viewpoint so the next resolveViewpoint resumes in the
	 * same direction. The compass is stopped but its button stays checked, so onResume can restart
	 * it.
	 */
	@Override
	protected void onPause()
	{
		paused = true;
		updateTimer.cancel();	//stop update timer
		if (viewsInitialized)
		{
			viewpoint.setDirection(getCurrentDirection());
			viewpoint.saveTo(this);
			
			//stop compass if running
			if (compassButton.isChecked())
			{
				compassSensor.stop();
			}
		}
		super.onPause();
	}

	/**
	 * Opens the info screen with display settings on every menu key press. It is started without a
	 * request code, so no result comes back.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		Intent intent = new Intent(this, InfoMainScreen.class);
		viewpoint.setDirection(getCurrentDirection());
		viewpoint.writeTo(intent);
		intent.putExtra("displaysettings", true);
		startActivity(intent);
		
		return true;
	}

	/**
	 * Cancels any pending tick before updateCalculation, which schedules a fresh one, so only one
	 * timer chain runs.
	 */
	@Override
	protected void onResume()
	{
		paused = false;
		updateTimer.cancel();	//stop update timer
		updateCalculation();	
		
		//reenable compass listener if necessary
		if (viewsInitialized && compassButton.isChecked())
		{
			compassSensor.start(viewpoint);
		}
		super.onResume();
	}

	/**
	 * Request 2 is the search screen and request 3 the info screen. The tracking source travels in
	 * the "pftracker.event" extra.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		TrackerEvent source = TrackerEvent.ignore;
		if(data != null)
		{
			source = TrackerEvent.fromName(data.getStringExtra("pftracker.event"));
		}
		
		switch (requestCode)
		{
			case 2:		//search result
				if (resultCode == RESULT_OK)
				{
					Log.d("summitview", "Search Result received (Viewpoint)");
					if(viewsInitialized)
					{
						startLoading(org.fennerex.base.common.CoordinateText.fromIntent(data), source);
					}
					else
					{
						//keep result until the views are initialized
						pendingViewpoint = org.fennerex.base.common.CoordinateText.fromIntent(data);		
						pendingSource = source;
					}
				}
				break;

			case 3:		//info tab result
				// Result 200 reloads the current viewpoint, 201 loads a new one from the intent,
				// and 202 points at a metadata entry.
				if(viewsInitialized)
				{
					if(resultCode == 200)
					{
						Log.d("summitview", "Info Result received (current viewpoint)");
						startLoading(viewpoint, source);
					}

					if(resultCode == 201)
					{
						Log.d("summitview", "Info Result received (new viewpoint)");
						startLoading(org.fennerex.base.common.CoordinateText.fromIntent(data), source);
					}
					if (resultCode == 202)
					{
						// 0xFFFF is the no-entry value, the same value onEntryDeselected compares
						// focus against. Receiving it hides the peak pointer.
						int entryIndex = data.getIntExtra("metadataentry.id", 0xFFFF);
						Log.d("summitview", "Info Result received (metadata: " + entryIndex + ")");
						
						if (entryIndex != 0xFFFF)
						{
							org.fennerex.base.common.MetaDataEntry metaData = panoramaCalc.getMetaDataEntry(entryIndex);
							selectEntry(entryIndex);
							showMePeakController.show(metaData, (int)mapView.getMapScrollX(), (int)mapView.getMapScrollY(), mapView.getZoomLevel());
						}
						else
						{
							showMePeakController.hide();
						}
					}
				}
			break;


		}
	}


    @Override
    public boolean onTrackballEvent(MotionEvent event)
    {
        return mapView.onTrackballEvent(event);
    }
	
	/**
	 * Acts only when an entry is focused. It clears the focus, redraws through the scroller and
	 * closes the popup.
	 */
	@Override
	public final void onEntryDeselected()
	{
		if (panoramaCalc.getEntryFocus() != 0xFFFF)
		{
			//clear current focus
			panoramaCalc.clearEntryFocus();
			panoramaScroller.update((int)mapView.getMapScrollX(), (int)mapView.getMapScrollY(), mapView.getZoomLevel()); 
			hidePopup();			
		}
	}

	/**
	 * Scrolls vertically to minus one eighth of the highest angle in the current range, keeping
	 * the horizontal position. It also marks the view as freshly aligned.
	 */
	@Override
	public final void resetScrollAfterRecalc()
	{
		ScreenPoint currentViewPoint = new ScreenPoint((int)mapView.getMapScrollX(), mapView.getZoomLevel(), 0);
		float ElevationMax = panoramaCalc.getHighestAngleOfRange(currentViewPoint.x, currentViewPoint.y) / 8;
		mapView.scrollTo((int)mapView.getMapScrollX(), (int)(-ElevationMax));
		recalculationNeeded = false;
	}

	/**
	 * Opens the info screen with request code 3, passing the viewpoint with its current direction.
	 */
	public void onClickInfoButton(View view)
	{	
		resetInteraction();
		
		Intent i = new Intent(this, InfoMainScreen.class);
		viewpoint.setDirection(getCurrentDirection());
		viewpoint.writeTo(i);
		startActivityForResult(i, 3);
	}
	
	/**
	 * Opens the search screen with request code 2. Its result is handled in onActivityResult.
	 */
	public void onClickSearchButton(View view)
	{		
		resetInteraction();
		
		Intent i = new Intent(this, SearchMainScreen.class);
		viewpoint.setDirection(getCurrentDirection());
		viewpoint.writeTo(i);
		startActivityForResult(i, 2);
	}
	
	/**
	 * If the sensor fails to start, the button is unchecked again so it never shows an active
	 * compass without a sensor.
	 */
	public void onClickCompassButton(View view)
	{
		if (compassButton.isChecked())
		{
			if (!compassSensor.start(viewpoint))
			{
				compassButton.setChecked(false);
			}
		}
		else
		{
			compassSensor.stop();
		}
	}	
	
	/**
	 * Moves the viewpoint onto the selected peak, facing back the way it was seen. If the current
	 * direction is 30, the new direction is 210.
	 */
	public void onClickGotoButton(View view)
	{
		hidePopup();
		
		if(selectedPeak != null)
		{
			final org.fennerex.base.common.CoordinateText newViewpoint = selectedPeak.getViewpoint();
			newViewpoint.setDirection((getCurrentDirection() + 180) % 360);
			startLoading(newViewpoint, TrackerEvent.popup);
		}
	}
	
	/**
	 * Called after area data becomes available. It resolves the viewpoint again and uses any
	 * pending search source once.
	 */
	@Override
	public final void onDataReady()
	{
		org.fennerex.base.common.CoordinateText start = resolveViewpoint();
		TrackerEvent source = pendingSource;
		pendingSource = TrackerEvent.ignore;
		startLoading(start, source);
	}
	
	@Override
	public final void onDownloadFailed()
	{
		Toast.makeText(getApplicationContext(), "Download data failed.", Toast.LENGTH_SHORT).show();		
	}
	
	public void onClickLocateButton(View view)
	{
		resetInteraction();
		new GpsLocationDialog(this, this).show();
	}
	
	/**
	 * A direction of 0 is treated as unset and replaced by the current facing before loading as a
	 * GPS event.
	 */
	@Override
	public final void onViewpointChanged(org.fennerex.base.common.CoordinateText start)
	{
		if(start.getDirection() == 0f)
		{
			start.setDirection(getCurrentDirection());
		}
		startLoading(start, TrackerEvent.gps);
	}	
	
	/**
	 * Without multitouch the touch is never handled here, so overlays are not toggled.
	 */
	@Override
	public final boolean onPanoramaTouch(MotionEvent event)
	{
		boolean handled;
		if (!multiTouchSupported)
		{
			//single touch
			handled = false;
		}
		else
		{
			handled = hideOverlaysOnTouch();
		}
		return handled;
	}

	/**
	 * Applies the current zoom factor to Dimens and repositions the scroller before refreshing the
	 * compass and horizon. Returns false so the event continues.
	 */
	@Override
	public final boolean onPanoramaTap()
	{
		org.fennerex.base.Dimens.setZoomFactor(getZoomFactor());
		panoramaScroller.setPosition((int)mapView.getMapScrollX(), (int)mapView.getMapScrollY(), mapView.getZoomLevel());
		updateCompassAndHorizon();
		return false;
	}

	/**
	 * Scrolls outside Dimens.minScrollY..maxScrollY are clamped by scrolling back to the limit,
	 * which raises another onScroll. Only in-range positions reach the scroller and mark
	 * recalculationNeeded.
	 */
	@Override
	public final boolean onScroll(org.osmdroid.events.ScrollEvent point)
	{
		if (point.getY() < org.fennerex.base.Dimens.minScrollY)
		{
			mapView.scrollTo(point.getX(), org.fennerex.base.Dimens.minScrollY);
		}
		else if (point.getY() > org.fennerex.base.Dimens.maxScrollY)
		{
			mapView.scrollTo(point.getX(), org.fennerex.base.Dimens.maxScrollY);
		}
		else
		{
			panoramaScroller.onScroll(point.getX(), point.getY(), mapView.getZoomLevel());
			updateCompassAndHorizon();
			recalculationNeeded = true;
		}
		return false;
	}

	@Override
	public boolean onZoom(org.osmdroid.events.ZoomEvent event)
	{
		return false;
	}

	/**
	 * Closes the popup first, then the binoculars. It returns false, leaving normal back handling,
	 * only when neither is showing.
	 */
	@Override
	public final boolean onBackPressedHandled()

	{
		if (peakPopupLayout.getVisibility() == View.VISIBLE)
		{
			hidePopup();
			return true;
		}
		if (binocularsController.isShown())
		{
			binocularsController.hide();
			return true;
		}
		return false;
	}
	
}
