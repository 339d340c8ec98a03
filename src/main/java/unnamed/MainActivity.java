/*
 * Hosts the main screen. It loads the native library, creates the native main object and render
 * thread, and stacks tagged fragments over the live panorama fragment inside one container.
 * Lifecycle callbacks drive the renderer manager, the orientation and display listeners, and a
 * deferred camera start or stop that waits for permission and a resumed state. Drawer clicks, back
 * presses, incoming intents and permission results route to showFragment and its siblings, which
 * either push fragments on the back stack or strip everything back to the live panorama.
 * Subclasses supply the startup distribution channel and the back handler.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.parse.ParseUser;

import java.util.Date;
import java.util.Objects;

import org.fennerex.base.data.photobackup.PhotoBackupManager;
import org.fennerex.base.jni.JniCommon;
import org.fennerex.base.jni.JniDevice;
import org.fennerex.base.jni.JniLivePanoWindow;
import org.fennerex.base.jni.JniLogger;
import org.fennerex.base.jni.JniMain;
import org.fennerex.base.jni.JniSettings;
import org.fennerex.base.opengl.BgfxRenderThread;

/**
 * Subclasses must implement createStartupMode and createBackHandler. isBusy, allowHints,
 * onNoBackAction and initUi are overridable hooks with fixed defaults.
 */
public abstract class MainActivity extends AppCompatActivity implements JniMainProvider {
    /**
     * Static, so it outlives activity re-creation within the process. initOnce uses it to run
     * channel selection and preference loading once per process.
     */
    public static boolean initialized = false;
    /**
     * A start or stop of the camera held back until startPendingCamera finds permission granted
     * and the activity resumed. Volatile, so a write is seen by other threads.
     */
    public volatile Runnable pendingCameraAction = null;
    /**
     * These three flags gate startPendingCamera. The action runs only when permission was granted,
     * resumed is true and paused is false.
     */
    public boolean cameraPermissionGranted = false;
    public boolean resumed = false;
    public boolean paused = false;
    /**
     * Null until the native library loads in onCreate. It is set back to null when that creation
     * fails or disposeNativeMain runs, and onConfigurationChanged and onLowMemory test it before
     * use.
     */
    public volatile JniMain nativeMain;
    public RenderContext renderContext;
    public LocationHelper locationProvider;
    public OrientationSensors sensorHelper;
    public OrientationListener orientationListener;
    public CdnDownloader fenneRexCdn;
    public DataManager dataManager;
    public BgfxRenderThread renderThread;
    public RenderManager rendererManager;
    public Analytics2 analytics;
    public StorageHelper storageHelper;
    public DrawerLayout drawerLayout;
    public ExpandableListView drawerList;
    public BroadcastReceiver broadcastReceiver;
    /**
     * Share intent parked while the media location permission request is open. The result handler
     * for request code 33 passes it to storeLaunchIntent and clears it.
     */
    public Intent pendingIntent;
    /**
     * Last rotation sent to native code. onStart resets it to Unknown so
     * updateOrientationFromDisplay does not skip the current rotation as unchanged.
     */
    public CameraFlags.DisplayRotation orientation = CameraFlags.DisplayRotation.Unknown;
    
    public ActionListener stateObserver = new ActionListener(this);
    /**
     * Null until initDrawerListView builds the menu, and cleared again in onSupportContentChanged.
     * Several methods test it before touching drawerLayout, and a null value makes
     * DrawerSlideListener, openDrawer and updateOrientationFromDisplay rebuild it.
     */
    public ExpandableMenuAdapter drawerAdapter;
    /**
     * Viewpoint URI from onNewIntent. takePendingUri hands it out once.
     */
    public Uri pendingUri = null;
    /**
     * takePendingLaunch hands this import out once. hasPendingLaunch is a separate flag that only
     * loadStartupViewpoint clears.
     */
    public PhotoImport pendingLaunch = null;
    public boolean hasPendingLaunch = false;
    /**
     * Set while an account check started by the account button is running.
     * AccountButtonListener.handleLogoutResult clears it.
     */
    public boolean accountActionPending = false;
    
    /**
     * The lookup by tag runs on each call, so this returns null before the live panorama fragment
     * has been added or after it has been removed.
     */
    public LivePanoFragment getLivePanoFragment() {
        return (LivePanoFragment) getSupportFragmentManager().findFragmentByTag("livepanofragment");
    }
    
