package unnamed;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Date;

import org.fennerex.base.jni.JniLivePanoWindow;
import org.fennerex.base.jni.JniMain;
import org.fennerex.base.opengl.WindowHandlerView;

/**
 * The main screen: the live panorama ("livepanofragment"), one JniLivePanoWindow drawn into a
 * WindowHandlerView as the RenderManager's main renderer. The compass and the device location
 * feed it while it is resumed, its first resume loads the startup viewpoint (a link the app was opened with, else the
 * saved one, else the default), and the commands of its window and of JniMain run through its
 * LiveWindowHandler.
 */
public class LivePanoFragment extends ViewpointFragment {
    public JniLivePanoWindow panoWindow;
    public LiveWindowHandler presenter;
    public final DataController dataController = new DataController();
    public boolean startupViewpointLoaded = false;

    public static LivePanoFragment newInstance() {
        return new LivePanoFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity activity = (MainActivity) getActivity();
        this.panoWindow = new JniLivePanoWindow(activity.getNativeMain());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MainActivity activity = (MainActivity) getActivity();
        View result = inflater.inflate(R.layout.fragment_live_pano, container, false);
        this.windowHandlerView = (WindowHandlerView) result.findViewById(R.id.windowHandlerView);
        this.presenter = new LiveWindowHandler(activity, this, this.windowHandlerView, this.panoWindow);
        attachWindowHandler(this.windowHandlerView);
        activity.getRendererManager().setMainRenderer(this.presenter, this.windowHandlerView);
        return result;
    }

    @Override
    public void onDestroyView() {
        MainActivity activity = (MainActivity) getActivity();
        RenderManager manager = activity.getRendererManager();
        if (manager.mainRenderer != null && manager.mainRenderer.listener == this.presenter) {
            manager.mainRenderer.release();
            manager.clearMainRenderer();
        }
        super.onDestroyView();
    }

    /**
     * The first resume loads the startup viewpoint; a later one only a link that came with a new
     * intent (MainActivity.onNewIntent).
     */
    @Override
    public void onResume() {
        super.onResume();
        MainActivity activity = (MainActivity) getActivity();
        if (activity.getSensorHelper() != null) {
            activity.getSensorHelper().resumeSensors();
        }
        if (!this.startupViewpointLoaded) {
            this.startupViewpointLoaded = true;
            activity.loadStartupViewpoint();
        } else if (activity.pendingUri != null) {
            activity.loadStartupViewpoint();
        }
    }

    /**
     * Compass and location updates stop while the panorama is off screen; on resume the window
     * asks for the location again if it follows it.
     */
    @Override
    public void onPause() {
        MainActivity activity = (MainActivity) getActivity();
        if (activity.getSensorHelper() != null) {
            activity.getSensorHelper().unregisterSensors(true);
        }
        if (activity.getLocationProvider() != null) {
            activity.getLocationProvider().stopUpdates();
        }
        super.onPause();
    }

    @Override
    public NativeWindowController getRenderView() {
        return this.panoWindow;
    }

    @Override
    public SurfaceRenderer.RenderListener getPresenterListener() {
        return this.presenter;
    }

    @Override
    public WindowCallbacks getController() {
        return this.presenter;
    }

    public JniLivePanoWindow getMapBridge() {
        return this.panoWindow;
    }

    /**
     * The visible peaks of the live panorama, searched by PoiListFragment.
     */
    public JniLivePanoWindow getSearchDatabase() {
        return this.panoWindow;
    }

    /**
     * The window whose target viewpoint is shared and mailed.
     */
    public JniLivePanoWindow getViewpoint() {
        return this.panoWindow;
    }

    public JniLivePanoWindow getViewerSettings() {
        return this.panoWindow;
    }

    public DataController getDataController() {
        return this.dataController;
    }

    public void openCalibration() {
        this.panoWindow.showCompassCalibrationPopup();
    }

    /**
     * A link viewpoint, as rebuilt by LocationInfo.toUri.
     */
    public void loadViewpoint(Uri uri) {
        Log.d("fennerex", "live pano: load viewpoint " + uri);
        this.panoWindow.loadViewpointFromUri(uri);
    }

    /**
     * No link and no saved viewpoint: the window's own default, and the device location as soon
     * as there is one.
     */
    public void showDefaultViewpoint() {
        Log.d("fennerex", "live pano: default viewpoint");
        this.panoWindow.loadViewpointFromUri(null);
        this.panoWindow.startLocationRetrievingIfNeeded(-1.0d, LocationInfo.Source.gps.getCode());
    }

    /**
     * The saved viewpoint.
     */
    public void applyLocation(LocationInfo location) {
        this.panoWindow.loadViewpoint(location);
    }

    /**
     * Tells the window how old the saved viewpoint is (seconds, -1 if unknown) and where it came
     * from, so it fetches the device location again if a GPS viewpoint is stale.
     */
    public void applyTimestamp(Date timestamp, int sourceCode) {
        double age = timestamp == null ? -1.0d : (System.currentTimeMillis() - timestamp.getTime()) / 1000.0d;
        this.panoWindow.startLocationRetrievingIfNeeded(age, sourceCode);
    }

