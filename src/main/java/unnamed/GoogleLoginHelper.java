/*
 * Starts Google sign-in through Credential Manager and decodes the subject claim from a returned
 * ID token. startGoogleSignIn builds a request with a single Google ID option. It hands the result
 * to CredentialResultHandler on the context's main executor, so the account callback runs on the
 * main thread. The token parser splits the token and reads sub from its JSON payload.
 */
package unnamed;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;

import androidx.credentials.CredentialManager;
import androidx.credentials.GetCredentialRequest;

import com.google.android.libraries.identity.googleid.GetGoogleIdOption;

import org.json.JSONObject;

public abstract class GoogleLoginHelper {
    public static String extractSubject(String str) throws Exception {
        return parseSubjectFromIdToken(str);
    }

    public static void startGoogleSignIn(Context context, AccountService.AccountCallback callback) {
        Log.d("GoogleLogin", "login: starting Credential Manager sign-in, serverClientId=YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com");
        GetGoogleIdOption signInOption = new GetGoogleIdOption.Builder().setServerClientId("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com").build();
        GetCredentialRequest request = new GetCredentialRequest.Builder().addCredentialOption(signInOption).build();
        // The cancellation signal is null, so this request cannot be cancelled from here.
        CredentialManager.create(context).getCredentialAsync(context, request, null, ContextCompat.getMainExecutor(context), new CredentialResultHandler(callback));
    }

    public static String parseSubjectFromIdToken(String str) throws Exception {
        // The dot is escaped because split takes a regex; a token "a.b.c" splits into three parts,
        // and the payload is the second.
        String[] split = str.split("\\.");
        if (split.length >= 2) {
            // Decode the token payload (URL-safe, no padding, no wrap)
            return new JSONObject(new String(Base64.decode(split[1], 11), StandardCharsets.UTF_8)).getString("sub");
        }
        // A token with no dot yields one part and ends up here.
        throw new Exception("malformed id_token");
    }
}
