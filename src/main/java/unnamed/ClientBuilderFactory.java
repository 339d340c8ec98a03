/*
 * Factory whose a method returns a new NotificationTelemetryClient built from the given context,
 * looper, settings, connection callbacks and failure listener.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

public final class ClientBuilderFactory extends c5.a {
   @Override
   public final c5.f a(Context context, Looper looper, qj settings, Object options, zm callbacks, ConnectionFailedListener failedListener) {
      c5.d.a typedOptions = (c5.d.a) options;
      return new NotificationTelemetryClient(context, looper, settings, callbacks, failedListener);
   }
}
