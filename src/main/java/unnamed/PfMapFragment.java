package unnamed;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import org.fennerex.area.alps.R;
import org.fennerex.base.jni.JniMapWindow;
import org.fennerex.base.opengl.WindowHandlerView;

/**
 * "pfmapfragment" (MainActivity.showPfMapFragment): the engine's own map, one JniMapWindow drawn
 * into a WindowHandlerView. It opens at the current viewpoint; touches go to the window through
 * the view, and its presenter sets the window up on the surface, forwards gestures and updates and
 * draws it every frame.
 */
public class PfMapFragment extends ViewpointFragment {
    public static final float DEFAULT_ZOOM = 12.0f;

    public JniMapWindow mapWindow;
    public MapWindowHandler presenter;
    public SurfaceRenderer renderer;

    public static PfMapFragment newInstance() {
        return new PfMapFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainActivity activity = (MainActivity) getActivity();
        this.mapWindow = new JniMapWindow(activity.getNativeMain());
        if (this.mapWindow.hasWindow() && activity.getLivePanoFragment() != null) {
            LocationInfo location = activity.getLivePanoFragment().getViewpoint().getTargetViewpoint();
            if (location != null && location.isValid()) {
                this.mapWindow.setMapLocation(location.getLatitude(), location.getLongitude(), DEFAULT_ZOOM);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MainActivity activity = (MainActivity) getActivity();
        View result = inflater.inflate(R.layout.fragment_pf_map, container, false);
        this.windowHandlerView = (WindowHandlerView) result.findViewById(R.id.windowHandlerView);
        this.presenter = new MapWindowHandler(activity, this.windowHandlerView, this.mapWindow);
        this.renderer = activity.getRendererManager().addRenderer(this.presenter, this.windowHandlerView);
        attachWindowHandler(this.windowHandlerView);
        return result;
    }

    @Override
    public void onDestroyView() {
        if (this.renderer != null) {
            ((MainActivity) getActivity()).getRendererManager().removeRenderer(this.renderer);
            this.renderer = null;
        }
        super.onDestroyView();
    }

    @Override
    public NativeWindowController getRenderView() {
        return this.mapWindow;
    }

    @Override
    public SurfaceRenderer.RenderListener getPresenterListener() {
        return this.presenter;
    }

    @Override
    public WindowCallbacks getController() {
        return this.presenter;
    }

    /**
     * Presenter of the map window. The map window has no viewpoint or cheat-code commands, so this
     * is a plain NativeWindowController presenter: "livepano" and "fragment TAG" are the commands
     * it knows.
     */
    public static class MapWindowHandler implements SurfaceRenderer.RenderListener, WindowCallbacks {
        public final MainActivity activity;
        public final WindowHandlerView surface;
        public final JniMapWindow window;
        public RenderManager renderManager;
        public boolean bgfxRequested = false;

        public MapWindowHandler(MainActivity activity, WindowHandlerView surface, JniMapWindow window) {
            this.activity = activity;
            this.surface = surface;
            this.window = window;
        }

        @Override
        public void attach(RenderManager manager) {
            this.renderManager = manager;
        }

        @Override
        public void onSurfaceChanged(Surface s, int width, int height) {
            if (!window.hasWindow()) {
                return;
            }
            if (!bgfxRequested) {
                float density = activity.getResources().getDisplayMetrics().density;
                window.setupBgfxWindow(s, width, height, density, false);
                bgfxRequested = true;
            } else {
                window.refreshNativeWindow(s, width, height);
            }
        }

        @Override
        public void onSurfaceDestroyed() {
            if (surface != null) {
                surface.resetTouch();
            }
            window.releaseWindowIfActive();
            bgfxRequested = false;
        }

        @Override
        public boolean isWindowReady() {
            return window.hasWindow() && window.isBgfxSetup();
        }

        @Override
        public void onFrame(double timeNow, boolean isCaptured, boolean isCapturable) {
            int count = 0;
            while (window.hasWindow() && !window.isCommandQueueEmpty() && count++ < 64) {
                String command = window.dequeueCommand();
                if (command == null || command.isEmpty()) {
                    break;
                }
                if (command.equals("livepano")) {
                    activity.showLivePano();
                } else if (command.startsWith("fragment ")) {
                    activity.showFragment(command.substring(9).trim());
                } else {
                    Log.d("fennerex", "unhandled map window command: " + command);
                }
            }
        }

        @Override
        public void onUpdate(double timeNow, float width, float height) {
            if (surface != null) {
                if (surface.isDoubleTapped()) {
                    window.onDoubleTap(surface.getDoubleTapX(), surface.getDoubleTapY());
                    surface.clearDoubleTap();
                }
                if (surface.getScaleFactor() != 1.0f || surface.getScaleFocusDeltaX() != 0.0f || surface.getScaleFocusDeltaY() != 0.0f) {
                    window.onScaleGesture(surface.getScaleFactor(), surface.getScaleFocusX(), surface.getScaleFocusY(),
                            surface.getScaleFocusDeltaX(), surface.getScaleFocusDeltaY());
                    surface.resetScale();
                }
            }
            window.updateWindow(timeNow, width, height);
        }

        @Override
        public void onDraw(double timeNow, float width, float height) {
            window.drawFrame(timeNow, width, height);
        }

        @Override
        public void reset() {
            if (surface != null) {
                surface.resetTouch();
                surface.resetScale();
                surface.clearDoubleTap();
            }
            if (window.hasWindow()) {
                window.onBackPressed();
            }
        }

        @Override
        public void refresh() {
        }

        @Override
        public void applyCheatCode(String code) {
        }
    }
}
