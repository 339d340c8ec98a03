/*
 * Pending result for an ApiClient whose c override returns the given Status itself.
 */
package unnamed;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

public class StatusPendingResult extends BasePendingResult {
	public StatusPendingResult(ApiClient client) {
		super(client);
	}

	@Override
	public final ApiResult c(Status status) {
		return status;
	}
}
