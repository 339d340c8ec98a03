package unnamed;

import android.util.Log;

import com.parse.ParseUser;

import java.util.HashMap;
import java.util.Map;

/**
 * Takes the Credential Manager outcome, trades the Google ID token for a Parse login, and reports
 * to the account callback.
 */
public class CredentialResultHandler implements ResultListener {
    public final AccountService.AccountCallback callback;

    public CredentialResultHandler(AccountService.AccountCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(Object obj) {
        handleError((AuthError) obj);
    }

    public void handleError(AuthError error) {
        StringBuilder sb = new StringBuilder("onError: ");
        sb.append(error.getClass().getName());
        sb.append(" / type=");
        sb.append(error.getType());
        sb.append(" / msg=");
        sb.append(error.getMessage());
        Log.e("GoogleLogin", sb.toString(), error);
        // User or signal cancellation goes to cancel() rather than onError, so a dismissed dialog
        // is not reported as a failure.
        if ((error instanceof UserCancelledException) || (error instanceof CancelledSignalException)) {
            this.callback.cancel();
        } else {
            this.callback.onError(error);
        }
    }

    public void handleResult(CredentialResponse response) {
        Credential credential = response.getCredential();
        Log.d("GoogleLogin", "onResult: got credential type=" + credential.getType());

        // Both the class and the type string must match; any other credential ends in onError.
        if (credential instanceof GoogleIdCredential && "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL".equals(credential.getType())) {
            try {
                GoogleIdCredential googleCredential = (GoogleIdCredential) credential;
                GoogleIdTokenParser tokenParser = GoogleIdTokenParser.createFrom(googleCredential.getData());
                String idToken = tokenParser.getIdToken();
                // A null token, a missing payload or a missing sub claim throws here, and the
                // catch below routes it to onError.
                String subjectFromIdToken = GoogleLoginHelper.extractSubject(idToken);
                String email = tokenParser.getEmail();
                Log.d("GoogleLogin", "onResult: parsed token, sub=" + subjectFromIdToken + " email=" + email + " idTokenLen=" + (idToken != null ? idToken.length() : 0));
                Map<String, String> hashMap = new HashMap<>();
                hashMap.put("id_token", idToken);
                // The auth data carries the raw token and its sub claim as the id.
                hashMap.put("id", subjectFromIdToken);
                // The email travels with the continuation so it can be stored on the user after
                // login.
                ParseUser.logInWithInBackground("google", hashMap).continueWith(new ParseLoginContinuation(this, email));
            } catch (Exception e) {
                Log.e("GoogleLogin", "onResult: failed to process credential", e);
                this.callback.onError(e);
            }
        }
        else {
            Log.e("GoogleLogin", "onResult: unexpected credential type=" + credential.getType());
            this.callback.onError(new Exception("Unexpected credential type"));
        }
    }

    @Override
    public void onResult(Object obj) {
        handleResult((CredentialResponse) obj);
    }
}
