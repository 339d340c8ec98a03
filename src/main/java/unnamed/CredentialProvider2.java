package unnamed;

import android.content.Context;
import android.os.CancellationSignal;

import java.util.concurrent.Executor;

/**
 * Retrieves credentials through the provider chosen for the request.
 */
public final class CredentialProvider2 implements fr {

    public static final Companion Companion = new Companion(null);

    public final Context context;

    public static final class Companion {
        public Companion() {
        }

        public Companion(cx constructorMarker) {
            this();
        }
    }

    /**
     * The stored context is not used by b, which works with the context passed on each call.
     */
    public CredentialProvider2(Context context) {
        context.getClass();
        this.context = context;
    }

    @Override
    public void b(Context context, le0 request, CancellationSignal signal, Executor executor, ResultListener callback) {
        context.getClass();
        request.getClass();
        // signal is not checked and may be null; the other arguments throw on null.
        executor.getClass();
        callback.getClass();
        lr providerToUse = ks.d(new ks(context), request, false, 2, null);
        // With no provider, the error goes to the callback instead of being thrown.
        if (providerToUse == null) {
            callback.a(new ke0("getCredentialAsync no provider dependencies found - please ensure the desired provider dependencies are added"));
            return;
        }
        providerToUse.onGetCredential(context, request, signal, executor, callback);
    }
}
