/*
 * A queue that delegates to a chain of LockFreeQueueCore segments, starting with one of capacity
 * 8. The current segment sits in a volatile field that changes only through the shared atomic
 * field updater. When a segment reports that it cannot take an operation, the caller tries to
 * swing the field to that segment's next() and retries on whatever segment is current. This way,
 * concurrent callers help each other move forward.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public class LockFreeQueue {
    public static final AtomicReferenceFieldUpdater stateUpdater = AtomicReferenceFieldUpdater.newUpdater(LockFreeQueue.class,  Object.class,  "_cur$volatile");
    private volatile Object _cur$volatile;

    public LockFreeQueue(boolean z) {
        this._cur$volatile = new LockFreeQueueCore(8, z);
    }

    public static final AtomicReferenceFieldUpdater getStateUpdater() {
        return LockFreeQueue.stateUpdater;
    }

    public final boolean addLast(Object obj) {
        while(true) {
            LockFreeQueueCore core = (LockFreeQueueCore)LockFreeQueue.getStateUpdater().get(this);
            // Result 0 means the element was added, and 1 means move to the next segment and
            // retry. Result 2 means the add is refused and false is returned; any other value
            // retries on the same segment.
            int i = core.addLast(obj);
            switch(i) {
                case 0: {
                    break;
                }
                case 1: {
                    // The compare-and-set may fail when another thread has already advanced the
                    // field; the loop re-reads it either way.
                    AtomicHelper.compareAndSet(LockFreeQueue.getStateUpdater(), this, core, core.next());
                    continue;
                }
                default: {
                    if(i != 2) {
                        continue;
                    }
                    return false;
                }
            }
            return true;
        }
    }

    public final void close() {
        while(true) {
            LockFreeQueueCore core = (LockFreeQueueCore)LockFreeQueue.getStateUpdater().get(this);
            // A true result ends the loop; otherwise the field moves past this segment and the
            // next one is closed.
            if(core.close()) {
                break;
            }
            AtomicHelper.compareAndSet(LockFreeQueue.getStateUpdater(), this, core, core.next());
        }
    }

    /**
     * Reports only the current segment's size.
     */
    public final int getSize() {
        LockFreeQueueCore core = (LockFreeQueueCore)LockFreeQueue.getStateUpdater().get(this);
        return core.getSize();
    }

    public final Object removeFirstOrNull() {
        while(true) {
            LockFreeQueueCore core = (LockFreeQueueCore)LockFreeQueue.getStateUpdater().get(this);
            Object element = core.removeFirstOrNull();
            // The frozen marker means this segment is being replaced. Any other value, including
            // null, is the result.
            if(element == LockFreeQueueCore.REMOVE_FROZEN) {
                AtomicHelper.compareAndSet(LockFreeQueue.getStateUpdater(), this, core, core.next());
                continue;
            }
            return element;
        }
    }
}
