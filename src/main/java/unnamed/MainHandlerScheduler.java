/*
 * Schedules runnables on the main looper after a delay in milliseconds through one Handler; cancel
 * removes every pending post of that same runnable instance.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public class MainHandlerScheduler implements DelayScheduler {
    public final Handler handler = HandlerFactory.create(Looper.getMainLooper());

    @Override
    public void schedule(long timeout, Runnable runnable) {
        handler.postDelayed(runnable, timeout);
    }

    @Override
    public void cancel(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }

}
