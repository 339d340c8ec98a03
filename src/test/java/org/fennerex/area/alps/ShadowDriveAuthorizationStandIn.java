/*
 * A Robolectric shadow for Play services' Identity class: both getAuthorizationClient overloads
 * hand out a Client that grants any authorisation request at once. Client.authorize turns the
 * request's scopes into an AuthorizationResult through granted and wraps it in an already finished
 * Task. getAuthorizationResultFromIntent ignores its intent and returns the same kind of result
 * with no scopes. No state is shared beyond the constant TOKEN, which every result carries, and no
 * call order is needed.
 */
package org.fennerex.area.alps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.identity.AuthorizationClient;
import com.google.android.gms.auth.api.identity.AuthorizationRequest;
import com.google.android.gms.auth.api.identity.AuthorizationResult;
import com.google.android.gms.auth.api.identity.zbc;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.internal.ApiKey;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play services' Drive authorisation (Identity.getAuthorizationClient): the host has
 * no Google account service, so every authorisation request is granted at once, without a
 * consent screen, with the access token TOKEN for the requested scopes. Needs
 * @Config(instrumentedPackages = "com.google.android.gms.auth.api.identity").
 */
@Implements(className = "com.google.android.gms.auth.api.identity.Identity", isInAndroidSdk = false)
public class ShadowDriveAuthorizationStandIn {
    /**
     * Every AuthorizationResult built here carries this one access token, whatever the request or
     * scopes, so a test can compare a token it sees against this constant.
     */
    public static final String TOKEN = "standin-drive-token";

    /**
     * The Activity and Context overloads behave the same; each call returns a new Client, and
     * Client holds no fields, so the instances are interchangeable.
     */
    @Implementation
    public static AuthorizationClient getAuthorizationClient(Activity activity) {
        return new Client();
    }

    @Implementation
    public static AuthorizationClient getAuthorizationClient(Context context) {
        return new Client();
    }

    static final class Client implements AuthorizationClient {
        /**
         * A null request yields an empty scope list; otherwise each requested Scope's URI string
         * is copied in order, so a request for one scope gives a one-element grantedScopes list.
         */
        static AuthorizationResult granted(AuthorizationRequest request) {
            List<String> scopes = new ArrayList<>();
            if (request != null) {
                for (Scope scope : request.getRequestedScopes()) {
                    scopes.add(scope.getScopeUri());
                }
            }
            // (serverAuthCode, accessToken, idToken, grantedScopes, account, pendingIntent)
            return new AuthorizationResult(null, TOKEN, null, scopes, null, null);
        }

        @Override
        public Task<AuthorizationResult> authorize(AuthorizationRequest request) {
            // Tasks.forResult gives a Task that is already complete, and the result's
            // pendingIntent is null, so callers never reach a consent step.
            return Tasks.forResult(granted(request));
        }

        @Override
        public AuthorizationResult getAuthorizationResultFromIntent(Intent intent) {
            // The intent is not read; passing null to granted makes grantedScopes empty, leaving
            // only the token.
            return granted(null);
        }

        @Override
        public ApiKey<zbc> getApiKey() {
            return null;
        }
    }
}
