/*
 * Timeout that passes each overridden call to a delegate Timeout and returns the delegate's result
 * unchanged. The delegate can be replaced at any time through setDelegate or the public field, and
 * later calls then go to the new one.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

public class ForwardingTimeout extends Timeout {
    /**
     * Public and mutable, and read again on every forwarded call, so a change takes effect with
     * the next call.
     */
    public Timeout delegate;

    /**
     * Returns this, so swapping the delegate can be chained with further calls.
     */
    public final ForwardingTimeout setDelegate(final Timeout delegate) {
        this.delegate = delegate;
        return this;
    }

    public ForwardingTimeout(final Timeout delegate) {
        this.delegate = delegate;
    }

    public final Timeout getDelegate() {
        return this.delegate;
    }

    @Override
    public Timeout timeout(final long n, final TimeUnit timeUnit) {
        return this.delegate.timeout(n, timeUnit);
    }

    @Override
    public Timeout deadlineNanoTime(final long n) {
        return this.delegate.deadlineNanoTime(n);
    }

    @Override
    public boolean hasDeadline() {
        return this.delegate.hasDeadline();
    }

    @Override
    public long c() {
        return this.delegate.c();
    }

    @Override
    public Timeout a() {
        return this.delegate.a();
    }

    @Override
    public Timeout b() {
        return this.delegate.b();
    }

    @Override
    public void f() {
        this.delegate.f();
    }
}
