/*
 * Pre-binds a cancellation signal and a qu client, so n needs only the PendingIntent and passes
 * all three to qu.o.
 */
package unnamed;

import android.app.PendingIntent;
import android.os.CancellationSignal;

public final class PendingIntentAdapter implements oc0 {
    public final CancellationSignal cancellationSignal;
    public final qu client;

    public PendingIntentAdapter(CancellationSignal cancellationSignal, qu client) {
        this.cancellationSignal = cancellationSignal;
        this.client = client;
    }

    @Override
    public final Object n(Object obj) {
        // Any argument other than a PendingIntent fails this cast with ClassCastException; null
        // passes the cast.
        return qu.o(this.cancellationSignal, this.client, (PendingIntent) obj);
    }
}
