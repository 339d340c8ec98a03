/*
 * Captures an exception, an executor and a result listener, and each get passes all three to a
 * static method of CredentialProviderPlayServicesImpl and returns its result; nothing runs before
 * get.
 */
package unnamed;

import androidx.credentials.playservices.CredentialProviderPlayServicesImpl;

import java.util.concurrent.Executor;

public final class ExceptionTaskSupplier implements Supplier2 {
    public final Exception exception;
    public final Executor executor;
    public final ResultListener callback;

    public ExceptionTaskSupplier(Exception exception, Executor executor, ResultListener callback) {
        this.exception = exception;
        this.executor = executor;
        this.callback = callback;
    }

    @Override
    public final Object get() {
        return CredentialProviderPlayServicesImpl.$r8$lambda$I96JcpYfaG8OJdM_2J7UmFIJHiE(exception, executor, callback);
    }
}
