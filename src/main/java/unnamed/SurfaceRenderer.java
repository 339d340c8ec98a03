package unnamed;

import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Binds one SurfaceView to the RenderManager's frame loop. The surface's life (created, resized,
 * destroyed) is handed to the RenderListener, and each frame RenderManager calls update and draw,
 * which reach the listener only while the surface exists and is visible.
 */
public class SurfaceRenderer implements SurfaceHolder.Callback {

    /**
     * The side of a window that a SurfaceRenderer drives; NativeWindowHandler implements it.
     */
    public interface RenderListener {
        /**
         * Called by RenderManager.addRendererInline and by each SurfaceRenderer made for this
         * listener.
         */
        void attach(RenderManager manager);

        /**
         * A surface of the given size is ready, or its size changed.
         */
        void onSurfaceChanged(Surface surface, int width, int height);

        void onSurfaceDestroyed();

        /**
         * Whether the native window can draw into the surface it was given.
         */
        boolean isWindowReady();

        /**
         * Once per frame, with or without a surface. isCaptured is whether the renderer holds a
         * visible surface, isCapturable whether the window is ready to draw into it.
         */
        void onFrame(double timeNow, boolean isCaptured, boolean isCapturable);

        void onUpdate(double timeNow, float width, float height);

        void onDraw(double timeNow, float width, float height);
    }

    public final RenderManager manager;
    public final RenderListener listener;
    public final SurfaceView surfaceView;
    public Surface surface = null;
    public int width = 0;
    public int height = 0;
    public boolean visible = true;
    /**
     * Seconds since this renderer was made, summed from the frame deltas.
     */
    public double time = 0.0;

    public SurfaceRenderer(RenderManager manager, RenderListener listener, SurfaceView surfaceView) {
        this.manager = manager;
        this.listener = listener;
        this.surfaceView = surfaceView;
        listener.attach(manager);
        if (surfaceView != null) {
            SurfaceHolder holder = surfaceView.getHolder();
            holder.addCallback(this);
            // A surface that already exists sends no surfaceCreated/surfaceChanged again.
            Surface existing = holder.getSurface();
            if (existing != null && existing.isValid() && surfaceView.getWidth() > 0 && surfaceView.getHeight() > 0) {
                surfaceChanged(holder, 0, surfaceView.getWidth(), surfaceView.getHeight());
            }
        }
    }

    public void release() {
        if (surfaceView != null) {
            surfaceView.getHolder().removeCallback(this);
        }
        if (surface != null) {
            surface = null;
            listener.onSurfaceDestroyed();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        this.surface = holder.getSurface();
        this.width = width;
        this.height = height;
        listener.onSurfaceChanged(this.surface, width, height);
        manager.onVisibilityChanged(true);
        // Polling stopped while no surface was active starts again.
        manager.resumeIfPolling();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.surface = null;
        listener.onSurfaceDestroyed();
        manager.pauseIfIdle();
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Has a visible surface.
     */
    public boolean isActive() {
        return surface != null && visible && (surfaceView == null || surfaceView.isShown());
    }

    /**
     * Has a visible surface that the window draws into.
     */
    public boolean isReady() {
        return isActive() && listener.isWindowReady();
    }

    /**
     * A side renderer (isMain false) is only updated once the main renderer is ready.
     */
    public void update(double dt, boolean running, boolean isMain, boolean mainReady) {
        time += dt;
        boolean ready = isReady();
        listener.onFrame(time, isActive(), ready);
        if (running && ready && (isMain || mainReady)) {
            listener.onUpdate(time, width, height);
        }
    }

    public void draw(double dt, boolean running, boolean isMain) {
        if (running && isReady()) {
            listener.onDraw(time, width, height);
        }
    }
}
