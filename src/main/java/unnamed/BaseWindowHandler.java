package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.Surface;

import androidx.fragment.app.Fragment;

import org.fennerex.base.opengl.WindowHandlerView;

/**
 * Presenter of one native panorama window: hands it the surface, forwards the gestures collected
 * by its WindowHandlerView, updates and draws it each frame, and runs the commands its native
 * command queue emits. Subclasses handle their own commands in handleSnapshotCommand and pass the
 * rest here.
 */
public class BaseWindowHandler implements SurfaceRenderer.RenderListener, WindowCallbacks {
    public final MainActivity activity;
    public final Fragment fragment;
    public final WindowHandlerView surface;
    public final MapViewBridge window;
    public RenderManager renderManager;
    /**
     * Set once setupBgfx got a surface; later surfaces go through updateNativeWindow.
     */
    public boolean bgfxRequested = false;

    public BaseWindowHandler(MainActivity activity, Fragment fragment, WindowHandlerView surface, MapViewBridge window) {
        this.activity = activity;
        this.fragment = fragment;
        this.surface = surface;
        this.window = window;
        if (surface != null) {
            surface.setJniWindow(window);
        }
    }

    public MainActivity getActivity() {
        return activity;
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

    /**
     * Runs the window's queued commands, at most 64 a frame. An empty command also ends the drain,
     * as a released window answers "" forever.
     */
    @Override
    public void onFrame(double timeNow, boolean isCaptured, boolean isCapturable) {
        int count = 0;
        while (window.hasWindow() && !window.isCommandQueueEmpty() && count++ < 64) {
            String command = window.dequeueCommand();
            if (command == null || command.isEmpty()) {
                break;
            }
            runCommand(command);
        }
    }

    public final void runCommand(String command) {
        try {
            if (!handleSnapshotCommand(command, false)) {
                Log.d("fennerex", "unhandled window command: " + command);
            }
        } catch (RuntimeException e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * Forwards what the view collected since the last frame, then updates the window.
     */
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
            float rotation = surface.getRotationRadians();
            if (rotation != 0.0f) {
                // rotateView takes the azimuth to turn to, in degrees.
                window.rotateViewTo(window.getRendererAzimuth() + (float) Math.toDegrees(rotation));
                surface.resetRotation();
            }
        }
        window.updateWindow(timeNow, width, height);
    }

    @Override
    public void onDraw(double timeNow, float width, float height) {
        window.drawFrame(timeNow, width, height);
    }

    /**
     * Commands every window may emit. Returns whether the command was known.
     * <ul>
     * <li>"viewpoint changed [SOURCE]": the window moved to another viewpoint, which is saved
     * with the source of that tag (LocationInfo.Source).</li>
     * <li>"fragment TAG": opens the fragment of that drawer tag.</li>
     * <li>"livepano": back to the live panorama.</li>
     * <li>"url URL": opens the link; without an app for it the window is told.</li>
     * </ul>
     */
    public boolean handleSnapshotCommand(String command, boolean processed) {
        if (command.startsWith("viewpoint changed")) {
            LocationInfo viewpoint = window.getTargetViewpoint();
            String tag = command.substring(17).trim();
            for (LocationInfo.Source source : LocationInfo.Source.values()) {
                if (source.tag.equals(tag)) {
                    viewpoint.setSource(source);
                }
            }
            activity.onViewpointChanged(viewpoint);
            return true;
        } else if (command.startsWith("fragment ")) {
            activity.showFragment(command.substring(9).trim());
            return true;
        } else if (command.equals("livepano")) {
            activity.showLivePano();
            return true;
        } else if (command.startsWith("url ")) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(command.substring(4).trim())));
            } catch (android.content.ActivityNotFoundException e) {
                window.reportLinkLookupFailure();
            }
            return true;
        }
        return processed;
    }

    /**
     * The back key: gestures in progress are dropped and the window closes what it has open.
     */
    @Override
    public void reset() {
        if (surface != null) {
            surface.resetTouch();
            surface.resetScale();
            surface.resetRotation();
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
        if (window.hasWindow()) {
            window.runCheatcode(code);
        }
    }
}
