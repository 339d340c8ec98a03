package org.fennerex.base.opengl;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

import unnamed.ErrorReporter;

/**
 * Queue of {@link Runnable} tasks that are run on the render thread each time it
 * calls {@link #renderThreadFrame()}.
 */
public class BgfxRenderThread {
    public final BlockingQueue queue = new LinkedBlockingDeque();

    /**
     * Null tasks are reported instead of queued, so a null poll in drainQueue always means the
     * queue is empty.
     */
    public void post(Runnable r) {
        if (r != null) {
            queue.add(r);
        } else {
            ErrorReporter.error("r must not be null");
        }
    }

    /**
     * Loops until the queue is empty, so tasks posted by a running task run in the same drain. An
     * exception from a task ends the drain and leaves the rest queued.
     */
    public final void drainQueue() {
        while (true) {
            Runnable task = (Runnable) this.queue.poll();
            if (task == null) {
                return;
            }
            task.run();
        }
    }

    public void renderThreadFrame() {
        drainQueue();
    }

    public static void noOp() {
    }
}
