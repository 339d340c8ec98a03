package unnamed;

import android.util.Log;

import org.fennerex.base.opengl.WindowHandlerView;

/**
 * A screen that shows one native panorama window in a WindowHandlerView: the live panorama and
 * the snapshot panorama. The subclass makes the window (getRenderView), its presenter
 * (getPresenterListener) and the controller the app talks to (getController); this class pauses,
 * resumes and releases the window with the fragment.
 */
public abstract class ViewpointFragment extends ToolbarFragment {
    public WindowHandlerView windowHandlerView;

    public abstract NativeWindowController getRenderView();

    public abstract SurfaceRenderer.RenderListener getPresenterListener();

    public abstract WindowCallbacks getController();

    /**
     * Touches on the view go to this fragment's window from now on.
     */
    public void attachWindowHandler(WindowHandlerView view) {
        this.windowHandlerView = view;
        if (view != null) {
            view.setJniWindow(getRenderView());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        NativeWindowController window = getRenderView();
        if (window != null && window.hasWindow()) {
            window.resumeWindow();
        }
    }

    @Override
    public void onPause() {
        NativeWindowController window = getRenderView();
        if (window != null && window.hasWindow()) {
            window.pauseWindow();
        }
        if (windowHandlerView != null) {
            windowHandlerView.resetTouch();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        NativeWindowController window = getRenderView();
        if (window != null) {
            Log.d("fennerex", "release window of " + getTag());
            window.release();
        }
        super.onDestroy();
    }
}
