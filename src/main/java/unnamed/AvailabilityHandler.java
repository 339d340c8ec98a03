/*
 * Handles a check-request message on the creating thread's looper, or on the main looper when that
 * thread has none. For what == 1, it asks ApiAvailability for a status using the application
 * context and shows an error notification only when that status is user-resolvable. Any other
 * message code is logged and dropped.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.Objects;

public final class AvailabilityHandler extends LooperHandler {
    public final ApiAvailability availability;
    public final Context context;

    public AvailabilityHandler(ApiAvailability availability, Context context0) {
        super(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        Objects.requireNonNull(availability);
        this.availability = availability;
        this.context = context0.getApplicationContext();
    }

    @Override
    public final void handleMessage(Message message0) {
        int v = message0.what;
        if(v != 1) {
            Log.w("GoogleApiAvailability", "Don\'t know how to handle this message: " + v);
            return;
        }
        int v1 = this.availability.checkAvailability(this.context);
        if(this.availability.isUserResolvableError(v1)) {
            this.availability.showErrorNotification(this.context, v1);
        }
    }
}
