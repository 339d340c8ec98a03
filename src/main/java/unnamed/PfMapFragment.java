package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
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
     * is the plain native window presenter: "livepano" and "fragment TAG" are the commands it
     * knows.
     */
    public static class MapWindowHandler extends NativeWindowHandler<JniMapWindow> {
        public MapWindowHandler(MainActivity activity, WindowHandlerView surface, JniMapWindow window) {
            super(activity, surface, window);
        }
    }
}
