/*
 * Interface for fetching a credential with a cancellation signal, executor and result callback.
 * Its shared Factory builds a CredentialProvider2 from a context, and create() delegates to that
 * factory.
 */
package unnamed;

import android.content.Context;
import android.os.CancellationSignal;

import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.GetCredentialRequest;

import java.util.concurrent.Executor;

public interface CredentialProvider {
    Factory FACTORY = Factory.INSTANCE;

    void getCredential(Context context, GetCredentialRequest getCredentialRequest, CancellationSignal cancellationSignal, Executor executor, CredentialManagerCallback resultListener);

    final class Factory {
        public static final Factory INSTANCE = new Factory();

        public final CredentialProvider createProvider(Context context) {
            // Rejects a null context with NullPointerException before any provider is built.
            context.getClass();
            return new CredentialProvider2(context);
        }
    }

    static CredentialProvider create(Context context) {
        return FACTORY.createProvider(context);
    }
}
