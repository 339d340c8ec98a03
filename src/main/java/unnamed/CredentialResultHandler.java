/*
 * Receives the outcome of an asynchronous Credential Manager sign-in request and turns it into a
 * Parse login, reporting to an account callback. On error it logs the details, reports a
 * cancellation or interruption as a cancel, and reports any other failure as an error. On success
 * it accepts only a Google ID token credential. It reads the token and the subject claim from the
 * token's payload, then starts a Parse login with the "google" provider. A continuation later
 * completes the callback.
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

public class CredentialResultHandler implements CredentialManagerCallback {
    public final AccountService.AccountCallback callback;

    public CredentialResultHandler(AccountService.AccountCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(Object obj) {
        // The raw object is cast straight to GetCredentialException, so any other type passed here
        // fails with ClassCastException.
        handleError((GetCredentialException) obj);
    }

    public void handleError(GetCredentialException error) {
        StringBuilder sb = new StringBuilder("onError: ");
        sb.append(error.getClass().getName());
        sb.append(" / type=");
        sb.append(error.getType());
        sb.append(" / msg=");
        sb.append(error.getMessage());
        Log.e("GoogleLogin", sb.toString(), error);
        // Both cancellation and interruption go to cancel(); every other exception type reaches
        // onError as the original exception.
        if ((error instanceof GetCredentialCancellationException) || (error instanceof GetCredentialInterruptedException)) {
            this.callback.cancel();
        } else {
            this.callback.onError(error);
        }
    }

    public void handleResult(GetCredentialResponse response) {
        Credential credential = response.getCredential();
        Log.d("GoogleLogin", "onResult: got credential type=" + credential.getType());

        // Both checks are needed, since a CustomCredential can carry other types; anything that
        // fails either check falls to the else branch as an unexpected type.
        if (credential instanceof CustomCredential && "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL".equals(credential.getType())) {
            try {
                CustomCredential googleCredential = (CustomCredential) credential;
                GoogleIdTokenCredential tokenParser = GoogleIdTokenCredential.createFrom(googleCredential.getData());
                String idToken = tokenParser.getIdToken();
                // This throws when the token has fewer than two dot-separated parts or its payload
                // has no sub claim, and the catch below passes that exception to the callback.
                String subjectFromIdToken = GoogleLoginHelper.extractSubject(idToken);
                String email = tokenParser.getId();
                // Only the token length is logged, and a null token logs as 0.
                Log.d("GoogleLogin", "onResult: parsed token, sub=" + subjectFromIdToken + " email=" + email + " idTokenLen=" + (idToken != null ? idToken.length() : 0));
                Map<String, String> hashMap = new HashMap<>();
                hashMap.put("id_token", idToken);
                // The auth data carries both the raw token under id_token and its decoded subject
                // under id.
                hashMap.put("id", subjectFromIdToken);
                // The login finishes asynchronously, so this method returns first; the
                // continuation receives the wrapped callback and the email, and it reports the
                // outcome.
                ParseUser.logInWithInBackground("google", hashMap).continueWith(new ParseLoginContinuation(new CredentialCallback(this.callback), email));
            } catch (Exception e) {
                Log.e("GoogleLogin", "onResult: failed to process credential", e);
                this.callback.onError(e);
            }
        }
        else {
            Log.e("GoogleLogin", "onResult: unexpected credential type=" + credential.getType());
            // A non-Google or mismatched credential is reported as an error, not a cancel.
            this.callback.onError(new Exception("Unexpected credential type"));
        }
    }

    @Override
    public void onResult(Object obj) {
        handleResult((GetCredentialResponse) obj);
    }
}
