/*
 * Sets up a GoogleApi client for the identity-credentials API. The static block builds a client
 * key, a builder that creates uk0 instances, and the Api descriptor named IdentityCredentials.API;
 * the constructor passes that descriptor to GoogleApi with no options and default settings. c
 * wraps a GetCredentialRequest in a TaskApiCall and hands it to q. executeGetCredential takes a
 * uk0, casts the result of its C to tj0, and calls m with a StatusCallback that holds the
 * TaskCompletionSource.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.identitycredentials.GetCredentialRequest;

public final class CredentialClient extends GoogleApi implements tk0 {
    public static final Companion Companion = new Companion(null);
    public static final Api.ClientKey CLIENT_KEY;
    public static final Api.AbstractClientBuilder CLIENT_BUILDER;
    public static final Api API;

    static {
        Api.ClientKey clientKey = new Api.ClientKey();
        CLIENT_KEY = clientKey;
        // buildClient receives the options as an Object; the cast to NoOptions matches the
        // NO_OPTIONS that the constructor passes.
        Api.AbstractClientBuilder clientBuilder = new Api.AbstractClientBuilder() {
            @Override
            public Api.Client buildClient(Context context, Looper looper, ClientSettings clientSettings, Object options, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedListener) {
                return createClient(context, looper, clientSettings, (Api.ApiOptions.NoOptions) options, connectionCallbacks, connectionFailedListener);
            }

            public uk0 createClient(Context context, Looper looper, ClientSettings clientSettings, Api.ApiOptions.NoOptions apiOptions, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedListener) {
                return new uk0(context, looper, clientSettings, connectionCallbacks, connectionFailedListener);
            }
        };
        CLIENT_BUILDER = clientBuilder;
        API = new Api("IdentityCredentials.API", clientBuilder, clientKey);
    }

    public CredentialClient(Context context) {
        super(context, API, Api.ApiOptions.NO_OPTIONS, GoogleApi.Settings.DEFAULT_SETTINGS);
    }

    @Override
    public Task c(GetCredentialRequest gid) {
        // The request travels inside oi3 as the call body. The rb3.a features and the numeric
        // method key 32701 are set on the builder before build.
        return q(TaskApiCall.builder().setFeatures(rb3.a).run(new oi3(gid)).setMethodKey(32701).build());
    }


    public static final void executeGetCredential(GetCredentialRequest gid, uk0 client, TaskCompletionSource completer) {
        // The completer goes to the StatusCallback, which is passed to the service call; the
        // task's outcome depends on that callback.
        StatusCallback statusCallback = new StatusCallback(completer);
        // The cast requires the object returned by C to be a tj0; any other type throws
        // ClassCastException.
        tj0 service = (tj0) client.C();
        service.m(statusCallback, gid, fg3.a(client.x()));
    }

    /**
     * Forwards its arguments unchanged to executeGetCredential.
     */
    public static void runGetCredential(GetCredentialRequest gid, uk0 client, TaskCompletionSource completer) {
        executeGetCredential(gid, client, completer);
    }

    public static final class Companion {
        public Companion() {}

        /**
         * Takes the marker only to forward to the no-argument constructor; the static Companion
         * field passes null.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
