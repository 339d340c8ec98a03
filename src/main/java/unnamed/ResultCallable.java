/*
 * Adapts the delegate to Callable; each call returns iq1.a applied to the stored delegate.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class ResultCallable implements Callable {
    public final iq1 delegate;

    public ResultCallable(iq1 delegate) {
        this.delegate = delegate;
    }

    @Override
    public final Object call() {
        return iq1.a(this.delegate);
    }
}