    /**
     * A viewpoint chosen elsewhere (map, coordinates, peak directory), its source already set.
     */
    public void showLocation(LocationInfo location) {
        this.panoWindow.loadViewpoint(location);
    }

    /**
     * Turns the view towards the visible peak with this database id, found with the same search
     * as PoiListFragment's unfiltered list.
     */
    public void selectPoi(int dbId) {
        int count = this.panoWindow.searchVisiblePois("", true, AppSettings.getCompassMode().getCode());
        for (int i = 0; i < count; i++) {
            if (this.panoWindow.getPoiDbid(i) == dbId) {
                LocationInfo from = this.panoWindow.getTargetViewpoint();
                float azimuth = bearing(from.getLatitude(), from.getLongitude(),
                        this.panoWindow.getPoiLatitude(i), this.panoWindow.getPoiLongitude(i));
                this.panoWindow.rotateViewTo(azimuth);
                return;
            }
        }
        Log.d("fennerex", "live pano: poi " + dbId + " is not visible");
    }

    /**
     * Initial great-circle bearing in degrees from north, 0 to 360.
     */
    public static float bearing(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dl = Math.toRadians(lng2 - lng1);
        double y = Math.sin(dl) * Math.cos(p2);
        double x = Math.cos(p1) * Math.sin(p2) - Math.sin(p1) * Math.cos(p2) * Math.cos(dl);
        return (float) ((Math.toDegrees(Math.atan2(y, x)) + 360.0d) % 360.0d);
    }

    /**
     * Runs the commands of the live window and of JniMain's own queue. Besides those of every
     * window:
     * <ul>
     * <li>"location start", "location lowpower", "location highaccuracy", "location stop": the
     * device location updates.</li>
     * <li>"camera start", "camera stop": the camera behind the panorama.</li>
     * <li>"menu": opens the drawer.</li>
     * <li>"share": shares the current view.</li>
     * <li>"cheatcode": asks for a cheat code; "trainingshare": the training share settings;
     * "fragment pfmapfragment": the engine's map; "hint": the general hint.</li>
     * <li>"recording start", "recording stop": records the camera, up to 60 s.</li>
     * </ul>
     */
    public static class LiveWindowHandler extends BaseWindowHandler {
        public final JniLivePanoWindow panoWindow;

        public LiveWindowHandler(MainActivity activity, LivePanoFragment fragment, WindowHandlerView surface, JniLivePanoWindow panoWindow) {
            super(activity, fragment, surface, panoWindow);
            this.panoWindow = panoWindow;
        }

        @Override
        public void onFrame(double timeNow, boolean isCaptured, boolean isCapturable) {
            super.onFrame(timeNow, isCaptured, isCapturable);
            // JniMain answers "not empty" without a handle, so the loop also stops on "".
            JniMain main = activity.getNativeMain();
            int count = 0;
            while (main != null && main.hasHandle() && !main.isCommandQueueEmpty() && count++ < 64) {
                String command = main.dequeueCommand();
                if (command == null || command.isEmpty()) {
                    break;
                }
                runCommand(command);
            }
        }

        @Override
        public boolean handleSnapshotCommand(String command, boolean processed) {
            LocationHelper location = activity.getLocationProvider();
            switch (command) {
                case "location start":
                    if (location != null) {
                        location.startUpdates(location.getPriority());
                    }
                    return true;
                case "location lowpower":
                    if (location != null) {
                        location.startUpdates(LocationHelper.Priority.LOW_POWER);
                    }
                    return true;
                case "location highaccuracy":
                    if (location != null) {
                        location.startUpdates(LocationHelper.Priority.HIGH_ACCURACY);
                    }
                    return true;
                case "location stop":
                    if (location != null) {
                        location.stopUpdates();
                    }
                    return true;
                case "camera start":
                    activity.startCamera();
                    return true;
                case "camera stop":
                    activity.stopCamera();
                    return true;
                case "menu":
                    activity.openDrawer();
                    return true;
                case "share":
                    activity.shareCurrentView();
                    return true;
                case "cheatcode":
                    CheatCodeDialog.show(activity);
                    return true;
                case "trainingshare":
                    new TrainingShareDialog().show(activity.getSupportFragmentManager(), "trainingsharedialog");
                    return true;
                case "fragment pfmapfragment":
                    activity.showPfMapFragment();
                    return true;
                case "hint":
                    activity.showGeneralHint();
                    return true;
                case "recording start":
                    activity.getRenderHelper().startRecording(60.0d);
                    return true;
                case "recording stop":
                    activity.getRenderHelper().stopRecording();
                    return true;
                default:
                    return super.handleSnapshotCommand(command, processed);
            }
        }

        /**
         * Installed or removed data: the tiles are loaded again.
         */
        @Override
        public void refresh() {
            if (panoWindow.hasWindow()) {
                panoWindow.dataControllerUpdateTiles();
            }
        }
    }
}
