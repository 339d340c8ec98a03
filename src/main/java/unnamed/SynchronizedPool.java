/*
 * Lets a size-bounded PoolCache be shared between threads by running each acquire and release
 * under one private lock, so these calls never interleave.
 */
package unnamed;

import androidx.annotation.NonNull;

public class SynchronizedPool extends PoolCache {
    public final Object lock = new Object();

    public SynchronizedPool(int maxPoolSize) {
        super(maxPoolSize);
    }

    @Override
    public boolean release(@NonNull Object instance) {
        synchronized (lock) {
            return super.release(instance);
        }
    }

    @Override
    public Object acquire() {
        synchronized (lock) {
            return super.acquire();
        }
    }
}
