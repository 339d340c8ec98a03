/*
 * Adapts a cancellable query to a one-argument callback: n casts its argument to
 * SafeParcelPendingIntent and passes it, with the stored signal and runner, to runQuery.
 */
package unnamed;

import android.os.CancellationSignal;

public final class CancellableMapper implements oc0 {
    public final CancellationSignal signal;
    public final CancellableQueryRunner query;

    public CancellableMapper(CancellationSignal signal, CancellableQueryRunner query) {
        this.signal = signal;
        this.query = query;
    }

    @Override
    public final Object n(Object cursor) {
        return CancellableQueryRunner.runQuery(this.signal, this.query, (SafeParcelPendingIntent)cursor);
    }
}
