/*
 * A Play services pending result whose failed result is always the cs1 given at construction,
 * whatever the status.
 */
package unnamed;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

public final class nw2 extends BasePendingResult {
    public final cs1 n;

    public nw2(zf0 client, cs1 result) {
        super(client);
        this.n = result;
    }

    @Override
    public final cs1 createFailedResult(Status status) {
        return this.n;
    }
}