    /**
     * Each press first offers navigation to visible toolbar fragments other than the live panorama
     * and resets visible viewpoint controllers. It then either closes an open drawer or passes the
     * press on.
     */
    public OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            // The loop does not stop when a fragment handles the press. The viewpoint reset, the
            // drawer check and the default back handling still follow.
            for (Fragment f : MainActivity.this.getSupportFragmentManager().getFragments()) {
                if (f instanceof ToolbarFragment) {
                    if (f != getLivePanoFragment()) {
                        if (f.isVisible()) {
                            ((ToolbarFragment) f).onNavigationClicked();
                        }
                    }
                }
            }
            for (Fragment f : MainActivity.this.getSupportFragmentManager().getFragments()) {
                if (f instanceof ViewpointFragment) {
                    if (f.isVisible()) {
                        ((ViewpointFragment) f).getController().reset();
                    }
                }
            }
            // A non-null adapter shows that the drawer has been set up, so drawerLayout can be
            // used.
            if (MainActivity.this.drawerAdapter != null && drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
                return;
            }
            // Keep setEnabled(false) before and setEnabled(true) after onBackPressed() in this order.
            setEnabled(false);
            // While this callback is disabled the dispatcher skips it, so the press reaches the
            // fragment back stack or the default handler instead of coming back here. Re-enabling
            // it restores handling for the next press.
            MainActivity.this.getOnBackPressedDispatcher().onBackPressed();
            setEnabled(true);
        }
    };
    
    /**
     * Registered in onStart and removed in onStop. Display changes such as a rotation go through
     * updateOrientationFromDisplay, which ignores a rotation that has not changed.
     */
    public final DisplayManager.DisplayListener displayListener = new DisplayManager.DisplayListener() {
        @Override
        public void onDisplayAdded(int displayId) {
        }
        
        @Override
        public void onDisplayChanged(int displayId) {
            updateOrientationFromDisplay();
        }
        
        @Override
        public void onDisplayRemoved(int displayId) {
        }
    };
    
    /**
     * The startup steps run in a fixed order. Native library, GL check, native main, device flags
     * and the super call come first, then layout, drawer, sensors, location and data. Most
     * failures log the error, show the fatal error dialog and return early, which leaves later
     * fields such as analytics, locationProvider and rendererManager null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            CrashReporter.install(this);
            
            // Applies only on Android 13 (API 33) and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ApiWorkaround.apply(this);
            }
            
            try {
                // Without the native library no JNI call can work. On failure super.onCreate is
                // still called, because an activity must call it, and setup stops.
                GlesLibraryLoader.load(this, ConfigLoader.getVersion(this));
            } catch (UnsatisfiedLinkError | RuntimeException e) {
                ErrorLogger.error(e);
                showThrowableError(e);
                super.onCreate(savedInstanceState);
                return;
            }
            
            initOnce();
            AccountService.initialize(this);
            AppSettings.applyTheme();
            
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            ConfigurationInfo configurationInfo = am.getDeviceConfigurationInfo();
            // reqGlEsVersion holds the major version in the upper 16 bits and the minor in the
            // lower 16. A value of 0x30000 is ES 3.0, so a device reporting 0x20000 stops here.
            boolean supportsEs2 = configurationInfo.reqGlEsVersion >= 0x30000;

            if (!supportsEs2) {
                Toast.makeText(this, "OpenGL ES 2.0 not supported anymore. Your device is too old to run FenneRex.", Toast.LENGTH_LONG).show();
                super.onCreate(savedInstanceState);
                return;
            }
            // Skipped when a native main already exists. On failure nativeMain goes back to null,
            // so the check after super.onCreate ends setup.
            if (nativeMain == null) {
                try {
                    JniLogger.setupLogging();
                    nativeMain = new JniMain();
                    renderThread = new BgfxRenderThread();
                    // The render thread has to exist before it is handed to the native main as its
                    // rendering callback.
                    nativeMain.setBgfxCallback(renderThread);
                    DataManager.init(this);
                    
                    Log.d("fennerex", "Library info: " + JniCommon.compileInfo());
                } catch (UnsatisfiedLinkError | RuntimeException e) {
                    nativeMain = null;
                    ErrorLogger.error(e);
                    showThrowableError(e);
                }
            }
            
            setDeviceFeatures();
            // super.onCreate runs after setDeviceFeatures, so the CameraFlags settings are in
            // place before saved fragments are restored.
            super.onCreate(savedInstanceState);
            if (nativeMain == null)
                return;
        } catch (RuntimeException e) {
            ErrorLogger.error(e);
            showThrowableError(e);
            return;
        }
        
        analytics = new Analytics2(this);
        
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        // Only ACTION_SEND with an image MIME type, such as image/jpeg, is queued as a photo
        // import.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                handleSendIntent(intent);
            }
        }
        
        // A non-null bundle means re-creation with restored fragments. In that case the storage
        // move, the screen tracking and initStartup are skipped.
        if (savedInstanceState == null) {
            // A storage move requested in settings is finished here, and DataManager is
            // initialized again so that it sees the result.
            if (SettingsFragment.isMovePending(this)) {
                SettingsFragment.finishPendingMove(this);
                DataManager.init(this);
            }
            Analytics.trackScreen("livepano");
        }
        
        try {
            // AppCompat calls onSupportContentChanged after setContentView, which clears
            // drawerAdapter. The drawer menu is built later, on demand.
            setContentView(R.layout.activity_main);
        } catch (RuntimeException e) {
            ErrorLogger.error(e);
            showThrowableError(e);
            return;
        }
        
        getOnBackPressedDispatcher().addCallback(backCallback);
        
        // setupDrawer finds drawer views, so it must follow setContentView.
        setupDrawer();
        
        try {
            if (orientationListener == null) {
                orientationListener = new OrientationListener(this);
            }
            if (orientationListener.canDetectOrientation()) {
                orientationListener.enable();
            }
        } catch (RuntimeException e) {
            ErrorLogger.error(e);
            showThrowableError(e);
            return;
        }
        
        // Play services availability picks the location controller. Only the Play services path
        // also turns on extended GPS support in native code.
        if (LocationHelper.isPlayServicesAvailable(this)) {
            locationProvider = new GpsLocationController(this);
            JniDevice.extendedGpsSupport(true);
        } else {
            locationProvider = new StandardLocationController(this);
        }
        sensorHelper = new OrientationSensors(this);
        
        storageHelper = new StorageHelper(this);
        
        AppSettings.addListener(stateObserver);

        handleBack();
        
        // getRendererManager creates DataManager and RenderManager on first use, so polling starts
        // on fresh instances.
        getRendererManager().startPolling();
        
        // Data is loaded unless native code reports that it is already pre-initialized.
        if (getNativeMain() != null && !getNativeMain().checkPreInitialized()) {
            getDataManager().load();
        }
        
        // On a fresh start initStartup adds the live panorama fragment. After re-creation the
        // restored fragment is kept.
        if (savedInstanceState == null) {
            ChannelSettings.DistributionChannel startup = createStartupMode();
            initStartup(startup);
        }
    }
    
    /**
     * From Android 10 (API 29) the code asks for ACCESS_MEDIA_LOCATION before importing. Without
     * that permission the intent is parked in pendingIntent and the import finishes in the result
     * for code 33.
     */
    public final void handleSendIntent(Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            int res = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_MEDIA_LOCATION);
            if (res != PackageManager.PERMISSION_GRANTED) {
                pendingIntent = intent;
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.ACCESS_MEDIA_LOCATION}, 33);
                return;
            }
        }
        storeLaunchIntent(intent);
    }
    
    /**
     * Replaces any earlier import and sets hasPendingLaunch, which makes loadStartupViewpoint open
     * the photo browser.
     */
    public final void storeLaunchIntent(Intent intent) {
        pendingLaunch = PhotoImport.create(this, intent);
        hasPendingLaunch = true;
    }
    
    /**
     * Copies four device checks (compass, gyroscope, camera and AR support) into static
     * CameraFlags settings, one setter each.
     */
    public final void setDeviceFeatures() {
        PackageManager pm = getPackageManager();
        CameraFlags.setPortrait(pm.hasSystemFeature(PackageManager.FEATURE_SENSOR_COMPASS));
        CameraFlags.setLandscape(pm.hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE));
        CameraFlags.setEnabled(pm.hasSystemFeature(PackageManager.FEATURE_CAMERA));
        CameraFlags.setFlipped(ArCoreCamera.isArCoreSupported(this));
    }
    
    /**
     * Because of the static flag, channel selection and preference loading run once per process
     * even when the activity is recreated.
     */
    public final void initOnce() {
        if (!initialized) {
            ChannelSettings.setChannel(createStartupMode());
            AppSettings.loadHackSettings(getBaseContext());
            AppSettings.loadLegacyPreferences(getBaseContext());
            initialized = true;
        }
    }
    
    public abstract ChannelSettings.DistributionChannel createStartupMode();
    
    /**
     * initUi clears the file cache first. A live panorama fragment already present under its tag
     * is reused, so no second one is added.
     */
    public void initStartup(ChannelSettings.DistributionChannel startup) {
        initUi();
        
        FragmentManager fm = getSupportFragmentManager();
        LivePanoFragment lpf = (LivePanoFragment) fm.findFragmentByTag("livepanofragment");
        if (lpf == null) {
            Log.d("fennerex", "FenneRex startup: Create new livepanofragment");
            lpf = LivePanoFragment.newInstance();
            fm.beginTransaction().add(R.id.fragmentContainer, lpf, "livepanofragment").commit();
        }
    }
    
    /**
     * A subclass returning true makes handleBack skip the back handler completely.
     */
    public boolean isBusy() {
        return false;
    }
    
    public abstract BackHandler createBackHandler();
    
    /**
     * When the subclass's handler needs a license check, check() runs. Otherwise the
     * onNoBackAction hook runs, which does nothing by default.
     */
    public void handleBack() {
        if (isBusy()) {
            return;
        }
        BackHandler handler = createBackHandler();
        if (handler.needsLicenseCheck()) {
            handler.check();
        } else {
            onNoBackAction();
        }
    }
    
    public void onNoBackAction() {
    }
    
    /**
     * Whether general hints may be shown.
     */
    public boolean allowHints() {
        return true;
    }
    
    @Override
    public void onSupportContentChanged() {
        // Drops the adapter built for the previous content view, so the next user rebuilds it
        // against the new views through initDrawerListView.
        drawerAdapter = null;
    }
    
    /**
     * The width is applied before drawerLayout is looked up. The slide listener added here builds
     * the menu on demand when the drawer first opens.
     */
    public final void setupDrawer() {
        updateNavWidth(getResources().getConfiguration());
        drawerLayout = findViewById(R.id.activity_main);
        drawerLayout.setScrimColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary_t5));
        drawerLayout.addDrawerListener(new DrawerSlideListener(this));
    }
    
    /**
     * When the layout has no left_drawer list nothing is set up and drawerAdapter stays null, so
     * later callers try again.
     */
    public final void initDrawerListView() {
        drawerList = findViewById(R.id.left_drawer);
        if (drawerList != null) {
            drawerAdapter = new ExpandableMenuAdapter(this, drawerList);
            drawerList.setAdapter(drawerAdapter);
            
            // Child rows are routed by key. The update and calibration rows, and the
            // viewpoint_allpeaks row while a data migration is due, start actions. Any other row
            // opens its fragment when the adapter maps it to a non-empty name.
            drawerList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    if (drawerAdapter != null) {
                        DrawerItem item = (DrawerItem) drawerAdapter.getChild(groupPosition, childPosition);
                        if (item != null) {
                            if (Objects.equals(item.key, "settings_update")) {
                                migrateData();
                            } else if (Objects.equals(item.key, "settings_calibration")) {
                                startCalibration();
                            } else if (item.key == "viewpoint_allpeaks" && JniLivePanoWindow.dataControllerShouldMigrate()) {
                                runDataMigration(false);
                            } else {
                                String fragmentName = drawerAdapter.getFragmentName(item);
                                if (!fragmentName.isEmpty()) {
                                    showFragment(fragmentName);
                                }
                            }
                        }
                    }
                    
                    // Returning false leaves the click unconsumed, so the list's default
                    // child-click handling still runs.
                    return false;
                }
            });
            drawerList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    if (drawerAdapter != null) {
                        DrawerItem item = (DrawerItem) drawerAdapter.getGroup(groupPosition);
                        String fragmentName = drawerAdapter.getFragmentNameForItem(item);
                        // While a migration is due, the offline map group starts it and consumes
                        // the click, so the group neither opens its fragment nor expands.
                        if ("offlinemapfragment" == fragmentName && JniLivePanoWindow.dataControllerShouldMigrate()) {
                            runDataMigration(false);
                            return true;
                        } else if (!fragmentName.isEmpty()) {
                            showFragment(fragmentName);
                        }
                    }
                    // false lets the list expand or collapse the group as usual after a fragment
                    // is shown.
                    return false;
                }
            });
            
            NavigationView navigationView = findViewById(R.id.navView);
            WindowInsetsHelper.applyEdgeInsets(getWindowManager(), navigationView);
            
            // The account button lives in the navigation view's first header view.
            View headerView = navigationView.getHeaderView(0);
            ImageButton accountButton = headerView.findViewById(R.id.accountbutton);
            accountButton.setOnClickListener(new AccountButtonListener(this));
        }
    }
    
    /**
     * The dialog's only button dismisses it. Any RuntimeException while building or showing the
     * dialog is swallowed, so reporting an error cannot throw into the caller.
     */
    public void showGenericError() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogTheme);
            final AlertDialog dialog = builder.create();

            dialog.setTitle(getString(R.string.generic_error_title));
            dialog.setMessage(getString(R.string.generic_error_message));

            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            dialog.show();
        } catch (RuntimeException e) {
        }
    }
    
    /**
     * getLocalizedMessage may be null. showFatalError then leaves out the info line.
     */
    public void showThrowableError(Throwable e) {
        showFatalError(e.getLocalizedMessage());
    }
    
    public Uri getStoreUri() {
        return Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName());
    }
    
    /**
     * Unlike showGenericError, OK finishes the activity. A non-empty detail is appended after a
     * blank line, so detail "lib not found" adds "(Info: lib not found)" below the message.
     */
    public void showFatalError(String detail) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogTheme);
            final AlertDialog dialog = builder.create();

            dialog.setTitle(getString(R.string.fatal_error_title));
            String msg = getString(R.string.fatal_error_message);
            if (detail != null && !detail.isEmpty()) {
                msg += "\n\n(Info: " + detail + ")";
            }
            dialog.setMessage(msg);

            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });

            dialog.show();
        } catch (RuntimeException e) {
        }
    }
    
    /**
     * Releases the native object if there is one and then sets the field to null in every case. A
     * second call only repeats the null assignment.
     */
    public void disposeNativeMain() {
        if (nativeMain != null) {
            nativeMain.release();
            Log.d("fennerex", "main disposed");
            ErrorLogger.info("main disposed");
        }
        nativeMain = null;
    }
    
    /**
     * Only clears the file cache. Subclasses can add more startup UI work.
     */
    public void initUi() {
        FileUtils.clearCache(this);
    }
    
    /**
     * Picks the atlas files that match the screen density. Native code receives the marks JSON and
     * image first, then the atlasInts JSON and image.
     */
    public void initTextures() {
        TextureAtlasFiles.Density density = TextureAtlasFiles.getDensity(getResources().getDisplayMetrics());
        String atlasJson = TextureAtlasFiles.atlasIntsJsonName(density);
        String atlasImage = TextureAtlasFiles.atlasIntsPngName(density);
        String marksJson = TextureAtlasFiles.atlasJsonName(density);
        String marksImage = TextureAtlasFiles.atlasPngName(density);
        
        getNativeMain().loadRendererTextures("textures/", marksJson, marksImage, atlasJson, atlasImage);
    }

    /**
     * Order: a native resume request, then a texture reload, then a ControllerRunnable on the UI
     * thread. runOnUiThread runs it at once when already on that thread.
     */
    public void reinitRenderer() {
        getNativeMain().requestResumeApp();
        initTextures();
        runOnUiThread(new ControllerRunnable(this));
    }
    
    /**
     * The action and the grant flag are cleared before the action runs, so each grant runs at most
     * one action. Callers are the permission result for code 21, onResume below API 29 and
     * onTopResumedActivityChanged.
     */
    public final void startPendingCamera() {
        Runnable runnable = pendingCameraAction;
        if (runnable != null && cameraPermissionGranted && resumed && !paused) {
            pendingCameraAction = null;
            cameraPermissionGranted = false;
            Log.d("fennerex", "camera: start after permission granted");
            runnable.run();
        }
    }
    
    /**
     * When requestCameraPermission returns true, the render helper starts now and any stored
     * action is dropped. Otherwise a start is stored for startPendingCamera, and the permission
     * result arrives under code 21.
     */
    public void startCamera() {
        if (CameraUtils.requestCameraPermission(this, 21)) {
            pendingCameraAction = null;
            getRenderHelper().start();
            return;
        }
        pendingCameraAction = new StartCameraRunnable(this);
    }
    
    public void startCalibration() {
        closeDrawerIfOpen();
        if (getLivePanoFragment() != null) {
            getLivePanoFragment().openCalibration();
        }
    }
    
    /**
     * Same pattern as startCamera. Each call replaces the stored action, so whichever of start or
     * stop was requested last runs after the grant.
     */
    public void stopCamera() {
        if (CameraUtils.requestCameraPermission(this, 21)) {
            pendingCameraAction = null;
            getRenderHelper().stop();
            return;
        }
        pendingCameraAction = new StopCameraRunnable(this);
    }
    
    /**
     * Created on first use and cached, like getCdnDownloader and getDataManager.
     */
    public RenderContext getRenderHelper() {
        if (renderContext == null) {
            renderContext = new RenderContext(this);
        }
        return renderContext;
    }
    
    public BgfxRenderThread getRenderThread() {
        return renderThread;
    }
    
    public OrientationSensors getSensorHelper() {
        return sensorHelper;
    }
    
    public CdnDownloader getCdnDownloader() {
        if (fenneRexCdn == null) {
            fenneRexCdn = new CdnDownloader();
        }
        return fenneRexCdn;
    }
    
    public JniMain getNativeMain() {
        return nativeMain;
    }
    
    public LocationHelper getLocationProvider() {
        return locationProvider;
    }
    
    public DataManager getDataManager() {
        if (dataManager == null) {
            dataManager = new DataManager(this);
        }
        return dataManager;
    }
    
    public ExpandableMenuAdapter getDrawerAdapter() {
        return drawerAdapter;
    }
    
    public StorageHelper getStorageHelper() {
        return storageHelper;
    }
    
    /**
     * Creating the render manager also creates the data manager it is built on.
     */
    public RenderManager getRendererManager() {
        if (rendererManager == null) {
            rendererManager = new RenderManager(getDataManager());
        }
        return rendererManager;
    }
    
    /**
     * Does nothing until the live panorama fragment exists. Otherwise it sends a debug email with
     * its map bridge and the native log status.
     */
    public void shareCurrentView() {
        if (getLivePanoFragment() != null) {
            JniLivePanoWindow bridge = getLivePanoFragment().getMapBridge();
            HelpActions.sendDebugEmail(this, bridge, nativeMain.getLogStatus());
        }
    }
    
    /**
     * Popping inclusively up to the first entry, index 0, empties the whole back stack.
     */
    public void popBackStack() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }
    
    /**
     * Shown only while no fragment other than the live panorama is visible. An update check due
     * now takes the place of the hint.
     */
    public void showGeneralHint() {
        if (noOtherFragmentsVisible()) {
            if (UpdateHelper.shouldCheckForUpdates(this)) {
                UpdateHelper.scheduleNextCheck(this);
            } else {
                if (allowHints()) {
                    // The subclass hook and the CameraFlags portrait flag must both be true.
                    // Otherwise nothing is shown and nothing is logged.
                    if (CameraFlags.getPortrait()) {
                        HintDialog.show(this, getStoreUri(), false);
                    }
                }
            }
        } else {
            Log.d("fennerex", "Cannot show general hint at the moment");
        }
    }
    
    /**
     * Null entries and the live panorama fragment are skipped. Any other visible fragment gives
     * false, and an empty fragment list gives true.
     */
    public final boolean noOtherFragmentsVisible() {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f == null || f == getLivePanoFragment()) {
                continue;
            }
            if (f.isVisible()) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Returns quietly when the header icon is not in the current layout. Without a Parse user the
     * icon is hidden; otherwise AccountService.loggedIn picks the logged-in or logged-out
     * drawable.
     */
    public final void refreshProfileIcon() {
        ImageView accountStatus = findViewById(R.id.accountstatus);
        if (accountStatus == null) {
            return;
        }
        if (ParseUser.getCurrentUser() == null) {
            accountStatus.setVisibility(View.GONE);
            return;
        }
        accountStatus.setImageResource(AccountService.loggedIn ? R.drawable.account_logged_in : R.drawable.account_logged_out);
        accountStatus.setVisibility(View.VISIBLE);
    }
    
    /**
     * Saves the new viewpoint through LocationInfo before logging it.
     */
    public void onViewpointChanged(LocationInfo view) {
        view.save(this);
        Log.d("fennerex", "viewpoint changed: " + view.toString());
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateNavWidth(newConfig);
        // The restyle runs only once the native library is running, because it ends by sending the
        // theme code to native code.
        if (nativeMain != null) {
            // The night bits are compared against zero. UI_MODE_NIGHT_NO and UI_MODE_NIGHT_YES
            // both pass, and only UI_MODE_NIGHT_UNDEFINED (0) skips the restyle.
            if ((newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) != 0) {
                NavigationView navigationView = findViewById(R.id.navView);
                if (navigationView != null) {
                    navigationView.setBackgroundColor(ContextCompat.getColor(this, R.color.lightPrimary));
                }
                TextView mi = findViewById(R.id.deviceTextView);
                if (mi != null) {
                    mi.setTextColor(ContextCompat.getColor(this, R.color.blue_current));
                }
                ImageView mr = findViewById(R.id.imageView);
                if (mr != null) {
                    mr.setImageResource(R.drawable.menu_icon);
                }
                refreshProfileIcon();
                ExpandableListView dl = findViewById(R.id.left_drawer);
                if (dl != null) {
                    dl.invalidateViews();
                }
                // invalidateViews redraws the list rows. The adapter also refreshes views it
                // inflated and holds itself.
                if (drawerAdapter != null) {
                    drawerAdapter.refreshInflatedViews();
                }
                JniSettings.setTheme(AppSettings.resolveTheme(this).getCode());
            }
        }
    }
    
    /**
     * The width is 280 dp times the font scale, capped at screen width minus 64 dp and converted
     * to pixels. Example: fontScale 1.3 on a 360 dp screen gives min(364, 296) = 296 dp, which is
     * 592 px at density 2.0. Returns early when the navigation view is not in the layout.
     */
    public final void updateNavWidth(Configuration config) {
        NavigationView nav = findViewById(R.id.navView);
        if (nav == null) {
            return;
        }
        // A font scale below 1, such as 0.85, is raised to 1, so the width never drops below 280
        // dp before the cap.
        float fontScale = Math.max(1.0f, config.fontScale);
        float widthDp = 280.0f * fontScale;
        int screenDp = config.screenWidthDp;
        // A screenWidthDp of 0 means undefined and skips the cap.
        if (screenDp > 0) {
            widthDp = Math.min(widthDp, screenDp - 64.0f);
        }
        ViewGroup.LayoutParams params = nav.getLayoutParams();
        params.width = Math.round(widthDp * getResources().getDisplayMetrics().density);
        nav.setLayoutParams(params);
    }
    
    public void closeDrawerIfOpen() {
        // The adapter check shows that the drawer is set up before drawerLayout is used.
        if (drawerAdapter != null && drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are consumed on both down and up, so the system does not change the volume
        // while this activity has them. Key down also triggers a snapshot when the live panorama
        // exists.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            LivePanoFragment live = getLivePanoFragment();
            if (live != null) {
                live.getMapBridge().snapshotVolumeButtonPressed();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
    
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        pendingUri = parseIntentUri(intent);
        String action = intent.getAction();
        String type = intent.getType();
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                handleSendIntent(intent);
            }
        }
    }
    
    /**
     * Setting the data to null consumes it, so a second call on the same intent returns null. Data
     * that LocationInfo cannot turn into a valid location is logged and dropped.
     */
    public final Uri parseIntentUri(Intent intent) {
        Uri intentData = intent.getData();
        if (intentData != null) {
            intent.setData(null);
            LocationInfo cb = LocationInfo.fromUri(intentData);
            if (cb.isValid()) {
                Uri uri = cb.toUri();
                Log.d("fennerex", "parsed uri: getdata " + uri.toString());
                return uri;
            } else {
                Log.w("fennerex", "ignoring unparseable uri: " + intentData);
            }
        }
        return null;
    }
    
    /**
     * A URI from onNewIntent comes first. Otherwise the launch intent is parsed, which consumes
     * its data.
     */
    public Uri takePendingUri() {
        if (pendingUri != null) {
            Uri uri = pendingUri;
            pendingUri = null;
            return uri;
        }
        Intent intent = getIntent();
        return intent != null ? parseIntentUri(intent) : null;
    }
    
    /**
     * Hands the import out once. hasPendingLaunch is left unchanged.
     */
    public PhotoImport takePendingLaunch() {
        if (pendingLaunch != null) {
            PhotoImport result = pendingLaunch;
            pendingLaunch = null;
            return result;
        }
        return null;
    }
    
    /**
     * Chooses the first viewpoint. An intent URI wins and opens on the live panorama. Otherwise a
     * saved location is applied, or the default viewpoint is shown when none is saved. The URI and
     * default paths return early, so only the saved-location path, or a state without a live
     * panorama fragment, reaches the migration prompts.
     */
    public void loadStartupViewpoint() {
        Log.d("fennerex", "loading startup viewpoint");
        Uri data = takePendingUri();
        if (data != null) {
            // The timestamp is saved before the URI's viewpoint is loaded.
            LocationInfo.saveTimestamp(this);
            LivePanoFragment live = showLivePano();
            live.loadViewpoint(data);
            return;
        }
        
        LocationInfo last = LocationInfo.load(this);
        // The saved timestamp is read only for a valid location; otherwise lastTs stays null.
        Date lastTs = last.isValid() ? LocationInfo.loadTimestamp(this) : null;
        // With no live panorama fragment neither branch runs, and only the migration checks below
        // apply.
        if (!last.isValid() && getLivePanoFragment() != null) {
            showLivePano().showDefaultViewpoint();
            return;
        } else if (last.isValid() && getLivePanoFragment() != null) {
            // A pending photo import only gets the location. The live panorama is not brought
            // forward and the timestamp is not applied. The flag is cleared and the photo browser
            // takes the import.
            if (hasPendingLaunch) {
                hasPendingLaunch = false;
                getLivePanoFragment().applyLocation(last);
                showFragment("photobrowserfragment");
            } else {
                LivePanoFragment live = showLivePano();
                live.applyLocation(last);
                // The timestamp is applied together with the code of the location's source.
                getLivePanoFragment().applyTimestamp(lastTs, last.getSource().getCode());
            }
        }

        // At most one prompt appears: the tile migration first, or else the data version prompt
        // when the DEM data version is below 12. Both pass true, where runDataMigration passes
        // false. In the version prompt a skip does nothing and onDone reloads the bridge's target
        // viewpoint.
        if (JniLivePanoWindow.dataControllerShouldMigrate()) {
            MigrationDialog.showMigration(this, true, new MigrationDialog.MigrationCallback() {
                @Override
                public void onMigrate() {
                    if (getLivePanoFragment() != null) {
                        JniLivePanoWindow bridge = getLivePanoFragment().getMapBridge();
                        bridge.dataControllerUpdateTiles();
                    }
                }
            });
        } else if (JniLivePanoWindow.dataControllerCurrentDemDataVersion() < 12) {
            MigrationDialog.showDataVersionMigration(this, true, new MigrationDialog.MigrationDismissCallback() {
                @Override
                public void onSkip() {
                }
                
                @Override
                public void onDone() {
                    if (getLivePanoFragment() != null) {
                        JniLivePanoWindow bridge = getLivePanoFragment().getMapBridge();
                        bridge.loadViewpoint(bridge.getTargetViewpoint());
                    }
                }
            });
        }
    }
    
    public void migrateData() {
        runDataMigration(false);
    }
    
    /**
     * Does nothing without the live panorama fragment. Otherwise one of three paths runs after the
     * map views are closed: the tile migration dialog, the data version dialog when the DEM
     * version is below 12, or the data controller's own migrator.
     */
    public void runDataMigration(boolean afterUserInteraction) {
        closeDrawerIfOpen();
        Log.d("fennerex", String.format("Migrate: ask 0"));
        if (getLivePanoFragment() != null) {
            if (JniLivePanoWindow.dataControllerShouldMigrate()) {
                getLivePanoFragment().getMapBridge().closeViews();
                MigrationDialog.showMigration(this, false, new MigrationDialog.MigrationCallback() {
                    @Override
                    public void onMigrate() {
                        JniLivePanoWindow bridge = getLivePanoFragment().getMapBridge();
                        bridge.dataControllerUpdateTiles();
                    }
                });
            } else if (JniLivePanoWindow.dataControllerCurrentDemDataVersion() < 12) {
                getLivePanoFragment().getMapBridge().closeViews();
                MigrationDialog.showDataVersionMigration(this, false, new MigrationDialog.MigrationDismissCallback() {
                    @Override
                    public void onSkip() {
                    }
                    
                    @Override
                    public void onDone() {
                        JniLivePanoWindow bridge = getLivePanoFragment().getMapBridge();
                        bridge.loadViewpoint(bridge.getTargetViewpoint());
                    }
                });
            } else {
                getLivePanoFragment().getMapBridge().closeViews();
                DataController dc = getLivePanoFragment().getDataController();
                DataController.Migrator migrator = dc.getMigrator();
                migrator.startMigration(this, getLivePanoFragment().getMapBridge());
            }
        }
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d("fennerex", "request permission " + requestCode);
        // For code 12, a grant starts location updates at the provider's current priority and a
        // denial is reported through LocationHelper. Code 13 only logs.
        if (requestCode == 12) {
            // An empty grantResults array, which a cancelled request produces, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d("fennerex", "permission ACCESS_FINE_LOCATION granted");
                LocationHelper provider = locationProvider;
                if (provider != null) {
                    provider.startUpdates(provider.getPriority());
                }
            } else {
                Log.w("fennerex", "permission ACCESS_FINE_LOCATION denied");
                LocationHelper.notifyPermissionState(this, LocationHelper.PermissionState.DENIED);
            }
        } else if (requestCode == 13) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d("fennerex", "permission ACCESS_FINE_LOCATION granted");
            } else {
                Log.w("fennerex", "permission ACCESS_FINE_LOCATION denied");
            }
        } else if (requestCode == 21) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d("fennerex", "permission CAMERA granted");
                // The grant flag is set before startPendingCamera checks it. If the activity is
                // not resumed yet, the action waits for onResume or onTopResumedActivityChanged.
                cameraPermissionGranted = true;
                startPendingCamera();
            } else {
                Log.w("fennerex", "permission CAMERA denied");
                // A denial drops the pending camera action, so a later grant needs a new
                // startCamera or stopCamera call.
                pendingCameraAction = null;
            }
        } else if (requestCode == 31) {
            // The snapshot save runs 250 ms later on the main looper, and only if the snapshot
            // fragment still exists at that moment.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d("fennerex", "permission PERMISSON_SAVE_PHOTO granted");
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getSnapshotFragment() != null) {
                            getSnapshotFragment().saveSnapshot();
                        }
                    }
                }, 250L);
            } else {
                Log.w("fennerex", "permission PERMISSON_SAVE_PHOTO denied");
            }
        } else if (requestCode == 33) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.d("fennerex", "permission ACCESS_MEDIA_LOCATION granted");
            } else {
                Log.w("fennerex", "permission ACCESS_MEDIA_LOCATION denied");
            }
            // The parked share import proceeds whether media location access was granted or
            // denied.
            Intent intent = pendingIntent;
            if (intent != null) {
                storeLaunchIntent(intent);
                pendingIntent = null;
            }
        }
        // The super call comes last, so the activity's own handling runs before fragments see the
        // result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
    
    /**
     * onTopResumedActivityChanged exists only from API 29. Below that, resumed is set here so that
     * a deferred camera action can run.
     */
    @Override
    public void onResume() {
        Log.d("fennerex", "MainActivity onResume");
        super.onResume();
        // rendererManager is null when onCreate returned early. In that case resuming only logs an
        // error.
        if (rendererManager != null) {
            rendererManager.resume();
        } else {
            Log.e("fennerex", "cannot resume. rendererManager not set");
        }
        if (Build.VERSION.SDK_INT < 29) {
            resumed = true;
            startPendingCamera();
        }
        ShareAnswerRecorder.recordResume(this);
    }
    
    @Override
    public void onTopResumedActivityChanged(boolean isTopResumedActivity) {
        super.onTopResumedActivityChanged(isTopResumedActivity);
        resumed = isTopResumedActivity;
        startPendingCamera();
    }
    
    @Override
    public void onPause() {
        Log.d("fennerex", "MainActivity onPause");
        super.onPause();
        // paused is set to true here, and startPendingCamera will not run an action while it is
        // true.
        resumed = false;
        paused = true;
        if (rendererManager != null) {
            rendererManager.pause();
        }
    }
    
    /**
     * Recreates the orientation listener if needed and registers the display listener that onStop
     * removes. The current rotation goes to native code only once the native library is loaded.
     */
    @Override
    public void onStart() {
        if (orientationListener == null) {
            orientationListener = new OrientationListener(this);
        }
        if (orientationListener.canDetectOrientation()) {
            // The reset lets the first orientation callback send the rotation to native code
            // again.
            orientation = CameraFlags.DisplayRotation.Unknown;
            orientationListener.enable();
        }
        
        DisplayManager dm = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
        if (dm != null) {
            dm.registerDisplayListener(displayListener, null);
        }
        
        if (GlesLibraryLoader.isLoaded()) {
            JniDevice.orientation(getOrientationState().getIndex());
        }
        try {
            // An IllegalArgumentException from super.onStart is shown as a fatal error rather than
            // ending the process. Photo backup still starts afterwards.
            super.onStart();
        } catch (IllegalArgumentException e) {
            ErrorLogger.error(e);
            showThrowableError(e);
        }
        
        PhotoBackupManager.startBackup(this);
    }
    
    /**
     * Turns the display rotation into degrees through getDisplayRotationDegrees, then into a
     * CameraFlags rotation.
     */
    public CameraFlags.DisplayRotation getOrientationState() {
        int degree = getDisplayRotationDegrees(this);
        return CameraFlags.DisplayRotation.fromDegrees(degree);
    }
    
    /**
     * Both the display listener and the orientation event listener call this. It skips an
     * unchanged rotation and does nothing before the native library loads. A real change is sent
     * to native code and also builds the drawer menu if it is missing.
     */
    public final void updateOrientationFromDisplay() {
        CameraFlags.DisplayRotation rotation = getOrientationState();
        if (orientation == rotation || !GlesLibraryLoader.isLoaded()) {
            return;
        }
        orientation = rotation;
        JniDevice.orientation(rotation.getIndex());
        if (drawerAdapter == null) {
            initDrawerListView();
        }
        Log.d("fennerex", "Orientation: " + orientation.getLabel());
    }
    
    @Override
    public void onStop() {
        Log.d("fennerex", "MainActivity onStop");
        AppSettings.persistTheme(this);
        AppSettings.loadLegacyPreferences(this);
        PhotoBackupManager.resumeIfPending(this);
        
        orientationListener.disable();
        
        DisplayManager dm = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
        if (dm != null) {
            dm.unregisterDisplayListener(displayListener);
        }
        
        super.onStop();
    }
    
    /**
     * Unregisters a broadcast receiver if one was set and shuts down rendering when a renderer
     * manager exists.
     */
    @Override
    public void onDestroy() {
        Log.d("fennerex", "MainActivity onDestroy");
        SessionManager.end(this);
        
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
        if (rendererManager != null) {
            rendererManager.shutdownRendering();
        }
        super.onDestroy();
    }
    
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (nativeMain != null) {
            // Native memory is trimmed only while the native main exists.
            nativeMain.trimAppMemory();
        }
    }
    
    /**
     * Swaps 90 and 270. ROTATION_90 gives 270, ROTATION_270 gives 90, ROTATION_180 gives 180, and
     * ROTATION_0 or any other value gives 0.
     */
    public static int getDisplayRotationDegrees(Activity activity) {
        int rotation = DisplayUtil.getDisplay(activity).getRotation();
        switch (rotation) {
            case Surface.ROTATION_90:
                return 270;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 90;
            default:
                return 0;
        }
    }
    
    /**
     * An inner class, so it can call the activity's updateOrientationFromDisplay. The sensor angle
     * it receives is ignored and the display rotation is read instead.
     */
    public class OrientationListener extends OrientationEventListener {
        public OrientationListener(Context context) {
            super(context);
        }
        
        @Override
        public void onOrientationChanged(int orientation) {
            updateOrientationFromDisplay();
        }
    }
    
    /**
     * Closes the fragment with the tag; does nothing when no fragment has it.
     */
    public void closeFragmentWithTag(String tag) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment myFragment = fm.findFragmentByTag(tag);
        if (myFragment != null) {
            closeFragment(myFragment);
        }
    }
    
    public void closeFragment(Fragment f) {
        FragmentManager fm = getSupportFragmentManager();
        // The top back stack entry is popped first, and the fragment is then removed in a separate
        // animated transaction. With an empty stack only the removal runs.
        int backStackSize = fm.getBackStackEntryCount();
        
        // The backStackSize > 0 guard keeps getBackStackEntryAt(backStackSize − 1) in range. A stack of 3 uses
        // index 2.
        if (backStackSize > 0) {
            fm.popBackStack(fm.getBackStackEntryAt(backStackSize - 1).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        FragmentTransaction t = fm.beginTransaction();
        t.setCustomAnimations(R.anim.push_up_in, R.anim.push_down_out, R.anim.push_up_in, R.anim.push_down_out);
        t.remove(f);
        t.commit();
    }
    
    public Fragment showFragment(String tag) {
        return showFragmentWithArgs(tag, (Bundle) null);
    }
    
    /**
     * A fragment found by tag but not added goes through replace without a back stack entry. A new
     * one from ExpandableMenuAdapter.createFragment is added and pushed under its tag. If
     * createFragment returns null, nothing is committed and null is returned.
     */
    public Fragment showFragmentWithArgs(String tag, Bundle args) {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentByTag(tag);
        
        boolean needsAdd = fragment == null;
        if (fragment == null) {
            fragment = ExpandableMenuAdapter.createFragment(this, tag);
        }
        
        if (fragment != null && args != null) {
            // The arguments replace any earlier ones, also on a fragment found by tag.
            fragment.setArguments(args);
        }
        
        // When the fragment is already added, nothing is committed and it is returned unchanged.
        if (fragment != null && !fragment.isAdded()) {
            Log.d("fennerex", "Add fragment " + tag);
            if (drawerAdapter != null) {
                drawerLayout.closeDrawer(Gravity.START);
            }
            FragmentTransaction t = fm.beginTransaction();
            int push_down_in = R.anim.push_up_in;
            int push_down_out = R.anim.push_down_out;
            t.setCustomAnimations(push_down_in, push_down_out, push_down_in, push_down_out);
            if (needsAdd) {
                t.add(R.id.fragmentContainer, fragment, tag)
                        .addToBackStack(tag);
            } else {
                t.replace(R.id.fragmentContainer, fragment, tag);
            }
            // Reordering lets the fragment manager merge the operations of this transaction with
            // those of others.
            t.setReorderingAllowed(true);
            t.commit();
            ErrorLogger.info("show " + fragment.getTag());
            // Only the tags listed in mapFragmentToSetting are tracked as screens. For example,
            // "mapsfragment" is tracked as "viewpoint_map".
            String pageName = mapFragmentToSetting(tag);
            if (pageName != null) {
                Analytics.trackScreen(pageName);
            }
        }
        return fragment;
    }
    
    /**
     * A null or unlisted name gives null, and showFragmentWithArgs then tracks nothing.
     */
    public static String mapFragmentToSetting(String fragmentName) {
        if (fragmentName == null) {
            return null;
        }
        switch (fragmentName) {
            case "offlinemapfragment":
                return "offline_mode";
            case "mapsfragment":
                return "viewpoint_map";
            case "peakdirectoryfragment":
                return "viewpoint_peakdir";
            case "visiblepeaksfragment":
                return "visible_peaks";
            case "marksfragment":
                return "viewpoint_marks";
            case "photobrowserfragment":
                return "photo_browser";
            case "coordinatesfragment":
                return "viewpoint_coordinates";
            default:
                return null;
        }
    }
    
    /**
     * Builds the menu first if it is missing. Gravity.LEFT here and Gravity.START elsewhere are
     * the same side in left-to-right layouts.
     */
    public void openDrawer() {
        if (drawerAdapter == null) {
            initDrawerListView();
        }
        drawerLayout.openDrawer(Gravity.LEFT);
    }
    
    public LivePanoFragment showLivePano() {
        FragmentManager fm = getSupportFragmentManager();
        
        LivePanoFragment lpf = (LivePanoFragment) fm.findFragmentByTag("livepanofragment");
        
        // The whole back stack is cleared before the removals below.
        popBackStack();
        
        if (lpf == null) {
            lpf = LivePanoFragment.newInstance();
        }
        
        FragmentTransaction t = fm.beginTransaction();
        
        int push_down_in = R.anim.push_up_in;
        int push_down_out = R.anim.push_down_out;
        t.setCustomAnimations(push_down_in, push_down_out, push_down_in, push_down_out);
        
        // Every fragment except the live panorama one is removed in a single animated transaction.
        for (Fragment f : fm.getFragments()) {
            if (f != lpf) {
                t.remove(f);
            }
        }
        
        // commit is asynchronous, so the removals take effect after this method returns.
        t.commit();
        return lpf;
    }
    
    /**
     * A null name with the inclusive flag pops the entire back stack. commitAllowingStateLoss lets
     * this run even after the activity state is saved. Returns null when no live panorama fragment
     * exists.
     */
    public LivePanoFragment returnToLivePano() {
        FragmentManager fm = getSupportFragmentManager();
        fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        LivePanoFragment lpf = (LivePanoFragment) fm.findFragmentByTag("livepanofragment");
        if (lpf != null) {
            fm.beginTransaction().replace(R.id.fragmentContainer, lpf).commitAllowingStateLoss();
        }
        return lpf;
    }
    
    /**
     * Uses the same add-or-replace rules as showFragmentWithArgs, with the fixed pfmapfragment
     * tag. It also closes the drawer when the fragment is already showing.
     */
    public PfMapFragment showPfMapFragment() {
        FragmentManager fm = getSupportFragmentManager();
        PfMapFragment lpf = (PfMapFragment) fm.findFragmentByTag("pfmapfragment");
        // When it is already added, the drawer is closed and the existing fragment returned without
        // a transaction.
        if (lpf != null && lpf.isAdded()) {
            if (drawerAdapter != null) {
                drawerLayout.closeDrawer(Gravity.START);
            }
            return lpf;
        }
        boolean needsAdd = lpf == null;
        if (lpf == null) {
            lpf = PfMapFragment.newInstance();
        }
        if (drawerAdapter != null) {
            drawerLayout.closeDrawer(Gravity.START);
        }
        FragmentTransaction t = fm.beginTransaction();
        
        int push_down_in = R.anim.push_up_in;
        int push_down_out = R.anim.push_down_out;
        t.setCustomAnimations(push_down_in, push_down_out, push_down_in, push_down_out);
        if (needsAdd) {
            t.add(R.id.fragmentContainer, lpf, "pfmapfragment")
                    .addToBackStack("pfmapfragment");
        } else {
            t.replace(R.id.fragmentContainer, lpf, "pfmapfragment");
        }
        t.setReorderingAllowed(true);
        t.commit();
        ErrorLogger.info("show pfmapfragment");
        return lpf;
    }
    
    /**
     * Passes the top back stack entry's id to findFragmentById. Returns null for an empty stack or
     * when the result is not a ViewpointFragment.
     */
    public ViewpointFragment getTopFragment() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            Fragment fragment = fm.findFragmentById(fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getId());
            if (fragment instanceof ViewpointFragment) {
                return (ViewpointFragment) fragment;
            }
        }
        return null;
    }
    
    public PanoramaFragment getSnapshotFragment() {
        FragmentManager fm = getSupportFragmentManager();
        return (PanoramaFragment) fm.findFragmentByTag("snapshotpanofragment");
    }
    
    /**
     * Like showPfMapFragment, but it also tracks the snapshotpano screen, and only after a real
     * add or replace.
     */
    public PanoramaFragment showSnapshotPano() {
        FragmentManager fm = getSupportFragmentManager();
        PanoramaFragment lpf = (PanoramaFragment) fm.findFragmentByTag("snapshotpanofragment");
        if (lpf != null && lpf.isAdded()) {
            if (drawerAdapter != null) {
                drawerLayout.closeDrawer(Gravity.START);
            }
            return lpf;
        }
        boolean needsAdd = lpf == null;
        if (lpf == null) {
            lpf = PanoramaFragment.newInstance();
        }
        if (drawerAdapter != null) {
            drawerLayout.closeDrawer(Gravity.START);
        }
        FragmentTransaction t = fm.beginTransaction();
        
        int push_down_in = R.anim.push_up_in;
        int push_down_out = R.anim.push_down_out;
        t.setCustomAnimations(push_down_in, push_down_out, push_down_in, push_down_out);
        if (needsAdd) {
            t.add(R.id.fragmentContainer, lpf, "snapshotpanofragment")
                    .addToBackStack("snapshotpanofragment");
        } else {
            t.replace(R.id.fragmentContainer, lpf, "snapshotpanofragment");
        }
        t.setReorderingAllowed(true);
        t.commit();
        ErrorLogger.info("show snapshotpanofragment");
        Analytics.trackScreen("snapshotpano");
        return lpf;
    }
    
    /**
     * Any dismissal, by OK, back or an outside touch, opens the not-logged-in fragment and then
     * the login fragment with the email as an argument. Both are pushed, so the login screen ends
     * up on top.
     */
    public final void showSignInFailedDialog(final String email) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.DialogTheme);
            final AlertDialog dialog = builder.create();

            dialog.setMessage(getString(R.string.account_logged_out));

            dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new OkClickListener());
            dialog.setOnDismissListener(dialogInterface -> {
                showFragment("accountnotloggedinfragment");
                Bundle args = new Bundle();
                args.putString("email", email);
                showFragmentWithArgs("accountloginfragment", args);
            });
            dialog.show();
        } catch (RuntimeException e) {
        }
    }

    /**
     * StartCameraRunnable and StopCameraRunnable are the actions startCamera and stopCamera store
     * for startPendingCamera. They reach the activity through an explicit field.
     */
    private static class StartCameraRunnable implements Runnable {
        private final MainActivity activity;
        
        StartCameraRunnable(MainActivity activity) {
            this.activity = activity;
        }
        
        @Override
        public void run() {
            activity.getRenderHelper().start();
        }
    }

    private static class StopCameraRunnable implements Runnable {
        private final MainActivity activity;
        
        StopCameraRunnable(MainActivity activity) {
            this.activity = activity;
        }
        
        @Override
        public void run() {
            activity.getRenderHelper().stop();
        }
    }

    /**
     * Only dismisses the dialog. The sign-in dialog's dismiss listener does the rest.
     */
    private static class OkClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();
        }
    }
}
