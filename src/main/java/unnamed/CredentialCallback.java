/*
 * Receives the outcome of the sign-in request from GoogleSignIn and forwards it to the
 * LoginCallback. A qv credential of the Google ID token type is turned into an id_token and sub
 * pair and used to log into Parse as the "google" provider, with ParseLoginContinuation finishing
 * the flow. Failures and other credential types go to onError.
 */
package unnamed;

import android.util.Log;

import com.parse.ParseUser;

import java.util.HashMap;
import java.util.Map;

public class CredentialCallback implements gr {
    public final LoginManager.LoginCallback callback;

    public CredentialCallback(LoginManager.LoginCallback cb) {
        this.callback = cb;
    }

    @Override
    public void a(Object o) {
        // The cast assumes every failure delivered here is an ie0.
        onError((ie0) o);
    }

    public void onError(ie0 e) {
        Log.e("GoogleLogin", "onError: " + e.getClass().getName() + " / type=" + e.a() + " / msg=" + e.getMessage(), e);
        // ae0 and f31 both map to cancel, so these errors never reach onError.
        if (e instanceof ae0) {
            callback.cancel();
        } else if (e instanceof f31) {
            callback.cancel();
        } else {
            callback.onError(e);
        }
    }

    public void handleCredentialResult(ne0 result) {
        er credential = result.a();
        Log.d("GoogleLogin", "onResult: got credential type=" + credential.b());
        // The instanceof makes the cast below valid, and the type string limits processing to
        // ID-token credentials.
        if (credential instanceof qv && "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL".equals(credential.b())) {
            try {
                qv google = (qv) credential;
                xf0 googleCred = xf0.c(google.a());
                String idToken = googleCred.e();
                // Any exception from parsing the token is caught below and passed to onError.
                String sub = GoogleSignIn.getSubjectFromToken(idToken);
                String email = googleCred.d();
                Log.d("GoogleLogin", "onResult: parsed token, sub=" + sub + " email=" + email + " idTokenLen=" + (idToken == null ? 0 : idToken.length()));
                Map<String, String> authData = new HashMap<>();
                authData.put("id_token", idToken);
                // Parse's "google" auth data needs both the raw token and its subject under "id".
                authData.put("id", sub);
                // Passing this and the email lets the continuation reach the same LoginCallback
                // and fill in a missing email.
                ParseUser.logInWithInBackground("google", authData)
                        .continueWith(new ParseLoginContinuation(this, email));
            } catch (Exception e) {
                Log.e("GoogleLogin", "onResult: failed to process credential", e);
                callback.onError(e);
            }
        } else {
            Log.e("GoogleLogin", "onResult: unexpected credential type=" + credential.b());
            callback.onError(new Exception("Unexpected credential type"));
        }
    }

    @Override
    public void onResult(Object o) {
        // The cast assumes every success delivered here is an ne0.
        handleCredentialResult((ne0) o);
    }
}
