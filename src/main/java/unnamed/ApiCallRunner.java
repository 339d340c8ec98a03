/*
 * Runs a held call object against a request's client and routes its failures back into that
 * object. run passes request.getClient() to the call's m method, and any RuntimeException goes
 * through reportException, which builds a Status and hands it to the call's o method; attachTo
 * registers the call with a ResultDispatcher.
 */
package unnamed;

import android.os.DeadObjectException;
import android.util.Log;

import com.google.android.gms.common.api.Status;

public final class ApiCallRunner extends ApiCallBase {
   public final com.google.android.gms.common.api.internal.a apiCall;

   public ApiCallRunner(int type, com.google.android.gms.common.api.internal.a apiCall) {
      super(type);
      this.apiCall = (com.google.android.gms.common.api.internal.a)Preconditions2.checkNotNull(apiCall, "Null methods are not runnable.");
   }

   @Override
   public final void reportFailure(Status status) {
      try {
         this.apiCall.o(status);
      } catch (IllegalStateException e) {
         // An IllegalStateException from o is logged here rather than rethrown, so reporting a
         // failure does not throw it.
         Log.w("ApiCallRunner", "Exception reporting failure", e);
      }

   }

   @Override
   public final void reportException(Exception exception) {
      String simpleName = exception.getClass().getSimpleName();
      String message = exception.getLocalizedMessage();
      int length = simpleName.length();
      // String.valueOf turns a null message into the text "null". For example, an
      // IllegalArgumentException with message bad yields status code 10 with text
      // "IllegalArgumentException: bad".
      message = String.valueOf(message);
      StringBuilder builder = new StringBuilder(length + 2 + message.length());
      builder.append(simpleName);
      builder.append(": ");
      builder.append(message);
      Status status = new Status(10, builder.toString());

      try {
         this.apiCall.o(status);
      } catch (IllegalStateException e) {
         Log.w("ApiCallRunner", "Exception reporting failure", e);
      }

   }

   @Override
   public final void attachTo(ResultDispatcher dispatcher, boolean flag) {
      dispatcher.add(this.apiCall, flag);
   }

   @Override
   public final void run(ClientRequest request) throws DeadObjectException {
      try {
         this.apiCall.m(request.getClient());
      } catch (RuntimeException e) {
         this.reportException(e);
      }

   }
}
