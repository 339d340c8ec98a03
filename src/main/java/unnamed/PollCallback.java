package unnamed;

/**
 * What the Poller runs on each display frame: one update of the RenderManager it was made for.
 */
public class PollCallback {
    public final RenderManager manager;

    public PollCallback(RenderManager manager) {
        this.manager = manager;
    }

    public void onPoll(long frameTimeNanos) {
        RenderManager.runUpdate(manager, frameTimeNanos);
    }
}
