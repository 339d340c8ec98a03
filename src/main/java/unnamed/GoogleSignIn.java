/*
 * Starts a sign-in request whose result comes back asynchronously to a CredentialCallback wrapping
 * the caller's LoginCallback, and reads the "sub" claim from a JWT ID token. The parser only
 * decodes the payload segment and does not check the signature.
 */
package unnamed;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;

import androidx.core.content.ContextCompat;
import androidx.credentials.CredentialManager;
import androidx.credentials.GetCredentialRequest;

import com.google.android.libraries.identity.googleid.GetGoogleIdOption;

import org.json.JSONObject;

public abstract class GoogleSignIn {

    public static void startSignIn(Context ctx, AccountService.Callback callback) {
        Log.d("GoogleLogin", "login: starting Credential Manager sign-in, serverClientId=" + "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com");

        GetGoogleIdOption option = new GetGoogleIdOption.Builder().setServerClientId("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com").build();

        GetCredentialRequest request = new GetCredentialRequest.Builder().addCredentialOption(option).build();

        // The request and a CredentialCallback go to the CredentialManager; the outcome arrives later
        // through that callback's onResult or onError, not as a return value here.
        CredentialManager.create(ctx).getCredentialAsync(ctx, request, null, ContextCompat.getMainExecutor(ctx), new CredentialCallback(callback));
    }

    public static String getSubjectFromToken(String idToken) {
        return parseIdTokenSubject(idToken);
    }

    // Decodes the JWT payload (base64url) and returns its "sub" claim
    public static String parseIdTokenSubject(String token) {
        try {
            String[] parts = token.split("\\.");
            if (parts.length < 2) throw new Exception("malformed id_token");
            // For a token "h.p.s", parts[1] is "p"; URL_SAFE with NO_PADDING reads base64url text
            // that lacks trailing '=' characters.
            byte[] payload = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            return new JSONObject(new String(payload, StandardCharsets.UTF_8)).getString("sub");
        } catch (Exception e) {
            // A null token, bad base64, invalid JSON or a missing "sub" all reach the caller as
            // the original exception, undeclared.
            throw sneakyThrow(e);
        }
    }

    // Rethrows the exception unchanged, without declaring or wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Type erasure lets a checked exception pass as T; the RuntimeException return type lets
        // callers write "throw sneakyThrow(e)".
        throw (T) thrown;
    }
}
