/*
 * Routes credential requests to whichever provider CredentialProviderFactory reports as best for
 * the calling context. getCredential checks its required arguments and then asks the factory for a
 * provider. It either forwards the whole request to that provider or reports a configuration error
 * through the callback. Results come back through the callback, not as a return value.
 */
package unnamed;

import android.content.Context;
import android.os.CancellationSignal;

import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CredentialProviderFactory;
import androidx.credentials.GetCredentialRequest;

import java.util.concurrent.Executor;

/**
 * Retrieves credentials through the provider chosen for the request.
 */
public final class CredentialProvider2 implements CredentialProvider {

    public static final Companion Companion = new Companion(null);

    public final Context context;

    public static final class Companion {
        public Companion() {
        }

        /**
         * The marker argument only selects this overload and is ignored.
         */
        public Companion(kotlin.jvm.internal.DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

    /**
     * The stored context is not used by getCredential, which works with the context passed on each call.
     */
    public CredentialProvider2(Context context) {
        context.getClass();
        this.context = context;
    }

    @Override
    public void getCredential(Context context, GetCredentialRequest request, CancellationSignal signal, Executor executor, CredentialManagerCallback callback) {
        // A null context, request, executor or callback fails at once with NullPointerException;
        // signal is not checked and may be null.
        context.getClass();
        request.getClass();
        executor.getClass();
        callback.getClass();
        androidx.credentials.CredentialProvider providerToUse = CredentialProviderFactory.Companion.getBestAvailableProvider(context);
        // With no provider, the error goes to the callback directly on the calling thread, not
        // through the executor.
        if (providerToUse == null) {
            callback.onError(new androidx.credentials.exceptions.GetCredentialProviderConfigurationException("getCredentialAsync no provider dependencies found - please ensure the desired provider dependencies are added"));
            return;
        }
        // All five arguments pass through unchanged, including a possibly null cancellation
        // signal.
        providerToUse.onGetCredential(context, request, signal, executor, callback);
    }
}
