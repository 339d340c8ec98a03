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

import org.json.JSONObject;

public abstract class GoogleSignIn {

    public static void startSignIn(Context ctx, LoginManager.LoginCallback callback) {
        Log.d("GoogleLogin", "login: starting Credential Manager sign-in, serverClientId=" + "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com");

        ze0 option = new ze0.a("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com").a();

        le0 request = new le0.a().a(option).b();

        // The request and a CredentialCallback go to fr; the outcome arrives later through that
        // callback's onResult or a, not as a return value here.
        fr.a(ctx).b(ctx, request, null, bp.h(ctx), new CredentialCallback(callback));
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
