package org.fennerex.base.data.photobackup;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.identity.AuthorizationRequest;
import com.google.android.gms.common.api.Scope;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.identity.AuthorizationResult;
import com.google.android.gms.auth.api.identity.Identity;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Tasks;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Authorization for the Drive {@code drive.appdata} scope through the Play
 * services Identity API: interactive consent from an Activity, silent token
 * fetches for background work, and revocation of the grant.
 */
public abstract class DriveAuth {
    private static final String TAG = "fennerex";

    /** Authorization either produced a token or needs a UI consent step. */
    public interface Callback {
        /**
         * @param token access token; null if failed or consent required
         * @param consentRequired UI consent was launched via the launcher
         */
        void onResult(String token, boolean consentRequired);
    }

    /**
     * A null expectedEmail leaves the account unset in the request.
     */
    public static AuthorizationRequest buildRequest(String expectedEmail) {
        AuthorizationRequest.Builder builder = new AuthorizationRequest.Builder()
                .setRequestedScopes(Collections.singletonList(
                        new Scope("https://www.googleapis.com/auth/drive.appdata")));
        // Pins the account when one is expected.
        if (expectedEmail != null) {
            builder.setAccount(new Account(expectedEmail, "com.google"));
        }
        return builder.build();
    }

    /**
     * Requests Drive appdata access. When play services needs the user's
     * consent, its intent is handed to {@code launcher} and the callback
     * reports consentRequired; otherwise the callback gets the token.
     */
    public static void authorize(Activity activity, String expectedEmail,
                                 ActivityResultLauncher<IntentSenderRequest> launcher, Callback callback) {
        Identity.getAuthorizationClient(activity)
                .authorize(buildRequest(expectedEmail))
                .addOnSuccessListener(result -> {
                    // Consent is launched only when both checks pass. If either fails, the else
                    // branch reports whatever token the result holds, which may be null.
                    if (result.hasResolution() && result.getPendingIntent() != null) {
                        try {
                            launcher.launch(
                                    new IntentSenderRequest.Builder(result.getPendingIntent().getIntentSender()).build());
                            callback.onResult(null, true);
                        } catch (RuntimeException e) {
                            Log.e(TAG, "photobackup: launching consent failed", e);
                            callback.onResult(null, false);
                        }
                    } else {
                        callback.onResult(result.getAccessToken(), false);
                    }
                })
                .addOnFailureListener(e -> onAuthorizeFailed(callback, e));
    }

    public static void onAuthorizeFailed(Callback callback, Exception e) {
        Log.e(TAG, "photobackup: authorize failed", e);
        callback.onResult(null, false);
    }

    /**
     * Processes the Activity result of the consent intent: returns the
     * token, or null if not granted.
     */
    public static String getConsentToken(Context context, Intent data) {
        // A missing result intent counts as not granted.
        if (data == null) {
            return null;
        }
        try {
            return Identity.getAuthorizationClient(context)
                    .getAuthorizationResultFromIntent(data)
                    .getAccessToken();
        } catch (ApiException e) {
            Log.w(TAG, "photobackup: consent not given: " + e.getStatusCode());
            return null;
        }
    }

    /**
     * Fetches an access token without UI, waiting up to 30 seconds; throws
     * {@link AuthRequiredException} when the user has to consent first.
     */
    public static String fetchToken(Context context, String expectedEmail) throws Exception {
        // Blocks the calling thread for up to 30 seconds.
        AuthorizationResult result = Tasks.await(Identity
                .getAuthorizationClient(context)
                .authorize(buildRequest(expectedEmail)), 30L, TimeUnit.SECONDS);
        // A result that needs consent, or that carries no token, throws instead of returning null.
        // This lets background callers tell "ask the user" apart from a usable token.
        if (result.hasResolution() || result.getAccessToken() == null) {
            throw new AuthRequiredException("Drive access needs the user");
        }
        return result.getAccessToken();
    }

    /**
     * Best-effort revocation of the appdata grant, then clears the cached
     * token. Failures are logged and ignored.
     */
    public static void revokeGrant(Context context, String email) {
        try {
            // Revocation needs a live token. If consent is required, this throws and nothing is
            // revoked.
            String token = fetchToken(context, email);
            try (Response response = new OkHttpClient().newCall(
                    new Request.Builder()
                            .url("https://oauth2.googleapis.com/revoke")
                            .post(new FormBody.Builder()
                                    .add("token", token)
                                    .build())
                            .build())
                    .execute()) {
                // The status code is only logged, not checked, so any completed response, 2xx or
                // not, goes on to clear the cached token.
                Log.i(TAG, "photobackup: revoke " + response.code());
            }
            // Runs after the revoke call, so the token cleared is the one just sent. Any exception
            // above skips this step.
            clearToken(context, token);
        } catch (Exception e) {
            Log.w(TAG, "photobackup: revoking the grant failed: " + e);
        }
    }

    /** Clears a cached access token; failures are logged. */
    public static void clearToken(Context context, String token) {
        try {
            GoogleAuthUtil.clearToken(context, token);
        } catch (Exception e) {
            Log.w(TAG, "photobackup: clearing the token failed: " + e);
        }
    }

    /** Thrown when Drive access needs the user's consent. */
    public static final class AuthRequiredException extends java.io.IOException {
        public AuthRequiredException(String message) {
            super(message);
        }
    }
}
