package unnamed;

import android.util.Log;
import android.view.Surface;

import org.fennerex.base.opengl.WindowHandlerView;

/**
 * Presenter of one native window: hands it the surface, forwards the gestures collected by its
 * WindowHandlerView, updates and draws it each frame, and runs the commands its native command
 * queue emits. Subclasses handle their own commands in handleSnapshotCommand and pass the rest
 * here.
 */
public class NativeWindowHandler<W extends NativeWindowController> implements SurfaceRenderer.RenderListener, WindowCallbacks {
    public final MainActivity activity;
    public final WindowHandlerView surface;
    public final W window;
    public RenderManager renderManager;
    /**
     * Set once setupBgfx got a surface; later surfaces go through updateNativeWindow.
     */
    public boolean bgfxRequested = false;

    public NativeWindowHandler(MainActivity activity, WindowHandlerView surface, W window) {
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
            forwardGestures();
        }
        window.updateWindow(timeNow, width, height);
    }

    /** The double tap and the pinch the view collected; the view is not null. */
    public void forwardGestures() {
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

    @Override
    public void onDraw(double timeNow, float width, float height) {
        window.drawFrame(timeNow, width, height);
    }

    /**
     * Commands every window may emit. Returns whether the command was known.
     * <ul>
     * <li>"fragment TAG": opens the fragment of that drawer tag.</li>
     * <li>"livepano": back to the live panorama.</li>
     * </ul>
     */
    public boolean handleSnapshotCommand(String command, boolean processed) {
        if (command.startsWith("fragment ")) {
            activity.showFragment(command.substring(9).trim());
            return true;
        } else if (command.equals("livepano")) {
            activity.showLivePano();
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
