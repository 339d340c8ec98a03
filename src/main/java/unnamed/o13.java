/*
 * Completes the stored i62 from a callback: when status.h() is true it passes the payload to c,
 * otherwise it passes g5.a(status) to b.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

public final class o13 extends m03 {
    public final i62 a;

    public o13(zy2 client, i62 taskCompletionSource) {
        super();
        this.a = taskCompletionSource;
    }

    @Override
    public final void o0(Status status, p9 payload) {
        if (status.h()) {
            this.a.c(payload);
        } else {
            this.a.b(g5.a(status));
        }

    }
}
