/*
 * Receives the outcome of the sign-in request from GoogleSignIn and forwards it to the
 * LoginCallback. A qv credential of the Google ID token type is turned into an id_token and sub
 * pair and used to log into Parse as the "google" provider, with ParseLoginContinuation finishing
 * the flow. Failures and other credential types go to onError.
 */
package unnamed;

import android.util.Log;

import androidx.credentials.Credential;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CustomCredential;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.GetCredentialCancellationException;
import androidx.credentials.exceptions.GetCredentialException;
import androidx.credentials.exceptions.GetCredentialInterruptedException;

import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;
import com.parse.ParseUser;

import java.util.HashMap;
import java.util.Map;

public class CredentialCallback implements CredentialManagerCallback {
    public final AccountService.Callback callback;

    public CredentialCallback(AccountService.Callback cb) {
        this.callback = cb;
    }

    @Override
    public void onError(Object o) {
        // The cast assumes every failure delivered here is a GetCredentialException.
        onError((GetCredentialException) o);
    }

    public void onError(GetCredentialException e) {
        Log.e("GoogleLogin", "onError: " + e.getClass().getName() + " / type=" + e.getType() + " / msg=" + e.getMessage(), e);
        // Cancellation and interruption both map to cancel, so these errors never reach onError.
        if (e instanceof GetCredentialCancellationException) {
            callback.cancel();
        } else if (e instanceof GetCredentialInterruptedException) {
            callback.cancel();
        } else {
            callback.onError(e);
        }
    }

    public void handleCredentialResult(GetCredentialResponse result) {
        Credential credential = result.getCredential();
        Log.d("GoogleLogin", "onResult: got credential type=" + credential.getType());
        // The instanceof makes the cast below valid, and the type string limits processing to
        // ID-token credentials.
        if (credential instanceof CustomCredential && "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL".equals(credential.getType())) {
            try {
                CustomCredential google = (CustomCredential) credential;
                GoogleIdTokenCredential googleCred = GoogleIdTokenCredential.createFrom(google.getData());
                String idToken = googleCred.getIdToken();
                // Any exception from parsing the token is caught below and passed to onError.
                String sub = GoogleSignIn.getSubjectFromToken(idToken);
                String email = googleCred.getId();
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
            Log.e("GoogleLogin", "onResult: unexpected credential type=" + credential.getType());
            callback.onError(new Exception("Unexpected credential type"));
        }
    }

    @Override
    public void onResult(Object o) {
        // The cast assumes every success delivered here is a GetCredentialResponse.
        handleCredentialResult((GetCredentialResponse) o);
    }
}
