/*
 * Client for the API registered as RestoreCredential.API. transform submits a read task that runs
 * RestoreCredentialCall. sendRequest hands a request to the bound IRestoreCredentialService with a
 * CredentialCallback built from the caller's Completer. The static clientFactory builds
 * RestoreCredentialServiceClient instances and, together with API_SPEC, forms the API descriptor
 * that every instance passes to its base constructor.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

public final class RestoreCredentialClient extends GoogleApiClientBase implements Transformer2 {
    public static final Companion Companion = new Companion(null);
    public static final GoogleApi.Tag API_SPEC = new GoogleApi.Tag();
    public static final GoogleApi.ClientBuilder clientFactory = new GoogleApi.ClientBuilder() {
        @Override
        public GoogleApi.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object options, ConnectionCallbacks callbacks, ConnectionFailedListener failedListener) {
            // Options arrive untyped and are cast to ApiOptionsBuilder; any other type throws
            // ClassCastException.
            return createClient(context, looper, clientSettings, (GoogleApi.ApiOptions.ApiOptionsBuilder) options, callbacks, failedListener);
        }

        public RestoreCredentialServiceClient createClient(Context context, Looper looper, ClientSettings clientSettings, GoogleApi.ApiOptions.ApiOptionsBuilder apiOptions, ConnectionCallbacks callbacks, ConnectionFailedListener failedListener) {
            context.getClass();
            looper.getClass();
            clientSettings.getClass();
            // apiOptions is only null-checked; the service client is built from the other five
            // arguments.
            apiOptions.getClass();
            callbacks.getClass();
            failedListener.getClass();
            return new RestoreCredentialServiceClient(context, looper, clientSettings, callbacks, failedListener);
        }
    };
    /**
     * Static fields initialize in text order, so API_SPEC and clientFactory must stay above this
     * field, or API would receive null.
     */
    public static final GoogleApi API = new GoogleApi("RestoreCredential.API", clientFactory, API_SPEC);

    public RestoreCredentialClient(Context context) {
        super(context, API, GoogleApi.ApiOptions.NO_OPTIONS, GoogleApiClientBase.Settings.DEFAULT);
        context.getClass();
    }

    /**
     * Has the same effect as sendRequest; it only forwards the arguments.
     */
    public static void forwardRequest(RestoreCredentialRequest request, RestoreCredentialServiceClient client, Completer completer) {
        sendRequest(request, client, completer);
    }

    public static final void sendRequest(RestoreCredentialRequest request, RestoreCredentialServiceClient client, Completer completer) {
        request.getClass();
        CredentialCallback callback = new CredentialCallback(completer);
        ((IRestoreCredentialService) client.getService()).restoreCredential(request, callback);
    }

    @Override
    public Task2 transform(RestoreCredentialRequest request) {
        request.getClass();
        // The task is requested as a read with the RESTORE_CREDENTIAL feature and method key 1695,
        // passed through as given.
        Task2 p = doRead(TaskApiCall.builder().setFeatures(CredentialFeatures.RESTORE_CREDENTIAL)
                .run(new RestoreCredentialCall(request))
                .setMethodKey(1695)
                .build());
        p.getClass();
        return p;
    }

    public static final class Companion {
        public Companion() {
        }

        public /* synthetic */ Companion(ConstructorMarker marker) {
            this();
        }
    }
}
