/*
 * Drives a frame loop over one main SurfaceRenderer and a list of secondary ones. update measures
 * the elapsed seconds, lets the callback update, updates and then draws each secondary renderer
 * and the main one, and reports the frame. A state field and a Poller control whether frames keep
 * coming: pause, resume, shutdownRendering and pauseAll move between states, and polling stops
 * only once no renderer is active.
 */
package unnamed;

import android.util.Log;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.fennerex.base.jni.JniMain;

public class RenderManager {

    public enum RenderState {
        Running,
        Pausing,
        Shutdown,
        Stopped,
    }
    public interface RenderCallback {

        /**
         * Called after the renderers have drawn.
         * @param dt time delta since last update
         */
        void onFrame(double dt);

        /**
         * Called before the renderers are updated.
         * @param dt time delta since last update
         */
        void onUpdate(double dt, boolean forceExpensiveCalls);

        boolean tryResume(boolean isSurfaceReady);
        boolean isIdle();

        void shutdown();
        void onResume();
        void onPause();
    }
    public RenderCallback callback;
    public RenderState state = RenderState.Running;

    public List<SurfaceRenderer> renderers = new ArrayList<>();
    public SurfaceRenderer mainRenderer;
    public Poller poller = null;
    public long lastFrameNanos;
    /**
     * Guards update so an overlapping call is dropped instead of running alongside the current
     * one.
     */
    public final AtomicBoolean updating = new AtomicBoolean(false);


    public RenderManager(RenderCallback callback){
        this.callback = callback;
        poller = new Poller(new PollCallback(this));
    }

    public SurfaceRenderer addRenderer(SurfaceRenderer.RenderListener listener, SurfaceView surface){
        SurfaceRenderer r = new SurfaceRenderer(this, listener, surface);
        renderers.add(r);
        return r;
    }
    public void addRendererInline(SurfaceRenderer.RenderListener listener){
        // Only attaches the listener to this manager; it is not added to renderers, so update does
        // not drive it.
        if (listener != null)
            listener.attach(this);
    }

    public void removeRenderer(SurfaceRenderer renderer){
        renderers.remove(renderer);
        // Its view no longer reports surface changes to it.
        renderer.release();
    }

    public void setMainRenderer(SurfaceRenderer.RenderListener listener, SurfaceView surface){
        mainRenderer = new SurfaceRenderer(this, listener, surface);
    }
    public void clearMainRenderer(){
        mainRenderer = null;
    }

    public final void update(Long frameTimeNanos){
        // Only one caller wins the compare-and-set; the finally block clears the flag even on the
        // early Stopped return or an exception.
        if (!updating.compareAndSet(false, true)){
            Log.d("skyview","drop update. there is already an update in progress.");
            return;
        }
        try {
            if (this.state == RenderState.Stopped)
                return;
            JniMain.profileUpdateStart();
            long now = System.nanoTime();
            // Seconds since the previous frame or the last resume, e.g. 16,666,667 ns gives about
            // 0.0167.
            double dt = (now - lastFrameNanos) / 1e9;
            lastFrameNanos = now;

            // update
            callback.onUpdate(dt, false);

            // Secondary renderers are updated only when a main renderer exists, and they draw only
            // once the main one is ready.
            if (mainRenderer != null)
                for (SurfaceRenderer renderer : renderers) {
                    renderer.update(dt, state == RenderState.Running, false, mainRenderer.isReady());
                }
            if (mainRenderer != null)
                mainRenderer.update(dt, state == RenderState.Running, true, true);
            // render
            if (mainRenderer != null && mainRenderer.isReady()) {
                for (SurfaceRenderer renderer : renderers) {
                    renderer.draw(dt, state == RenderState.Running, false);
                }
            }
            if (mainRenderer != null)
                mainRenderer.draw(dt, state == RenderState.Running, true);
            callback.onFrame(dt);

            if(callback.isIdle()) {
                // While idle, the clock restarts after the frame, so the next dt leaves out this
                // frame's own processing time.
                lastFrameNanos = System.nanoTime();
            }
            JniMain.profileUpdateStop();
        }finally {
            updating.set(false);
        }
    }

    public void onVisibilityChanged(boolean visible){
        callback.tryResume(visible);
    }
    public void setRendererVisible(boolean visible){
        for (SurfaceRenderer renderer : renderers) {
            renderer.setVisible(visible);
        }
        if (mainRenderer != null)
            mainRenderer.setVisible(visible);

    }
    /**
     * Checks isActive, not isReady; pausing and shutdown stop polling only when this returns
     * false.
     */
    public final boolean hasReadyRenderer(){
        for (SurfaceRenderer renderer : renderers) {
            if (renderer.isActive())
                return true;
        }
        return mainRenderer != null && mainRenderer.isActive();
    }
    public void pause(){
        callback.onPause();
        state = RenderState.Pausing;
        // If any renderer is still active, polling continues and the state stays Pausing.
        pauseIfIdle();

    }
    public void resume(){
        state = RenderState.Running;
        poller.start();
        // Restarts the clock so the first dt after a pause does not include the paused time.
        lastFrameNanos = System.nanoTime();
        callback.onResume();
    }
    public void onSurfaceResumed(NativeWindowController surface){
        if (surface != null && surface.hasWindow())
            surface.resumeWindow();
        if (poller.isDue()){
            this.state = RenderState.Running;
            lastFrameNanos = System.nanoTime();
            this.poller.start();
            Log.d("skyview", "rendermanager: resume polling");
        }

    }
    public void shutdownRendering() {
        // Polling is started before it is stopped; callback.shutdown runs only if no renderer is
        // active, and pauseAll then stops the poller and sets Stopped.
        poller.start();
        if (!hasReadyRenderer())
            callback.shutdown();
        pauseAll();
    }

    public void startPolling(){
        poller.start();
    }
    public final void pauseAll(){
        poller.stop();
        Log.d("skyview", "rendermanager: all paused");
        // With Stopped set, update returns at once until resume or onSurfaceResumed sets Running.
        state = RenderState.Stopped;
    }
    public void pauseIfIdle(){
        if (!hasReadyRenderer())
            pauseAll();
    }
    public void resumeIfPolling(){
        if (this.poller.isDue())
            resume();
    }

    /**
     * Static form of update that takes the manager explicitly.
     */
    public static void runUpdate(RenderManager self, Long frameTimeNanos) {
        self.update(frameTimeNanos);
    }
}
