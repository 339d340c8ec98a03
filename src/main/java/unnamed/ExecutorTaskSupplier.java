/*
 * Supplier that stores an executor and a ResultListener and, on each get, passes both to a static
 * method of CredentialProviderPlayServicesImpl and returns that method's result. The call happens
 * anew every time get is invoked.
 */
package unnamed;

import androidx.credentials.playservices.CredentialProviderPlayServicesImpl;

import java.util.concurrent.Executor;

public final class ExecutorTaskSupplier implements Supplier2 {
   public final Executor executor;
   public final ResultListener callback;

   public ExecutorTaskSupplier(Executor executor, ResultListener callback) {
      this.executor = executor;
      this.callback = callback;
   }

   @Override
   public final Object get() {
      return CredentialProviderPlayServicesImpl.$r8$lambda$mCecmz7sSDa7vQZdPoDQHAX0H3U(this.executor, this.callback);
   }
}
